/*
 * Shows family members as a horizontal list above a pager of visit-code pages, one
 * FamilyCodeShowFragment per family, and keeps the two in step. Selecting a page highlights the
 * matching list item, and tapping an item moves the pager. loadFamilies fetches the members and
 * refills the families list in place. It then calls refreshPages to rebuild the fragments list
 * that the pager adapter reads, and updateAddFooter to show or drop the add entry. currentIndex is
 * the single selection state shared by the pager, the list and every rebuild. A FamilyAddedEvent
 * triggers a reload while the fragment is registered with EventBus, between onCreate and
 * onDestroy.
 */
package cn.melreza.app.personal.ui.family;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.melreza.app.bean.Family;
import cn.melreza.app.common.baseclass.BaseFragment;
import cn.melreza.app.personal.R;
import cn.melreza.app.personal.adapter.FamilyCodeShowAdapter;
import cn.melreza.app.personal.event.FamilyAddedEvent;
import cn.melreza.app.personal.request.FamilyListRequest;
import cn.melreza.app.retrofit.api.ApiCallback;
import cn.melreza.app.view.LoadingView;
import cn.melreza.router.Router;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyFamiliesCodeShowFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = "MyFamiliesCodeShowFragm";//类名的字符长度最多23个
    /**
     * The index is stored under EXTRA_INDEX and read back into currentIndex by initData, where it
     * becomes the page selected after each page rebuild.
     */
    public static MyFamiliesCodeShowFragment newInstance(int currentIndex) {
        Bundle args = new Bundle();
        args.putInt("EXTRA_INDEX", currentIndex);
        MyFamiliesCodeShowFragment fragment = new MyFamiliesCodeShowFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy bound the span in which onEvent can
        // trigger a reload.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private RecyclerView familyRecycler;

    private FamilyCodeShowAdapter adapter;

    private FragmentStatePagerAdapter pagerAdapter;

    /**
     * Filled in place by loadFamilies and handed to the list adapter; its size decides the
     * placeholder page, the add footer, and whether addFamilyView or the recycler is visible.
     */
    private ArrayList<Family> families = new ArrayList<>();

    TextView addFamilyView;
    private View addFamilyFooter;
    ViewPager pager;
    /**
     * Pages backing the pager adapter, rebuilt by refreshPages; the adapter reads its count and
     * items straight from this list, so the list must be changed before the adapter is notified.
     */
    List<FamilyCodeShowFragment> fragments = new ArrayList<>();
    int currentIndex;

    private View emptyView;
    private View noNetworkView;
    private View loadingView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.m_personal_include_family_code_show_code, container, false);
    }

    @Override
    protected void initData() {
        super.initData();
        currentIndex = getArgumentValue("EXTRA_INDEX", true, 0);
    }

    @Override
    protected void initView() {
        super.initView();
        familyRecycler = (RecyclerView) findView(R.id.family_recycle);
        familyRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        addFamilyView = (TextView) findView(R.id.add_family);
        addFamilyView.setOnClickListener(this);
        adapter = new FamilyCodeShowAdapter(families);
        // Inflated against the recycler's parent for its layout params but not attached;
        // updateAddFooter adds or removes this one instance.
        addFamilyFooter = getLayoutInflater().inflate(R.layout.m_personal_item_family_code_show,
                (ViewGroup) familyRecycler.getParent(), false);
        addFamilyFooter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.route2(getActivity(), "native://personal/family_add");
            }
        });
        // families is still empty at this point, so this attaches the add footer before the first
        // load.
        updateAddFooter();
        familyRecycler.setAdapter(adapter);
        // 就诊码切换部分
        pager = (ViewPager) findView(R.id.code_show_pager);
        // Keeps up to five pages on each side of the current one alive instead of recreating them
        // while swiping.
        pager.setOffscreenPageLimit(5);
        // The pager starts with no pages; refreshPages fills them once the family list arrives and
        // selects currentIndex again.
        setupPager();
        pager.setCurrentItem(currentIndex, false);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Remembering the position lets refreshPages and the next load return to the same
                // page after a rebuild.
                currentIndex = position;
                // 联动到就诊人
                adapter.setSelectedPosition(position);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Moving the pager fires onPageSelected, which then updates the list highlight, so
        // selection always passes through the pager.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // 联动就诊人
                pager.setCurrentItem(position);
            }
        });
        // Must run before loadFamilies, which shows loadingView and, on failure, noNetworkView.
        setupEmptyViews();
        loadFamilies();
    }

    /**
     * 家人少于5个时显示添加入口
     */
    private void updateAddFooter() {
        // The footer count check stops the same view being added twice across reloads. For
        // example, with four families the footer is added once; a reload to five removes it, and a
        // drop back below five adds it again.
        int footerCount = adapter.getFooterLayoutCount();
        if (families.size() < 5) {
            if (footerCount > 0) {
                return;
            }
            adapter.addFooterView(addFamilyFooter, -1, LinearLayout.HORIZONTAL);
        } else {
            // 剪掉加号
            if (footerCount > 0) {
                adapter.removeFooterView(addFamilyFooter);
            }
        }
    }

    private void setupPager() {
        // getItemPosition is not overridden, so notifyDataSetChanged alone would keep the existing
        // pages; refreshPages therefore also sets this adapter on the pager again.
        pagerAdapter = new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        };
        pager.setAdapter(pagerAdapter);
    }

    // 空数据、无网络及加载中视图
    private void setupEmptyViews() {
        emptyView = getLayoutInflater().inflate(R.layout.list_empty_view,
                (ViewGroup) familyRecycler.getParent(), false);
        // Tapping either fallback view retries the request.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFamilies();
            }
        });
        noNetworkView = getLayoutInflater().inflate(R.layout.list_nonetwork_view,
                (ViewGroup) familyRecycler.getParent(), false);
        noNetworkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFamilies();
            }
        });
        loadingView = LoadingView.inflate(getActivity());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.add_family) {
            Router.route2(getActivity(), "native://personal/family_add");
        }
    }

    private void loadFamilies() {
        // The loading view stands as the list's empty view until the request answers.
        adapter.setEmptyView(loadingView);
        new FamilyListRequest().request(this, new ApiCallback<ArrayList<Family>>() {
            @Override
            public void onSuccess(JsonObject rawData, ArrayList<Family> data) {
                families.clear();
                families.addAll(data);
                // Selection is restored before refreshPages so the highlight and the reselected
                // page agree. updateAddFooter runs after the refill because it reads the new size.
                adapter.setSelectedPosition(currentIndex);
                adapter.notifyDataSetChanged();
                refreshPages();
                updateAddFooter();
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                adapter.setEmptyView(noNetworkView);
                // Rebuilds pages from whatever families still holds, so earlier data stays on
                // screen, or the placeholder page appears if nothing was loaded.
                refreshPages();
                // The retry view lives in the recycler, which refreshPages hides when no family
                // is held, so it is shown again here.
                familyRecycler.setVisibility(View.VISIBLE);
            }
        });
    }

    private void refreshPages() {
        fragments.clear();
        if (families.size() > 0) {
            for (int i = 0; i < families.size(); i++) {
                FamilyCodeShowFragment fragment =
                        FamilyCodeShowFragment.newInstance(families.get(i));
                fragments.add(fragment);
            }
        } else {
            // With no families, one placeholder page is built from a Family flagged empty, so the
            // pager never has zero pages.
            Family family = new Family();
            family.setEmpty(true);
            FamilyCodeShowFragment fragment = FamilyCodeShowFragment.newInstance(family);
            fragments.add(fragment);
        }
        if (families.size() > 0) {
            addFamilyView.setVisibility(View.GONE);
            familyRecycler.setVisibility(View.VISIBLE);
        } else {
            addFamilyView.setVisibility(View.VISIBLE);
            familyRecycler.setVisibility(View.GONE);
        }
        pagerAdapter.notifyDataSetChanged();
        // Setting the adapter again makes the pager discard its old pages and call getItem for the
        // new ones.
        pager.setAdapter(pagerAdapter);
        // ViewPager clamps an index past the end. With one placeholder page and currentIndex 2,
        // the pager shows page 0.
        pager.setCurrentItem(currentIndex, false);
    }

    /**
     * Delivered on the main thread, so loadFamilies can touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FamilyAddedEvent event) {
        loadFamilies();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 将结果转发给当前页的就诊码页面
        for (int i = 0; i < fragments.size(); i++) {
            if (pager == null || fragments == null) {
                return;
            }
            FamilyCodeShowFragment shower = fragments.get(pager.getCurrentItem());
            if (shower != null) {
                shower.onActivityResult(requestCode, resultCode, data);
                // 发送后结束循环
                return;
            }
        }
    }
}
