/*
 * Lets the user pick a country or region from a list grouped by initial, and returns the choice to
 * the caller. About 300 ms after the views are bound, an automatic refresh loads the list, from
 * CountryCache if it holds data and otherwise from the server, which also fills the cache and its
 * letter index. The countries field mirrors the rows currently shown and is used to resolve a
 * tapped row. Keyboard search filters a snapshot of the cached list on a pool thread and posts the
 * matches back to the UI thread. Cancel restores the full cached list. A tapped row returns its
 * three-letter code and name with RESULT_OK.
 */
package cn.melreza.app.login.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.melreza.app.bean.CountryBean;
import cn.melreza.app.common.ThreadPoolManager;
import cn.melreza.app.common.baseclass.BaseActivity;
import cn.melreza.app.login.R;
import cn.melreza.app.login.adapter.CountryAdapter;
import cn.melreza.app.login.adapter.CountryHeaderAdapter;
import cn.melreza.app.bean.CountryWrapperBean;
import cn.melreza.app.retrofit.api.RequestContext;
import cn.melreza.app.retrofit.api.ApiCallback;
import cn.melreza.app.utils.ActionBarUtils;
import cn.melreza.app.utils.HSAListUtils;
import cn.melreza.app.widget.ClearEditText;
import cn.melreza.app.widget.QuickAlphabeticBar;
import cn.melreza.app.widget.StickyHeaderDecoration;
import cn.melreza.app.widget.empty.DataEmptyCallback;
import cn.melreza.app.widget.empty.DataErrorCallback;
import cn.melreza.router.compiler.inject.RouterTarget;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import loginrequest.CountryListRequest;

import cache.CountryCache;

