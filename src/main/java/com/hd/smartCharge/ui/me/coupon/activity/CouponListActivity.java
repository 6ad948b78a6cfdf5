/*
 * Shows the user's coupons as three swipeable pages: unused, used and expired. Each page is a
 * CouponListFragment built with status 1, 2 or 3. A custom TabLayout is bound to the ViewPager,
 * and each tab gets a text view that is recoloured by the tab listener. selectedIndex tracks which
 * tab is styled as selected. The page that opens first comes from couponStatus. The activity also
 * receives camera permission results and hands them to CouponCameraPermissions. Once the
 * permission is granted, applyBackgroundColor opens the scanner through ChargeRouter with query
 * parameters.
 */
package com.hd.smartCharge.ui.me.coupon.activity;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.hd.smartCharge.R;
import com.hd.smartCharge.base.activity.BaseChargeActivity;
import com.hd.smartCharge.base.widget.refresh.BaseRefreshFragment;
import com.hd.smartCharge.router.ChargeRouter;
import com.hd.smartCharge.ui.view.tablayout.TabLayout;

import java.util.ArrayList;
import java.util.List;

import cn.alrebex.it.hdtoolkits.display.DisplayUtils;
import cn.alrebex.it.hdtoolkits.toast.ToastUtils;

/**
 * 优惠券
 */
@Route(path = "/charge/coupon_list")
public class CouponListActivity extends BaseChargeActivity {

    /**
     * This is package-private so the intent injector can write it. initViews reads it to pick the
     * opening page, so it must be set before then.
     */
    @Autowired(name = "COUPON_STATUS")
    int couponStatus = 1;
    /**
     * Index i holds the fragment for status i + 1. The pager and onTabReselected both use these
     * same instances.
     */
    private final List<BaseRefreshFragment> fragments = new ArrayList<>();//待使用的、已使用的、已过期
    /**
     * Starts at 0 because createTabView styles only tab 0 as selected.
     */
    private int selectedIndex = 0;//初始选中第一项

    @Override
    protected int getLayoutId() {
        return R.layout.activity_coupon_list;
    }

