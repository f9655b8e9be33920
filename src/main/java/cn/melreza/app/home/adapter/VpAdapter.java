/*
 * Supplies a fragment pager with pages kept in the order they were added. Each fragment is paired,
 * index by index, with a title in a parallel list. The two add methods append to both lists
 * together. They do not notify the pager, so pages are meant to be added before the adapter is
 * shown.
 */
package cn.melreza.app.home.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class VpAdapter extends FragmentPagerAdapter {


    /**
     * Stays index-aligned with fragments; pages added through addFragment have a null title.
     */
    private List<String> titles = new ArrayList<>();

    private List<Fragment> fragments = new ArrayList<>();


    public VpAdapter(@NonNull FragmentManager fm) {
        super(fm);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {

        // The position must be between 0 and getCount() - 1. Otherwise, List.get throws
        // IndexOutOfBoundsException.
        return fragments.get(position);
    }


    public void addFragmentWithTitle(Fragment fragment, String title) {
        fragments.add(fragment);
        // Both lists grow by one entry per call, which keeps each title at the same index as its
        // fragment.
        titles.add(title);
    }

    public void addFragment(Fragment fragment) {
        fragments.add(fragment);
        titles.add(null);
    }


    @Override
    public int getCount() {
        // The count comes from the fragment list. The title list always has the same size, because
        // each add method appends to both.
        return fragments.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Returns null for pages that were added through addFragment.
        return titles.get(position);
    }

}
