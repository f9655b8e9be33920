/*
 * Shows the user's filing records in four tabs (all, dealing, finished, rejected). Each tab is a
 * child fragment in a ViewPager that is linked to a TabLayout. The type argument set by
 * newInstance is read in injectMembers and then used after the views are bound, to choose which
 * tab opens first.
 */
package cn.melreza.app.personal.ui.beian;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import cn.melreza.app.common.baseclass.BaseFragment;
import cn.melreza.app.personal.R;
import cn.melreza.app.personal.adapter.VpAdapter;
import cn.melreza.app.utils.HSALogUtils;

import com.google.android.material.tabs.TabLayout;

/**
 * 备案的总fragment
 */
public class BeiAnFragment extends BaseFragment {

    /**
     * The index of the tab to open first. It defaults to 0, the "all" tab.
     */
    private int type = 0;

    private ViewPager mBeiAnVp;
    private TabLayout mBeiAnTab;

    public static final String TAG = "BeiAnFragment";


    public static BeiAnFragment newInstance(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        BeiAnFragment beiAnFragment = new BeiAnFragment();
        beiAnFragment.setArguments(bundle);
        return beiAnFragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.m_personal_fragment_beian;
    }

    @Override
    public void injectMembers() {
        super.injectMembers();
        // A missing "type" key falls back to 0.
        type = getArguments().getInt("type", 0);
    }

    @Override
    public void injectViews() {
        super.injectViews();
        mBeiAnVp = (ViewPager) bindView(R.id.m_personal_beian_vp);
        mBeiAnTab = (TabLayout) bindView(R.id.m_personal_beian_tab);
        // Runs after both views are bound, because it sets up the pager and the tabs.
        setupViewPager();
    }

    private void setupViewPager() {
        VpAdapter adapter = new VpAdapter(getChildFragmentManager());
        adapter.addFragment(AllFragment.newInstance(), getString(R.string.m_personal_all));
        adapter.addFragment(DealingFragment.newInstance(), getString(R.string.m_personal_dealing));
        adapter.addFragment(FinishedFragment.newInstance(), getString(R.string.m_personal_finished));
        // The order in which the fragments are added sets the tab indices 0 to 3 that the type
        // argument picks from.
        adapter.addFragment(RejectedFragment.newInstance(), getString(R.string.m_personal_rejected));

        mBeiAnVp.setAdapter(adapter);
        mBeiAnTab.setupWithViewPager(mBeiAnVp);
        // With four pages, a limit of 3 keeps every created page alive, so switching tabs does not
        // rebuild them.
        mBeiAnVp.setOffscreenPageLimit(3);
        // A type of 0 or an out-of-range type keeps the first tab. For example, type 2 selects
        // index 2, the finished tab.
        if (type > 0 && type < 5) {
            HSALogUtils.d("test","type:" + type);
            mBeiAnVp.setCurrentItem(type);
        }
    }
}
