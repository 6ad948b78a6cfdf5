/*
 * Keeps an ordered list of TabItem objects and a single selected tab. Each TabItem owns a TabView
 * placed with equal weight in a SlidingTabStrip, which also draws the indicator. Every selection
 * change except the reset in removeAllTabs goes through selectTab: it jumps or animates the
 * indicator, marks the selected view, and tells the listeners last-added first. setupWithViewPager
 * links both directions: a TabSelectedListener turns a tab choice into setCurrentItem, a
 * PageChangeListener drags the indicator during swipes and selects the tab when a page is chosen,
 * and a DataSetObserver rebuilds every tab when the adapter's data changes.
 */
package com.hd.smartCharge.ui.view.tablayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal row of tabs with a sliding indicator under the selected one. The tabs share the width
 * equally. Tabs come from the ViewPager given to {@link #setupWithViewPager(ViewPager)} or from
 * {@link com.hd.smartCharge.ui.view.tablayout.TabItem} children in the layout XML. The tab strip is
 * a LinearLayout and is the only child of this view.
 */
public class TabLayout extends HorizontalScrollView {

    /**
     * Told when a tab becomes selected, stops being selected, or is selected again.
     */
    public interface TabSelectedListener {
        void onTabSelected(TabItem tab);

        void onTabUnselected(TabItem tab);

        void onTabReselected(TabItem tab);
    }

    /**
     * One tab: a text, an icon, or a custom view in place of both.
     */
    public static final class TabItem {
        private CharSequence text;
        private Drawable icon;
        private View customView;
        /**
         * -1 means the tab is in no layout: it has not been added yet, or removeAllTabs detached
         * it.
         */
        private int position = -1;
        /**
         * Null after removeAllTabs, which makes isSelected false and select a no-op.
         */
        private TabLayout parent;
        /**
         * Set only by newTab; updateView does nothing while it is null.
         */
        private TabView view;

        public View getCustomView() {
            return customView;
        }

        public TabItem setCustomView(View view) {
            customView = view;
            updateView();
            return this;
        }

        public TabItem setCustomView(int layoutResId) {
            // The tab's own TabView is used as parent only for layout params and is not attached
            // to (false); TabView.update attaches the inflated view. This relies on view having
            // been set by newTab.
            return setCustomView(LayoutInflater.from(view.getContext()).inflate(layoutResId, view, false));
        }

        public CharSequence getText() {
            return text;
        }

        public TabItem setText(CharSequence text) {
            this.text = text;
            updateView();
            return this;
        }

        public TabItem setIcon(Drawable icon) {
            this.icon = icon;
            updateView();
            return this;
        }

        public int getPosition() {
            return position;
        }

        public boolean isSelected() {
            // Compares positions, so a detached tab with position -1 counts as selected only when
            // nothing is selected and it still has a parent.
            return parent != null && parent.getSelectedTabPosition() == position;
        }

        public void select() {
            if (parent != null) {
                parent.selectTab(this);
            }
        }

        private void updateView() {
            if (view != null) {
                view.update();
            }
        }
    }

    /**
     * A tab's index in this list always equals its position, because addTab assigns the size
     * before adding and tabs are only ever removed all at once.
     */
    private final ArrayList<TabItem> tabs = new ArrayList<>();
    /**
     * Duplicates are refused in addOnTabSelectedListener, so each listener hears each event once.
     */
    private final List<TabSelectedListener> selectedListeners = new ArrayList<>();
    private final SlidingTabStrip tabStrip;
    private TabItem selectedTab;

    /**
     * The pager, adapter, observer and listeners are kept so a later setupWithViewPager call can
     * detach them from the old pager and adapter.
     */
    private ViewPager viewPager;
    private PagerAdapter pagerAdapter;
    private DataSetObserver pagerAdapterObserver;
    private PageChangeListener pageChangeListener;
    private TabSelectedListener viewPagerTabListener;

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHorizontalScrollBarEnabled(false);
        // Fill viewport stretches the strip to at least this view's width, which lets the weight-1
        // tabs share that width.
        setFillViewport(true);
        tabStrip = new SlidingTabStrip(context);
        // super.addView is called directly, because this class's own addView overrides accept only
        // XML TabItem children.
        super.addView(tabStrip, 0, new HorizontalScrollView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setSelectedTabIndicatorColor(int color) {
        tabStrip.indicatorPaint.setColor(color);
        tabStrip.invalidate();
    }

    public void setSelectedTabIndicatorHeight(int height) {
        // Measured in pixels; 0 or less hides the indicator, since draw requires a positive
        // height.
        tabStrip.indicatorHeight = height;
        tabStrip.invalidate();
    }

    /**
     * A width of 0 or less makes the indicator as wide as the tab; otherwise it is centred under
     * the tab.
     */
    public void setSelectedTabIndicatorWidth(int width) {
        tabStrip.indicatorWidth = width;
        tabStrip.invalidate();
    }

    public void addOnTabSelectedListener(TabSelectedListener listener) {
        if (!selectedListeners.contains(listener)) {
            selectedListeners.add(listener);
        }
    }

    public void removeOnTabSelectedListener(TabSelectedListener listener) {
        selectedListeners.remove(listener);
    }

    public TabItem newTab() {
        // The tab gets its parent and view here, but it is not shown until addTab places its view
        // in the strip.
        TabItem tab = new TabItem();
        tab.parent = this;
        tab.view = new TabView(getContext(), tab);
        return tab;
    }

    public void addTab(TabItem tab) {
        // Only the first tab added is selected automatically.
        addTab(tab, tabs.isEmpty());
    }

    public void addTab(TabItem tab, boolean setSelected) {
        // With width 0 and weight 1, three tabs on a 900-pixel strip get 300 pixels each.
        tab.position = tabs.size();
        tabs.add(tab);
        tabStrip.addView(tab.view, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1F));
        if (setSelected) {
            selectTab(tab);
        }
    }

    public void removeAllTabs() {
        // The selection is cleared without onTabUnselected calls, and the detached tabs keep their
        // views.
        tabStrip.removeAllViews();
        for (TabItem tab : tabs) {
            tab.position = -1;
            tab.parent = null;
        }
        tabs.clear();
        selectedTab = null;
    }

    public int getTabCount() {
        return tabs.size();
    }

    public TabItem getTabAt(int index) {
        // Out-of-range indices give null rather than throwing.
        return index < 0 || index >= tabs.size() ? null : tabs.get(index);
    }

    public int getSelectedTabPosition() {
        // -1 when nothing is selected.
        return selectedTab != null ? selectedTab.position : -1;
    }

    /**
     * Binds the tabs to the pager: one tab per page titled by the adapter, a tab click shows its
     * page and a page change selects its tab.
     */
    public void setupWithViewPager(ViewPager pager) {
        // The page listener is taken off the old pager first, so it no longer drives this layout.
        if (viewPager != null && pageChangeListener != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        // The old tab listener is removed so tab choices stop moving the old pager.
        if (viewPagerTabListener != null) {
            removeOnTabSelectedListener(viewPagerTabListener);
            viewPagerTabListener = null;
        }
        // The observer is unregistered from the old adapter, so that adapter's changes no longer
        // rebuild the tabs.
        if (pagerAdapter != null && pagerAdapterObserver != null) {
            pagerAdapter.unregisterDataSetObserver(pagerAdapterObserver);
        }
        viewPager = pager;
        pagerAdapter = null;
        // A null pager detaches everything and leaves no tabs.
        if (pager == null) {
            removeAllTabs();
            return;
        }
        // One PageChangeListener is reused across calls, so its scrollState carries over.
        if (pageChangeListener == null) {
            pageChangeListener = new PageChangeListener();
        }
        pager.addOnPageChangeListener(pageChangeListener);
        // The listener reads the viewPager field at call time, so it always moves the pager bound
        // most recently.
        viewPagerTabListener = new TabSelectedListener() {
            @Override
            public void onTabSelected(TabItem tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabItem tab) {
            }

            @Override
            public void onTabReselected(TabItem tab) {
            }
        };
        addOnTabSelectedListener(viewPagerTabListener);
        // The adapter is read once here; the observer keeps the tab list in step with that
        // adapter's data.
        pagerAdapter = pager.getAdapter();
        if (pagerAdapter != null) {
            if (pagerAdapterObserver == null) {
                pagerAdapterObserver = new DataSetObserver() {
                    @Override
                    public void onChanged() {
                        populateFromPagerAdapter();
                    }

                    @Override
                    public void onInvalidated() {
                        populateFromPagerAdapter();
                    }
                };
            }
            pagerAdapter.registerDataSetObserver(pagerAdapterObserver);
        }
        // The tabs are built now as well as on every later data change.
        populateFromPagerAdapter();
    }

    private void populateFromPagerAdapter() {
        // The tabs are rebuilt from scratch, and addTab is called with false so none is selected
        // while adding; for example, 3 pages with current item 1 give tabs 0 to 2 with tab 1
        // selected.
        removeAllTabs();
        if (pagerAdapter == null) {
            return;
        }
        int count = pagerAdapter.getCount();
        for (int i = 0; i < count; i++) {
            addTab(newTab().setText(pagerAdapter.getPageTitle(i)), false);
        }
        if (viewPager != null && count > 0) {
            int current = viewPager.getCurrentItem();
            // removeAllTabs has cleared the selection, so any current item within range gets
            // selected, and the indicator jumps there because no tab was selected before.
            if (current != getSelectedTabPosition() && current < count) {
                selectTab(getTabAt(current));
            }
        }
    }

    void selectTab(TabItem tab) {
        TabItem current = selectedTab;
        // Choosing the selected tab again only fires onTabReselected; choosing null when nothing
        // is selected does nothing.
        if (current == tab) {
            if (current != null) {
                // Listeners are called from the last added to the first.
                for (int i = selectedListeners.size() - 1; i >= 0; i--) {
                    selectedListeners.get(i).onTabReselected(tab);
                }
            }
            return;
        }
        int newPosition = tab != null ? tab.position : -1;
        // A null tab, or one with position -1, leaves the indicator and view states alone but
        // still unselects the old tab.
        if (newPosition != -1) {
            // With no previous tab or before the first layout there are no bounds to animate from,
            // so the indicator jumps.
            if (current == null || !isLaidOut()) {
                tabStrip.setIndicatorPosition(newPosition, 0F);
            } else {
                tabStrip.animateIndicatorToPosition(newPosition);
            }
            setSelectedTabView(newPosition);
        }
        // onTabUnselected for the old tab always comes before onTabSelected for the new one.
        if (current != null) {
            for (int i = selectedListeners.size() - 1; i >= 0; i--) {
                selectedListeners.get(i).onTabUnselected(current);
            }
        }
        selectedTab = tab;
        if (tab != null) {
            for (int i = selectedListeners.size() - 1; i >= 0; i--) {
                selectedListeners.get(i).onTabSelected(tab);
            }
        }
    }

    private void setSelectedTabView(int position) {
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            // Exactly one child, the one at position, ends up selected; position -1 clears them
            // all.
            tabStrip.getChildAt(i).setSelected(i == position);
        }
    }

    /**
     * Tabs declared in XML as TabItem children become tabs; other children are refused.
     */
    @Override
    public void addView(View child) {
        addViewInternal(child);
    }

    @Override
    public void addView(View child, int index) {
        addViewInternal(child);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        addViewInternal(child);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        addViewInternal(child);
    }

    /**
     * Indices and layout params are ignored. Each XML TabItem becomes an inner TabItem that copies
     * its text, its icon and, when customLayoutId is not 0, its custom layout; addTab then selects
     * the first one added.
     */
    private void addViewInternal(View child) {
        if (!(child instanceof com.hd.smartCharge.ui.view.tablayout.TabItem)) {
            throw new IllegalArgumentException("Only TabItem instances can be added to TabLayout");
        }
        com.hd.smartCharge.ui.view.tablayout.TabItem item = (com.hd.smartCharge.ui.view.tablayout.TabItem) child;
        TabItem tab = newTab();
        if (item.text != null) {
            tab.setText(item.text);
        }
        if (item.icon != null) {
            tab.setIcon(item.icon);
        }
        if (item.customLayoutId != 0) {
            tab.setCustomView(item.customLayoutId);
        }
        addTab(tab);
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Tracks the pager's drag state so onPageScrolled knows whether the user is swiping.
         */
        private int scrollState = ViewPager.SCROLL_STATE_IDLE;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // The indicator follows the page offset only while the pager is dragging or settling;
            // position is the page on the left and positionOffset the fraction of the way to the
            // next page.
            if (scrollState != ViewPager.SCROLL_STATE_IDLE) {
                tabStrip.setIndicatorPosition(position, positionOffset);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // The guard avoids reselect callbacks and ignores pages that have no tab.
            if (getSelectedTabPosition() != position && position < getTabCount()) {
                selectTab(getTabAt(position));
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            scrollState = state;
        }
    }

    /**
     * The view of one tab: its custom view if it has one, else an icon and a text.
     */
    private static final class TabView extends LinearLayout {
        private final TabItem tab;
        private TextView textView;
        private View shownCustomView;

        /**
         * A click selects this view's tab through its parent layout, and the parent's
         * viewPagerTabListener then turns the pager.
         */
        TabView(Context context, final TabItem tab) {
            super(context);
            this.tab = tab;
            setGravity(Gravity.CENTER);
            setOrientation(VERTICAL);
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    tab.select();
                }
            });
            // update builds the first content from the tab's current text, icon or custom view.
            update();
        }

        void update() {
            View custom = tab.customView;
            // A custom view takes the place of the text and icon completely.
            if (custom != null) {
                if (textView != null) {
                    removeView(textView);
                    textView = null;
                }
                if (shownCustomView != custom) {
                    if (shownCustomView != null) {
                        removeView(shownCustomView);
                    }
                    // The custom view is removed from any old parent first, because a view can
                    // have only one parent and addView would throw otherwise.
                    if (custom.getParent() instanceof ViewGroup) {
                        ((ViewGroup) custom.getParent()).removeView(custom);
                    }
                    addView(custom);
                    shownCustomView = custom;
                }
                return;
            }
            // Without a custom view, any custom view shown earlier is removed and one TextView is
            // reused across updates.
            if (shownCustomView != null) {
                removeView(shownCustomView);
                shownCustomView = null;
            }
            if (textView == null) {
                textView = new TextView(getContext());
                textView.setGravity(Gravity.CENTER);
                addView(textView);
            }
            textView.setText(tab.text);
            // The icon is drawn above the text at its own size, and a null icon clears it.
            textView.setCompoundDrawablesWithIntrinsicBounds(null, tab.icon, null, null);
        }

        @Override
        public void setSelected(boolean selected) {
            super.setSelected(selected);
            // Passes the selected state to the TextView, so its selector colours follow the tab.
            if (textView != null) {
                textView.setSelected(selected);
            }
        }
    }

    /**
     * The row that holds the tab views and draws the indicator under the selected one.
     */
    private static final class SlidingTabStrip extends LinearLayout {
        final Paint indicatorPaint = new Paint();
        int indicatorHeight;
        int indicatorWidth;
        /**
         * Index of the tab the indicator belongs to, and the fraction of the way toward the next
         * tab.
         */
        private int selectedPosition = -1;
        private float selectionOffset;
        /**
         * -1 means no indicator is drawn.
         */
        private int indicatorLeft = -1;
        private int indicatorRight = -1;
        private ValueAnimator animator;

        SlidingTabStrip(Context context) {
            super(context);
            setWillNotDraw(false);
            setOrientation(HORIZONTAL);
            // The default height is 2dp in pixels; a density of 3 gives 6.
            indicatorHeight = Math.round(2 * context.getResources().getDisplayMetrics().density);
        }

        void setIndicatorPosition(int position, float offset) {
            // A direct position cancels any running animation, so a swipe wins over the animation.
            if (animator != null && animator.isRunning()) {
                animator.cancel();
            }
            selectedPosition = position;
            selectionOffset = offset;
            updateIndicatorPosition();
        }

        void animateIndicatorToPosition(final int position) {
            if (animator != null && animator.isRunning()) {
                animator.cancel();
            }
            View target = getChildAt(position);
            // A missing or unmeasured tab cannot give bounds to animate to, so the indicator is
            // set directly.
            if (target == null || target.getWidth() == 0) {
                setIndicatorPosition(position, 0F);
                return;
            }
            // The animation starts from the bounds drawn now, and the target bounds are computed
            // once at its start.
            final int startLeft = indicatorLeft;
            final int startRight = indicatorRight;
            final int[] bounds = boundsOf(target, null, 0F);
            animator = ValueAnimator.ofFloat(0F, 1F);
            animator.setInterpolator(TabAnimationUtils.FAST_OUT_SLOW_IN_INTERPOLATOR);
            animator.setDuration(300);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float fraction = animation.getAnimatedFraction();
                    setIndicatorBounds(TabAnimationUtils.lerp(startLeft, bounds[0], fraction),
                            TabAnimationUtils.lerp(startRight, bounds[1], fraction));
                }
            });
            // selectedPosition is set at once, so any layout after the animation recomputes for
            // the new tab.
            selectedPosition = position;
            selectionOffset = 0F;
            animator.start();
        }

        private void updateIndicatorPosition() {
            View selected = getChildAt(selectedPosition);
            // A missing or unmeasured tab hides the indicator instead of drawing stale bounds.
            if (selected == null || selected.getWidth() <= 0) {
                setIndicatorBounds(-1, -1);
                return;
            }
            int[] bounds = boundsOf(selected,
                    selectionOffset > 0F ? getChildAt(selectedPosition + 1) : null, selectionOffset);
            setIndicatorBounds(bounds[0], bounds[1]);
        }

        /**
         * Left and right of the indicator under a tab, moved the given fraction towards the next
         * tab.
         */
        private int[] boundsOf(View tab, View next, float offset) {
            int left = tab.getLeft();
            int right = tab.getRight();
            if (next != null) {
                left = TabAnimationUtils.lerp(left, next.getLeft(), offset);
                right = TabAnimationUtils.lerp(right, next.getRight(), offset);
            }
            // The indicator is only ever narrowed: a tab from 100 to 300 with indicatorWidth 40
            // gives centre 200, so 180 to 220; a tab narrower than 40 keeps its own width.
            if (indicatorWidth > 0 && right - left > indicatorWidth) {
                int center = (left + right) / 2;
                left = center - indicatorWidth / 2;
                right = left + indicatorWidth;
            }
            return new int[]{left, right};
        }

        private void setIndicatorBounds(int left, int right) {
            // The redraw is scheduled only when the bounds actually change, and it runs on the
            // next animation frame.
            if (left != indicatorLeft || right != indicatorRight) {
                indicatorLeft = left;
                indicatorRight = right;
                postInvalidateOnAnimation();
            }
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            super.onLayout(changed, l, t, r, b);
            // Tab bounds can change with layout, so the indicator is recomputed here, except
            // during an animation, which would otherwise jump.
            if (animator == null || !animator.isRunning()) {
                updateIndicatorPosition();
            }
        }

        @Override
        public void draw(Canvas canvas) {
            // Drawn after the children so it lies on top, along the bottom edge; it is skipped
            // while hidden, empty or of height 0.
            super.draw(canvas);
            if (indicatorLeft >= 0 && indicatorRight > indicatorLeft && indicatorHeight > 0) {
                canvas.drawRect(indicatorLeft, getHeight() - indicatorHeight, indicatorRight, getHeight(), indicatorPaint);
            }
        }
    }
}
