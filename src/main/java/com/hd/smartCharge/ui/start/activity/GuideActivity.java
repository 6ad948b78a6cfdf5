/*
 * Runs a three-page swipeable guide built from the guide fragments, with a row of dot indicators
 * and an enter button. initViews creates the fragments, hands them to the pager adapter and builds
 * one indicator per page. onPageSelected then keeps the highlighted dot and the button's
 * visibility in step with the current page. The enter button shows only on the last page; it opens
 * the main screen and finishes this one. The back key is swallowed, so that button is the only way
 * out.
 */
package com.hd.smartCharge.ui.start.activity;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ralsalio.analytics.android.sdk.RalsaLioAutoTrackHelper;
import com.ralsalio.analytics.android.sdk.RalsaLioInstrumented;
import com.hd.smartCharge.R;
import com.hd.smartCharge.base.activity.BaseChargeActivity;
import com.hd.smartCharge.base.widget.NoScrollViewPager;
import com.hd.smartCharge.ui.activity.MainActivity;
import com.hd.smartCharge.ui.start.fragment.GuideFirstFragment;
import com.hd.smartCharge.ui.start.fragment.GuideSecondFragment;
import com.hd.smartCharge.ui.start.fragment.GuideThirdFragment;

import java.util.ArrayList;
import java.util.List;

public
class GuideActivity
        extends BaseChargeActivity
        implements ViewPager.OnPageChangeListener {
    
    /**
     * Assigned in initViews after the page listener is registered. onPageSelected checks these
     * fields for null for that reason.
     */
    private TextView enterButton_fix;
    private LinearLayout indicatorLayout_fix;
    /**
     * The indicator currently drawn as selected. It is switched back to the unselected shape when
     * another page is chosen.
     */
    private ImageView mCurrentIndicator_fix;
    
    public static void start(Context context) {
        Intent intent = new Intent(context, GuideActivity.class);
        context.startActivity(intent);
    }
    
    /**
     * Adds one ImageView per fragment to the indicator row and marks the first as selected, since
     * the pager starts on page 0. Does nothing for a null or empty list.
     */
    private void addIndicators(List<Fragment> fragments) {
        if (fragments != null && fragments.size() > 0) {
            for (int i = 0, size = fragments.size(); i < size; i++) {
                ImageView indicator = new ImageView(this);
                int resId;
                if (i == 0) {
                    mCurrentIndicator_fix = indicator;
                    resId = R.drawable.icon_guide_indicator;
                } else {
                    resId = R.drawable.shape_guide_unselected_indicator;
                }
                indicator.setImageDrawable(getResources().getDrawable(resId));
                indicatorLayout_fix.addView(indicator);
                // Read after addView, once the LinearLayout has assigned its own params type;
                // before that the params would be null and the cast would fail.
                LinearLayout.LayoutParams layoutParams =
                        (LinearLayout.LayoutParams) indicator.getLayoutParams();
                layoutParams.rightMargin =
                        getResources().getDimensionPixelOffset(R.dimen.dimen_9dp);
                indicator.setLayoutParams(layoutParams);
            }
        }
    }
    
    private List<Fragment> createFragments() {
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(GuideFirstFragment.newInstance());
        fragments.add(GuideSecondFragment.newInstance());
        fragments.add(GuideThirdFragment.newInstance());
        return fragments;
    }
    
    @Override
    public void onPageSelected(int position) {
        if (enterButton_fix == null) { return; }
        // Index 2 is the last of the three pages. The button is visible there and invisible,
        // though still taking space, elsewhere.
        enterButton_fix.setVisibility(position == 2 ? View.VISIBLE : View.INVISIBLE);
        // Stops if there is no indicator for this page.
        if (indicatorLayout_fix == null || position >= indicatorLayout_fix.getChildCount()) {
            return;
        }
        
        if (mCurrentIndicator_fix != null) {
            mCurrentIndicator_fix.setImageDrawable(
                    getResources().getDrawable(R.drawable.shape_guide_unselected_indicator));
        }
        ImageView imageView = (ImageView) indicatorLayout_fix.getChildAt(position);
        if (imageView != null) {
            imageView.setImageDrawable(
                    getResources().getDrawable(R.drawable.icon_guide_indicator));
            mCurrentIndicator_fix = imageView;
        }
    }
    
    @Override
    public void onPageScrolled(int position, float positionOffset,
            int positionOffsetPixels) {
    
    }
    
    @Override
    public void onPageScrollStateChanged(int state) {
    
    }
    
    @Override
    protected int getLayoutId() {
        return R.layout.activity_guide;
    }
    
    /**
     * Returns true for back, so the key is consumed and the guide stays open; any other key
     * returns false without calling super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK;
    }
    
    @Override
    protected void initViews() {
        super.initViews();
        NoScrollViewPager guideViewPager = findViewById(R.id.vp_guide);
        // Turns on swiping for this pager, whose scrolling can be switched off.
        guideViewPager.setScroll(true);
        List<Fragment> fragments = createFragments();
        guideViewPager.setAdapter(new GuidePagerAdapter(getSupportFragmentManager(), fragments));
        guideViewPager.addOnPageChangeListener(this);
        indicatorLayout_fix = findViewById(R.id.ll_guide_indicator);
        enterButton_fix = findViewById(R.id.tv_enter_new_version);
        enterButton_fix.setOnClickListener(new View.OnClickListener() {
            @RalsaLioInstrumented
            @Override
            public void onClick(View it) {
                MainActivity.start(context);
                // Avoids calling finish again when the activity is already finishing.
                if (!isFinishing()) { finish(); }
                RalsaLioAutoTrackHelper.trackViewOnClick(it);
            }
        });
        // Must run after indicatorLayout_fix is assigned above, because it adds views to it.
        addIndicators(fragments);
    }

    @Override
    protected boolean isToolbarEnabled() {
        return false;
    }

    /**
     * Serves the prebuilt fragment list by index. The count is the list size, three here.
     */
    private
    class GuidePagerAdapter
            extends FragmentPagerAdapter {
        
        private final List<Fragment> fragments;
        
        GuidePagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }
        
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
        
        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