    @Override
    protected void initViews() {
        super.initViews();
        titleBar.setVisibility(View.VISIBLE);
        setTitle(R.string.coupon_page_title);
        // The order matters: page index equals status minus 1, and the opening-page choice below
        // relies on that.
        fragments.add(CouponListFragment.newInstance(1));//待使用的
        fragments.add(CouponListFragment.newInstance(2));//已使用
        fragments.add(CouponListFragment.newInstance(3));//已过期
        final TabLayout tabLayout = findViewById(R.id.coupon_tab_layout);
        final ViewPager viewPager = findViewById(R.id.coupon_list_viewpager);
        // getItem hands out the prebuilt fragments instead of creating new ones, so the list stays
        // the single source of pages.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        tabLayout.setupWithViewPager(viewPager);
        // Runs after setupWithViewPager so that each tab it created gets a custom text view. The
        // view's tag stores the tab's position.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.TabItem tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(createTabView(i));
            }
        }
        // The listener is registered before the page jump below. If couponStatus is 0 or negative,
        // the pager opens selectedIndex, which is 0 here.
        tabLayout.addOnTabSelectedListener(tabSelectedListener);
        // For example, couponStatus 3 gives index 2, the expired tab.
        // false jumps straight to the page without a scroll animation. The tab listener then
        // styles the opened tab and tracks it in selectedIndex.
        viewPager.setCurrentItem(couponStatus > 0 ? couponStatus - 1 : selectedIndex, false);
        // The indicator is 4dp high and 24dp wide, in the title text colour.
        tabLayout.setSelectedTabIndicatorHeight(DisplayUtils.dpToPx(4.0F));
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.color_title_text));
        tabLayout.setSelectedTabIndicatorWidth(DisplayUtils.dpToPx(24.0F));
        // Assumes the tab strip is the TabLayout's first child and is a LinearLayout.
        // SHOW_DIVIDER_MIDDLE draws dividers only between tabs, inset by 40 px.
        LinearLayout linearLayout = (LinearLayout) tabLayout.getChildAt(0);
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        linearLayout.setDividerDrawable(getResources().getDrawable(R.drawable.tablayout_center_line));
        linearLayout.setDividerPadding(40);
        // With three pages, a limit of 2 keeps every page alive from any position, so switching
        // tabs does not rebuild a list page's view.
        viewPager.setOffscreenPageLimit(2);
    }

    /**
     * Index 0 becomes the unused tab, index 1 the used tab, and any other index the expired tab.
     * Only index 0 starts selected. The Integer tag is read back as an int by the listener.
     */
    private AppCompatTextView createTabView(int index) {
        AppCompatTextView textView = new AppCompatTextView(this);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.dimen_90dp),
                getResources().getDimensionPixelOffset(R.dimen.dimen_42dp));
        textView.setLayoutParams(lp);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        boolean selected = false;//初始选中第一项
        if (index == 0) {
            textView.setText(R.string.coupon_status_not_used);//待使用
            textView.setTag(index);
            selected = true;
        } else if (index == 1) {
            textView.setText(R.string.coupon_status_used);//已使用
            textView.setTag(index);
        } else {
            textView.setText(R.string.coupon_status_expired);//已过期
            textView.setTag(index);
        }
        textView.setSelected(selected);
        updateTabStyle(textView, selected);
        return textView;
    }

    /**
     * 根据是否选中，显示相应状态样式
     *
     * @param textView
     * @param selected 是否选中
     */
    private void updateTabStyle(final AppCompatTextView textView, boolean selected) {
        // A selected tab uses the dark colour and an unselected tab uses the grey colour.
        int textColor = selected ? R.color.color_081530 : R.color.color_8C939F;
        textView.setTextColor(getResources().getColor(textColor));
    }

    /**
     * Keeps tab styling and selectedIndex in step with the pager. Selecting a tab marks its view
     * selected. Unselecting a tab greys it out. Reselecting a tab reloads that page.
     */
    private final TabLayout.TabSelectedListener tabSelectedListener = new TabLayout.TabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.TabItem tab) {
            AppCompatTextView textView = (AppCompatTextView) tab.getCustomView();
            if (textView != null) {
                int position = (int) textView.getTag();
                // Skips restyling when the tab is already the tracked one, for example tab 0 right
                // after creation.
                if (position == selectedIndex) {
                    return;
                }
                textView.setSelected(true);
                updateTabStyle(textView, true);
                selectedIndex = position;
            }
        }

        @Override
        public void onTabUnselected(TabLayout.TabItem tab) {
            AppCompatTextView textView = (AppCompatTextView) tab.getCustomView();
            if (textView != null) {
                textView.setSelected(false);
                updateTabStyle(textView, false);
            }

        }

        @Override
        public void onTabReselected(TabLayout.TabItem tab) {
            // Tapping the current tab again records its position and calls onRefresh on that
            // fragment, which reloads its list from page 1.
            AppCompatTextView textView = (AppCompatTextView) tab.getCustomView();
            if (textView != null) {
                int position = (int) textView.getTag();
                selectedIndex = position;
                fragments.get(selectedIndex).onRefresh();
            }
        }


    };

    /**
     * 已获得相机权限
     */
    void applyBackgroundColor() {
        //优惠券跳转扫一扫带查询参数
        ChargeRouter.openScannerWithQuery(context);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Runs after the superclass handling. Codes other than 10 are ignored by the handler.
        CouponCameraPermissions.handlePermissionResult(this, requestCode, grantResults);
    }

    /**
     * 拒绝申请相机权限
     */
    void showCameraRationale() {
        // Shows the same long toast as showCameraDenied.
        ToastUtils.showLong(R.string.camera_permission_denied_tips);
    }

    /**
     * 点“拒绝且不再询问”
     */
    void showCameraDenied() {
        ToastUtils.showLong(R.string.camera_permission_denied_tips);
    }

}