@RouterTarget(tag = "selectcountry", match = "/selectcountry",desc = "国家或地区")
public class SelectCountryActivity extends BaseActivity
        implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {

    public View titleGroup;
    public View searchGroup;
    public ClearEditText searchEdit;
    public SmartRefreshLayout refreshLayout;
    public RecyclerView countryRecycler;
    public CountryAdapter countryAdapter;
    public QuickAlphabeticBar letterBar;
    public TextView indexTextView;
    /**
     * The rows currently displayed: the full list or the latest search matches. onItemClick
     * indexes into it by adapter position, so it must be refilled whenever the adapter data
     * changes.
     */
    public ArrayList<CountryBean> countries = new ArrayList<CountryBean>();

    /**
     * Kept so that the previous decoration can be removed before a new one is added; otherwise
     * sticky headers would stack up on each rebuild.
     */
    public StickyHeaderDecoration stickyHeaderDecoration = null;

    @Override
    public Object attachLoadSir() {
        // The refresh layout is returned as the target that the base class's load-state handling
        // attaches to; the showCallback and showSuccessCallback calls below switch its content.
        return bindView(R.id.refreshLayout);
    }


    @Override
    public void injectViews() {
        super.injectViews();
        View ivBack = bindView(R.id.ivBack);
        ivBack.setOnClickListener(this);

        titleGroup = bindView(R.id.gpTitle);

        View ivSearch = bindView(R.id.ivSearch);
        ivSearch.setOnClickListener(this);

        searchGroup = bindView(R.id.gpSearch);

        View tvCancel = bindView(R.id.tvCancel);

        tvCancel.setOnClickListener(this);

        searchEdit = bindView(R.id.etSearchContent);

        //软件盘搜索按钮
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action triggers a search. Returning false for any
                // other action leaves it to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String content = searchEdit.getText().toString();
                    showLoading();
                    searchCountries(content);
                    return true;
                }
                return false;
            }
        });


        refreshLayout = bindView(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                fetchCountries(false);
            }
        });
        countryRecycler = bindView(R.id.rvCountry);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        countryRecycler.setLayoutManager(layoutManager);
        countryAdapter = new CountryAdapter();
        countryAdapter.bindToRecyclerView(countryRecycler);
        countryAdapter.setOnItemClickListener(this);

        letterBar = bindView(R.id.quickLetterBar);
        letterBar.setColor(getResources().getColor(R.color.color_303133));
        indexTextView = bindView(R.id.tvIndex);
        // Delays the first automatic refresh by 300 ms. The refresh listener then calls
        // fetchCountries(false), so the pull-to-refresh indicator takes the place of the loading
        // dialog.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh();
            }
        },300);
    }

    public final void updateLetterBar(){
        // Hides the bar when the cache has no letter index, for example after an empty server
        // response. Otherwise it links the bar to the recycler and the index label.
        Map<String, Integer> indexList = CountryCache.getInstance().getIndexMap();
        if (indexList == null || indexList.isEmpty()){
            letterBar.setVisibility(View.GONE);
        }else {
            //字母列表控制
            letterBar.setVisibility(View.VISIBLE);
            letterBar.setup(countryRecycler, indexTextView, indexList);
        }
    }

    public final void showAllCountries() {
        buildCountryList(true);
    }

    public final void buildCountryList(boolean withLetterBar) {
        // The adapter and the header adapter share a copy of countries, so a later clear of the
        // field does not change the rows being drawn.
        ArrayList<CountryBean> data = new ArrayList<>(countries);
        RecyclerView.LayoutManager layoutManager = countryRecycler.getLayoutManager();
        LinearLayoutManager llm =
                (layoutManager instanceof LinearLayoutManager)
                        ? (LinearLayoutManager) layoutManager
                        : null;
        if (llm != null) {
            // Item prefetch is off while the decoration and data are swapped, and the finally
            // block turns it back on even if the swap throws.
            llm.setItemPrefetchEnabled(false);
        }
        try {
            if (stickyHeaderDecoration != null) {
                countryRecycler.removeItemDecoration(stickyHeaderDecoration);
            }
            stickyHeaderDecoration = new StickyHeaderDecoration(new CountryHeaderAdapter(this, data));
            stickyHeaderDecoration.setSkipBaseAdapter(false);
            countryRecycler.addItemDecoration(stickyHeaderDecoration);
            countryAdapter.setNewData(data);
        } finally {
            if (llm != null) {
                llm.setItemPrefetchEnabled(true);
            }
        }
        // Search results pass false and hide the bar, because the cached index describes the group
        // sizes of the full list, not of a filtered one.
        if (withLetterBar) {
            updateLetterBar();
        } else {
            letterBar.setVisibility(View.GONE);
        }
    }

    public final void fetchCountries(boolean showLoading) {
        if (showLoading) {
            showLoading();
        }
        // When the cache has entries, no request is made and the list is rebuilt from it.
        // Pull-to-refresh therefore does not refetch once the cache is filled.
        ArrayList<CountryBean> beans = CountryCache.getInstance().getCountries();
        if (HSAListUtils.isEmpty(beans)){
            new CountryListRequest().schedule(this, new ApiCallback<ArrayList<CountryWrapperBean>>(new RequestContext(this)) {
                @Override
                public void onFailed(Throwable reason) {
                    super.onFailed(reason);
                    dismissLoading();
                    refreshLayout.finishRefresh();
                    showCallback(DataErrorCallback.class);
                }

                @Override
                public void onSuccess(JsonObject jsonObject, ArrayList<CountryWrapperBean> data) {
                    dismissLoading();
                    refreshLayout.finishRefresh();
                    countries.clear();

                    // The cache is cleared before it is refilled, so the index never mixes in
                    // groups from an earlier load.
                    CountryCache.getInstance().clear();

                    // An empty or null response stores an empty list and shows the empty state.
                    // The index stays empty, so a later updateLetterBar hides the letter bar.
                    if (data == null || data.isEmpty()) {
                        CountryCache.getInstance().setCountries(countries);
                        showCallback(DataEmptyCallback.class);
                        return;
                    }

                    showSuccessCallback();
                    // Flattens the groups in server order and stores each group's size under its
                    // initial. For example, a group "A" with 3 countries followed by "B" with 2
                    // yields 5 rows and index entries A→3 and B→2.
                    for (int i = 0; i < data.size(); i++) {
                        CountryWrapperBean wrapper = data.get(i);
                        List<CountryBean> groupCountries = wrapper.getData();
                        countries.addAll(groupCountries);
                        CountryCache.getInstance().putIndex(wrapper.getIniti(), groupCountries.size());
                    }
                    CountryCache.getInstance().setCountries(countries);
                    showAllCountries();
                }
            });
        } else {
            dismissLoading();
            refreshLayout.finishRefresh();
            showSuccessCallback();
            countries.clear();
            countries.addAll(beans);
            showAllCountries();
        }
    }

    public final void searchCountries(String keyword) {
        showLoading();
        ArrayList<CountryBean> source = CountryCache.getInstance().getCountries();
        if (HSAListUtils.isEmpty(source)) {
            dismissLoading();
            showCallback(DataEmptyCallback.class);
            return;
        }

        // A null keyword becomes "", which every non-empty name contains. An empty search
        // therefore matches every entry that has a name.
        String query = keyword == null ? "" : keyword;
        // Copies the cache so that the pool thread reads a list the UI thread will not change
        // during the scan.
        List<CountryBean> snapshot = new ArrayList<>(source);
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                List<CountryBean> matched = new ArrayList<>();
                for (CountryBean bean : snapshot) {
                    String name = bean == null ? null : bean.getNatChnAbbrName();
                    // Plain substring match on the abbreviated Chinese name, with case and
                    // position not normalised. Null entries and entries with empty names never
                    // match.
                    if (name != null && name.length() != 0 && name.contains(query)) {
                        matched.add(bean);
                    }
                }
                // Results are applied on the UI thread, because countries and the views may only
                // be touched there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        countries.clear();
                        countries.addAll(matched);
                        if (HSAListUtils.isEmpty(countries)) {
                            showCallback(DataEmptyCallback.class);
                            letterBar.setVisibility(View.GONE);
                        } else {
                            showSuccessCallback();
                            buildCountryList(false);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ivBack) {
            finish();
        } else if (id == R.id.ivSearch) {
            searchGroup.setVisibility(View.VISIBLE);
            titleGroup.setVisibility(View.GONE);
        } else if (id == R.id.tvCancel) {
            searchGroup.setVisibility(View.GONE);
            titleGroup.setVisibility(View.VISIBLE);
            // Cancelling the search restores the full cached list with its letter bar, or shows
            // the empty state if the cache has nothing.
            ArrayList<CountryBean> beans = CountryCache.getInstance().getCountries();
            if (HSAListUtils.isEmpty(beans)){
                showCallback(DataEmptyCallback.class);
                letterBar.setVisibility(View.GONE);
            }else {
                showSuccessCallback();
                countries.clear();
                countries.addAll(beans);
                showAllCountries();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBarUtils.hideActionBar(this);
        setContentView(R.layout.m_login_activity_select_country);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Guards against a position outside the displayed list, and against a null entry, before
        // building the result.
        if (position < 0 || position >= countries.size()) {
            return;
        }
        CountryBean countryBean = countries.get(position);
        if (countryBean == null){
            return;
        }
        Intent intent = new Intent();
        // The caller reads the choice under these two extra keys: the country's three-letter code
        // and its name.
        intent.putExtra("SELECT_COUNTRY_RESULT_CODE", countryBean.getThreeLettrtCode());
        intent.putExtra("SELECT_COUNTRY_RESULT_NAME", countryBean.getNatChnAbbrName());
        setResult(RESULT_OK, intent);
        finish();    }

    @Override
    public void onReloadEvent(View v) {
        // Reloading from the empty or error state shows the loading dialog, unlike the automatic
        // refresh, which relies on the pull indicator.
        fetchCountries(true);
    }
}
