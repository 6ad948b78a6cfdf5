/*
 * Pager adapter over a replaceable fragment list with titles. Each instantiated page has its
 * fragment-manager tag recorded in savedTags. setFragments removes fragments by tag, swaps the
 * list and, because getItemPosition always answers POSITION_NONE, makes the pager rebuild every
 * page from the new list.
 */
package com.hd.smartCharge.ui.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

public class TabFragmentAdapter extends FragmentPagerAdapter {

    private final FragmentManager fragmentManager;
    private final List<String> titles;
    private List<Fragment> fragments;
    private final ArrayList<String> savedTags = new ArrayList<>();

    public TabFragmentAdapter(final FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragmentManager = fm;
        this.fragments = fragments;
        this.titles = titles;
    }

    /**
     * Reproduces the tag format FragmentPagerAdapter uses for its fragments, e.g. viewId 100 and
     * id 2 give "android:switcher:100:2", so these tags find the pager's fragments later.
     */
    private static String makeFragmentTag(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        String name = makeFragmentTag(container.getId(), getItemId(position));
        // A tag is appended on every instantiation and never removed here, so re-instantiating one
        // position adds duplicates.
        savedTags.add(name);
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        // Shows the fragment each time it is instantiated, undoing any earlier hide.
        fragmentManager.beginTransaction()
                .show(fragment)
                .commit();
        return fragment;
    }

    public void setFragments(List<Fragment> newFragments, ArrayList<String> delFragments) {
        // 处理待删除的Fragment
        if (delFragments != null && delFragments.size() > 0) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            for (int i = 0; i < delFragments.size(); i++) {
                Fragment fragment = fragmentManager.findFragmentByTag(delFragments.get(i));
                if (fragment != null) transaction.remove(fragment);
            }
            transaction.commit();
            // Runs the removals at once so the rebuild triggered by notifyDataSetChanged cannot
            // find and reattach a removed fragment under the same tag.
            fragmentManager.executePendingTransactions();
            // If the list came from getSavedTags, this also empties savedTags, since that getter
            // returns the field itself.
            delFragments.clear();
        }

        this.fragments = newFragments;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    public ArrayList<String> getSavedTags() {
        return savedTags;
    }

}
