/*
 * Searches app functions by keyword, with suggestions on page 0 of a non-swipeable pager and
 * results on page 1. A search starts from the keyboard's search key, the search button, a hot-word
 * event on EventBus, or at once on open when IsSearchHot is set. Every path ends in doSearch,
 * which requests results, hands them (or null on failure) to the results fragment and switches to
 * page 1. Back on page 1 returns to page 0, and back on page 0 closes the screen.
 */
package cn.melreza.app.home.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import cn.melreza.app.bean.searchfunction.SearchFunctionBean;
import cn.melreza.app.common.baseclass.BaseActivity;
import cn.melreza.app.home.R;
import cn.melreza.app.home.ui.fragment.DefaultFunctionFragment;
import cn.melreza.app.home.ui.fragment.SearchFunctionFragment;
import cn.melreza.app.retrofit.api.ApiCallback;
import cn.melreza.app.utils.ActionBarUtils;
import cn.melreza.app.utils.HSAKeyBoardUtils;
import cn.melreza.app.utils.HSAToastUtils;
import cn.melreza.app.utils.HSATracker;
import cn.melreza.app.widget.ClearEditText;
import cn.melreza.app.widget.XViewPager;
import cn.melreza.router.compiler.inject.RouterTarget;

import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

import event.HotWordEvent;
import request.SearchFunctionRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description 功能搜索页面
 */
@RouterTarget(desc = "功能检索", match = "/hotSearch", tag = "hotSearch")
public class FunctionSearchActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Shown as the field's hint and, when the field is empty, used as the search word.
     */
    public String searchHint;

    //是否为热词搜索进入
    public boolean searchHotFlag;

    public ClearEditText searchEditText;
    public TextView searchButton;
    public DefaultFunctionFragment defaultFragment;
    public SearchFunctionFragment searchFragment;
    public XViewPager viewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activity_function_search);
        ActionBarUtils.hideActionBar(this);
        // onEvent only receives hot-word events while registered; this pairs with the unregister
        // in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void injectMembers() {
        super.injectMembers();
        searchHint = bindExtra("HotSearchKeys", true, "");
        searchHotFlag = bindExtra("IsSearchHot", true, Boolean.FALSE);
    }

    @Override
    public void injectViews() {
        super.injectViews();

        bindView(R.id.ivBack).setOnClickListener(this);
        searchEditText = (ClearEditText) bindView(R.id.etSearch);
        searchButton = (TextView) bindView(R.id.tvSearch);

        searchEditText.setHint(searchHint);
        // Puts the cursor after any existing text.
        searchEditText.setSelection(searchEditText.getText().length());

        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed; any other action returns false so
                // default handling continues.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    applyHintAndSearch();
                    return true;
                }
                return false;
            }
        });

        searchButton.setOnClickListener(this);

        defaultFragment = new DefaultFunctionFragment();
        searchFragment = new SearchFunctionFragment();

        viewPager = (XViewPager) bindView(R.id.vp);
        viewPager.setEnableScroll(false);
        // The page count is fixed at two, with position 0 the default fragment and 1 the results
        // fragment; both fragments are created once above and reused.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return 2;
            }

            @NonNull
            @Override
            public Fragment getItem(int position) {
                if (position == 0) {
                    return defaultFragment;
                } else {
                    return searchFragment;
                }
            }
        });

        // With swiping disabled, setPage is the only way the page changes.
        viewPager.setEnabled(false);
        viewPager.setOffscreenPageLimit(2);
        viewPager.setNestedScrollingEnabled(false);

        // This runs after the pager is set up because the request callbacks call setPage; with an
        // empty field the hint is what gets searched.
        if (searchHotFlag)
            applyHintAndSearch();

        bindTracking();

        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {

            @Override
            public void handleOnBackPressed() {
                if (viewPager.getCurrentItem() == 0) {
                    finish();
                } else {
                    setPage(0);
                }
            }
        });
    }

    private void bindTracking() {
        HSATracker.bindView(searchEditText, "a4774.b116871.c395279");
        Map<String, String> params = new HashMap<>();
        // The search word is read once here, when binding, not again at each click.
        params.put("_searchWord", searchEditText.getText().toString().trim());
        HSATracker.bindClick(searchButton, "a4774.b116871.c395279.d567022", params);
    }

    public final void applyHintAndSearch() {
        CharSequence hint = searchEditText.getHint();
        // Example: hint "flu" with an empty field puts "flu" in the field and searches it; the
        // placeholder hint "搜索相关内容" is never copied, so an empty field then gets the toast.
        if (searchEditText.getText().length() == 0 && !TextUtils.isEmpty(hint)) {
            String hintStr = hint.toString().trim();
            if (!TextUtils.equals(hintStr, "搜索相关内容")) {
                searchEditText.setText(hintStr);
                searchEditText.setSelection(hintStr.length());
            }
        }
        doSearch();
    }

    public final void doSearch() {
        String key = searchEditText.getText().toString().trim();
        // Blank or whitespace-only input shows a toast and sends no request.
        if (TextUtils.isEmpty(key)) {
            HSAToastUtils.show("请输入搜索内容");
            return;
        }
        showLoading();
        HSAKeyBoardUtils.closeKeybord(searchEditText, this);
        new SearchFunctionRequest(key).schedule(this, new ApiCallback<SearchFunctionBean>() {
            @Override
            public void onSuccess(JsonObject header, SearchFunctionBean response) {
                FunctionSearchActivity.this.dismissLoading();
                searchFragment.refreshSearchData(response);
                setPage(1);
            }

            @Override
            public void onFailed(Throwable t) {
                super.onFailed(t);
                FunctionSearchActivity.this.dismissLoading();
                // On failure the results fragment gets null and page 1 is still shown.
                searchFragment.refreshSearchData(null);
                setPage(1);
            }
        });
    }

    public final void setPage(int page) {
        viewPager.setCurrentItem(page);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HotWordEvent event) {//接收热词点击事件处理数据后刷新列表
        String word = event.getWord();
        searchEditText.setText(word);
        searchEditText.setSelection(searchEditText.getText().length());
        doSearch();//点击热词搜索
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ivBack) {
            getOnBackPressedDispatcher().onBackPressed();
        } else if (id == R.id.tvSearch) {
            applyHintAndSearch();
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy so no event reaches a destroyed screen.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
