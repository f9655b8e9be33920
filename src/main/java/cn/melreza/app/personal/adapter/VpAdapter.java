/*
 * Backs a ViewPager with fragments in the order they are added, plus a parallel list of titles.
 * Page n returns the n-th fragment and the n-th title.
 */
package cn.melreza.app.personal.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * viewPager 适配器.
 *
 */
public class VpAdapter extends FragmentPagerAdapter {

    private List<String> titles = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();

    public VpAdapter(@NonNull FragmentManager fm) {
        super(fm);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    /**
     * getPageTitle reads titles by page index; addFragment adds a null title to keep them aligned.
     */
    public void addFragmentWithTitle(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    /**
     * An untitled page adds null to keep both lists the same length, so getPageTitle returns null
     * for that page.
     */
    public void addFragment(Fragment fragment) {
        fragments.add(fragment);
        titles.add(null);
    }

    public void addFragment(Fragment fragment, String title) {
        addFragmentWithTitle(fragment, title);
    }

    @Override
    public int getCount() {
        // The page count follows the fragment list. Fragments added after the adapter is attached
        // need notifyDataSetChanged before the pager shows them.
        return fragments.size();
    }


    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
