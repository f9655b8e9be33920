/*
 * Lists the family members returned by FamilyListRequest and opens the manager page for a tapped
 * member. onContentReady wires the RecyclerView to an adapter that holds the same families list,
 * creates the loading, empty and no-network views, then calls loadFamilies. The request callback
 * refills that list in place and swaps the adapter's empty view according to the outcome. A
 * FamilyChangeEvent from EventBus reloads the list, and a tap on the empty or no-network view
 * reloads it too.
 */
package cn.melreza.app.personal.ui.family;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.melreza.app.bean.Family;
import cn.melreza.app.common.baseclass.BaseActivity;
import cn.melreza.app.personal.R;
import cn.melreza.app.personal.adapter.FamilyListAdapter;
import cn.melreza.app.personal.event.FamilyChangeEvent;
import cn.melreza.app.personal.request.FamilyListRequest;
import cn.melreza.app.retrofit.api.ApiCallback;
import cn.melreza.app.utils.ActionBarUtils;
import cn.melreza.app.view.LoadingView;
import cn.melreza.router.ExtParams;
import cn.melreza.router.Router;
import cn.melreza.router.compiler.inject.RouterTarget;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@RouterTarget(name = "/family_list", group = "family_list", host = "家庭成员列表")
public class FamilyListActivity extends BaseActivity implements View.OnClickListener {

    private View loadingView;
    RecyclerView familyRecycler;
    FamilyListAdapter adapter;
    /**
     * The adapter holds this list by reference, so loadFamilies must clear and refill it rather
     * than replace it for notifyDataSetChanged to show new data.
     */
    List<Family> families = new ArrayList<>();
    private View emptyView;
    private View noNetworkView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_personal_family_list);
        setupActionBar();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();

        familyRecycler = (RecyclerView) this.findView(R.id.family_recycle);
        familyRecycler.setLayoutManager(new LinearLayoutManager(this));

        adapter = new FamilyListAdapter(families);
        familyRecycler.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The bounds check keeps get from throwing if the position and the list disagree.
                if (position >= 0 && position < families.size()) {
                    ExtParams params = new ExtParams();
                    params.putSerializable(FAMILY_KEY, families.get(position));
                    Router.route(FamilyListActivity.this, "native://personal/family_manager", params);
                }
            }
        });

        // createStateViews must run first, because loadFamilies sets loadingView as the empty view
        // straight away.
        createStateViews();
        loadFamilies();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.actionbar_home_btn) {
            finish();
        }
    }

    private void createStateViews(){
        // Inflated against the recycler's parent without attaching it, so the root gets layout
        // params of that parent type. A tap on this view or on noNetworkView retries the load.
        emptyView = getLayoutInflater().inflate(R.layout.list_empty_view, (ViewGroup) familyRecycler.getParent(), false);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFamilies();
            }
        });
        noNetworkView = getLayoutInflater().inflate(R.layout.list_nonetwork_view, (ViewGroup) familyRecycler.getParent(), false);
        noNetworkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFamilies();
            }
        });
        loadingView = LoadingView.inflate(this);
    }

    private void setupActionBar(){
        ActionBarUtils.setupActionBar(this, getSupportActionBar(), "", R.drawable.back2, "管理家庭成员");
    }

    private void loadFamilies(){
        // Every load starts with loadingView as the empty view. A success with items leaves it
        // set, because only the zero-result case replaces it.
        adapter.setEmptyView(loadingView);
        new FamilyListRequest().send(this, new ApiCallback<ArrayList<Family>>() {

            @Override
            public void onSuccess(JsonObject t, ArrayList<Family> result) {
                families.clear();
                families.addAll(result);
                // Zero families switch the empty view to emptyView, whose tap calls loadFamilies
                // again.
                if (families.size() <= 0){
                    adapter.setEmptyView(emptyView);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // The list keeps whatever it held before the failure; only the empty view changes,
                // to noNetworkView.
                adapter.setEmptyView(noNetworkView);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FamilyChangeEvent event) {
        loadFamilies();
    }

    /**
     * Public so the manager and voucher pages can read back the Family this page puts under it.
     */
    public static final String FAMILY_KEY = "family";
}
