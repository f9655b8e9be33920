/*
 * Hosts the filing record tabs: a ViewPager with four list fragments in fixed order (all, the
 * ReadyRecordFragment page, closed, failed), linked to a TabLayout that follows the pager's pages.
 */
package cn.melreza.app.personal.ui.beian.open;

import androidx.viewpager.widget.ViewPager;

import cn.melreza.app.common.baseclass.BaseFragment;
import cn.melreza.app.personal.R;
import cn.melreza.app.personal.adapter.VpAdapter;

import com.google.android.material.tabs.TabLayout;

public class OpenRecordFragment extends BaseFragment {

    public static final String TAG = "OpenRecordFragment";
    private TabLayout mBeiAnTab;
    private ViewPager mBeiAnVp;

    @Override
    public int getLayoutId() {
        return R.layout.m_personal_fragment_beian;
    }

    @Override
    public void injectViews() {
        super.injectViews();
        mBeiAnVp = bindView(R.id.m_personal_beian_vp);
        mBeiAnTab = bindView(R.id.m_personal_beian_tab);
        setupViewPager();
    }

    private void setupViewPager() {
        VpAdapter vpAdapter = new VpAdapter(getChildFragmentManager());
        vpAdapter.addFragment(new AllOpenRecordFragment(), getString(R.string.m_personal_all));
        vpAdapter.addFragment(new ReadyRecordFragment(), getString(R.string.m_personal_openned));
        vpAdapter.addFragment(new CloseOpenRecordFragment(), "已关闭");
        vpAdapter.addFragment(new FailOpenRecordFragment(), getString(R.string.m_personal_fail));
        mBeiAnVp.setAdapter(vpAdapter);
        mBeiAnTab.setupWithViewPager(mBeiAnVp);
        // With four pages, a limit of 3 keeps every page within range of whichever one is
        // selected, so switching tabs does not drop any page.
        mBeiAnVp.setOffscreenPageLimit(3);
    }
}
