/*
 * Hosts four news-list fragments in a ViewPager with matching tabs, and opens on the tab chosen by
 * the "bizCode" extra of the launching intent. onContentReady looks up the pager, the tabs and
 * bizCode, and setupViewPager uses all three. setupViewPager therefore relies on onContentReady
 * having run by the time onCreate reaches it.
 */
package cn.melreza.app.home.ui.news;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import cn.melreza.app.common.baseclass.BaseActivity;
import cn.melreza.app.home.R;
import cn.melreza.app.home.adapter.VpAdapter;
import cn.melreza.app.utils.ActionBarUtils;
import cn.melreza.router.compiler.inject.RouterTarget;

import com.google.android.material.tabs.TabLayout;

@RouterTarget(name = "/newslist", group = "newslist", host = "新闻列表")
public class NewsActivity extends BaseActivity implements View.OnClickListener {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * News code taken from the intent, 0 when absent; selectTab turns it into a tab index.
     */
    private int bizCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        setupActionBar();
        setupViewPager();
    }

    private void setupActionBar() {
        ActionBarUtils.initActionBar(this, getSupportActionBar(), "", R.drawable.back2, getResources().getString(R.string.news_title));
    }

    private void setupViewPager() {
        VpAdapter adapter = new VpAdapter(getSupportFragmentManager());
        adapter.addFragmentWithTitle(YiBaoFragment.newInstance(), getString(R.string.news_list_1));
        adapter.addFragmentWithTitle(ZhengCeFragment.newInstance(), getString(R.string.news_list_3));
        adapter.addFragmentWithTitle(ZhengCeJDFragment.newInstance(), getString(R.string.news_list_5));
        adapter.addFragmentWithTitle(JiGuanFragment.newInstance(), getString(R.string.news_list_6));
        viewPager.setAdapter(adapter);

        tabLayout.setupWithViewPager(viewPager);

        // With four pages, a limit of 3 keeps every fragment alive next to whichever tab is
        // current.
        viewPager.setOffscreenPageLimit(3);

        // bizCode defaults to 0, which selects the first tab.
        if (bizCode >= 0) {
            selectTab(bizCode);
        }
    }

    private void selectTab(int bizCode){

        // Each code maps to the tab whose fragment requests that news type: 3 to tab 1, 4 to tab 2
        // and 5 to tab 3. Any other code, including 1, falls back to tab 0.
        int tabIndex = 0;
        switch (bizCode){
            case 3:
                tabIndex = 1;
                break;
            case 4:
                tabIndex = 2;
                break;
            case 5:
                tabIndex = 3;
                break;
            default:
                break;
        }
        tabLayout.getTabAt(tabIndex).select();
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();

        viewPager = (ViewPager) findViewById(R.id.m_home_news_vp);
        tabLayout = (TabLayout) findViewById(R.id.m_home_news_tab);

        // Read here so that setupViewPager can choose the starting tab.
        bizCode = getIntent().getIntExtra("bizCode",0);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.actionbar_home_btn) {
            finish();
        }
    }
}
