/*
 * Wraps another PagerAdapter so that paging wraps around. When there is more than one page, a copy
 * of the last page is added in front and a copy of the first page at the end, which makes the
 * count the inner count plus 2. With zero or one page the inner count is used unchanged. Each
 * notifyDataSetChanged forces every page to be recreated.
 */
package com.hd.smartCharge.base.widget.scrollpager;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

class InfinitePagerAdapter extends PagerAdapter {

    private final PagerAdapter pagerAdapter;

    // number of pages still to be recreated after a data change
    private int pendingResetCount = 0;

    public InfinitePagerAdapter(PagerAdapter pagerAdapter) {
        this.pagerAdapter = pagerAdapter;
    }


    @Override
    public int getItemPosition(Object object) {
        // After a data change, the next getCount() calls return POSITION_NONE so the pager
        // rebuilds those pages. For 3 pages that is 5 calls; later calls use the default.
        if (pendingResetCount > 0) {
            pendingResetCount--;
            return POSITION_NONE;
        } else {
            return super.getItemPosition(object);
        }
    }

    // position 0 shows the last page and position count + 1 the first, so paging wraps around
    @Override
    public Object instantiateItem(ViewGroup view, int position) {

        Log.e("AutoScrollPagerAdapter", "instantiateItem--->position = " + position);
        if (position == 0) {
            // Example with 3 inner pages: position 0 maps to inner page 2, position 4 to inner
            // page 0, and position 2 to inner page 1.
            return pagerAdapter.instantiateItem(view, pagerAdapter.getCount() - 1);
        } else if (position == pagerAdapter.getCount() + 1) {
            return pagerAdapter.instantiateItem(view, 0);

        } else {

            return pagerAdapter.instantiateItem(view, position - 1);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        pagerAdapter.destroyItem(container, position, object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return pagerAdapter.isViewFromObject(view, object);
    }

    @Override
    public int getCount() {
        // A null wrapped adapter gives zero pages.
        if (pagerAdapter == null) {
            return 0;
        }
        if (pagerAdapter.getCount() > 1) {
            return pagerAdapter.getCount() + 2;
        }
        return pagerAdapter.getCount();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return super.getPageTitle(position);
    }

    @Override
    public void notifyDataSetChanged() {
        // Set before super is called, because the notify makes the pager ask getItemPosition about
        // its pages.
        pendingResetCount = getCount();
        super.notifyDataSetChanged();
    }
}
