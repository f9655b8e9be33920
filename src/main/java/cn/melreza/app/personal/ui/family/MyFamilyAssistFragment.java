package cn.melreza.app.personal.ui.family;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.melreza.app.common.baseclass.BaseFragment;
import cn.melreza.app.personal.R;
import cn.melreza.app.personal.adapter.AssistListAdapter;
import cn.melreza.app.personal.bean.FamilyAssist;
import cn.melreza.app.personal.event.FamilyAssistRefreshEvent;
import cn.melreza.app.personal.request.FamilyAssistListRequest;
import cn.melreza.app.retrofit.api.ApiCallback;
import cn.melreza.app.view.LoadingView;
import cn.melreza.router.ExtParams;
import cn.melreza.router.Router;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 协助就诊的人
 */
public class MyFamilyAssistFragment extends BaseFragment {
    public static final String TAG = "MyFamilyAssistFragment";
    /**
     * Key for the FamilyAssist put into the route params when an item is tapped.
     */
    public static final String EXTRA_ASSIST_KEY = "EXTRA_ASSIST";

    /**
     * No arguments are stored; the bundle stays empty.
     */
    public static MyFamilyAssistFragment newInstance() {
        Bundle args = new Bundle();
        MyFamilyAssistFragment fragment = new MyFamilyAssistFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    RecyclerView assistRecycler;
    AssistListAdapter adapter;

    /**
     * Refilled in place by loadAssists and read by position in the click listener, so the click
     * always resolves against the data the adapter shows.
     */
    List<FamilyAssist> assists = new ArrayList<>();

    private View emptyView;
    private View noNetworkView;
    private View loadingView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.m_personal_fragment_my_family_assist, container, false);
    }

    @Override
    protected void initView() {
        super.initView();
        assistRecycler = (RecyclerView) findView(R.id.recycle_assist);
        adapter = new AssistListAdapter(assists);
        assistRecycler.setAdapter(adapter);
        assistRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ExtParams params = new ExtParams();
                params.putSerializable(EXTRA_ASSIST_KEY, assists.get(position));
                Router.route(getActivity(), "native://personal/family_assist", params);
            }
        });
        // setupEmptyViews must run after assistRecycler is found, since it inflates against the
        // recycler's parent. It must also run before loadAssists, which needs loadingView.
        setupEmptyViews();
        loadAssists();
    }

    // 空数据、无网络及加载中视图
    private void setupEmptyViews() {
        emptyView = getLayoutInflater().inflate(R.layout.list_empty_view,
                (ViewGroup) assistRecycler.getParent(), false);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadAssists();
            }
        });
        noNetworkView = getLayoutInflater().inflate(R.layout.list_nonetwork_view,
                (ViewGroup) assistRecycler.getParent(), false);
        noNetworkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadAssists();
            }
        });
        loadingView = LoadingView.inflate(getActivity());
    }

    private void loadAssists() {
        // The adapter's empty view appears only while the list has no items, so after a non-empty
        // reply the loading view stays set but is not seen.
        adapter.setEmptyView(loadingView);
        new FamilyAssistListRequest().request(this, new ApiCallback<ArrayList<FamilyAssist>>() {
            @Override
            public void onSuccess(JsonObject rawData, ArrayList<FamilyAssist> data) {
                assists.clear();
                assists.addAll(data);
                // A reply with zero items swaps in emptyView, whose tap calls loadAssists again.
                if (assists.size() <= 0) {
                    adapter.setEmptyView(emptyView);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                // assists is not cleared on failure, so earlier items stay listed, and the
                // no-network view is seen only when the list is empty.
                adapter.setEmptyView(noNetworkView);
            }
        });
    }

    // 接受更新事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FamilyAssistRefreshEvent event) {
        // Delivered on the main thread, so loadAssists can change views directly.
        loadAssists();
    }
}
