/*
 * Full-screen pager preview of a list of image paths that lets the user select or deselect the
 * image on the current page and return the selection. The intent supplies the paths, the
 * already-selected list, the maximum count and the starting page. initPresenter uses the viewPager
 * found in initViews, so it must run after initViews. Page changes refresh the check icon,
 * toggling edits selectedPaths in place, and every exit returns that list under
 * "image_preview_selected_list", with RESULT_OK from the count button and RESULT_CANCELED from
 * back.
 */
package com.hd.imageselector.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.alrebex.it.common.ui.widget.StatusBarUtils;
import cn.alrebex.it.hdtoolkits.toast.ToastUtils;

import com.ralsalio.analytics.android.sdk.RalsaLioAutoTrackHelper;
import com.ralsalio.analytics.android.sdk.RalsaLioInstrumented;
import com.hd.imageselector.R;
import com.hd.imageselector.adapter.ImagePagerAdapter;
import com.hd.smartCharge.base.activity.BaseChargeActivity;

import java.util.ArrayList;

/**
 * 图片预览
 */
public class ImagePreviewActivity extends BaseChargeActivity implements View.OnClickListener {

    private TextView countView;
    private TextView chooseView;
    private ViewPager viewPager;

    /**
     * Taken from the intent and edited in place, then returned unchanged as the result list.
     */
    private ArrayList<String> selectedPaths;
    private int maxCount;
    private ImagePagerAdapter adapter;

    @Override
    protected void initViews() {
        super.initViews();

        countView = (TextView) findViewById(R.id.tv_select_preview_count);
        chooseView = (TextView) findViewById(R.id.tv_image_preview_choose);
        viewPager = (ViewPager) findViewById(R.id.image_selector_preview);

        countView.setOnClickListener(this);
        chooseView.setOnClickListener(this);
        findViewById(R.id.tv_select_preview_back).setOnClickListener(this);

        // Keeps the check icon in step with the page the user swipes to.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                updateChooseIconAt(i);
            }
        });

        applyBackgroundColor();
    }

    @Override
    protected void initPresenter() {
        ArrayList<String> paths = getIntent().getStringArrayListExtra("image_preview_list");
        selectedPaths = getIntent().getStringArrayListExtra("image_preview_selected_list");
        maxCount = getIntent().getIntExtra("image_select_max_count", 1);

        // Built with the one-argument constructor, so pages have no item click callback.
        adapter = new ImagePagerAdapter(paths);
        viewPager.setAdapter(adapter);

        int currentPosition = getIntent().getIntExtra("image_preview_current_position", 0);

        // The position is read back through getCurrentItem, which ViewPager keeps inside the page
        // range, e.g. a request for 10 with 3 pages becomes 2.
        viewPager.setCurrentItem(currentPosition);
        updateChooseIconAt(viewPager.getCurrentItem());

        updateCountText();
    }

    /**
     * 顶部导航栏下移状态栏的高度
     */
    private void applyBackgroundColor() {
        // Moves the top bar down by the status bar height. The cast requires rl_top_nav to sit
        // inside a RelativeLayout.
        View view = findViewById(R.id.rl_top_nav);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(ImagePreviewActivity.this);
        layoutParams.topMargin = statusBarHeight;
        view.setLayoutParams(layoutParams);
    }

    /**
     * true gives RESULT_OK and false gives RESULT_CANCELED, and the current list is attached
     * either way.
     */
    private void finishWithResult(boolean isFinish) {
        Intent intent = new Intent();
        intent.putStringArrayListExtra("image_preview_selected_list", selectedPaths);
        int resultCode = isFinish ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
        setResult(resultCode, intent);
        finish();
    }

    private void toggleCurrentImage() {
        String path = adapter.getPath(viewPager.getCurrentItem());
        if (TextUtils.isEmpty(path)) {
            return;
        }

        // Removal is always allowed. Adding with maxCount 3 when 3 are already selected only shows
        // the limit toast. With maxCount 1, the list is cleared first, so tapping a new image
        // replaces the old choice.
        if (selectedPaths.contains(path)) {
            //已存在则移除
            selectedPaths.remove(path);
            updateChooseIcon(false);
        } else {
            //未存在，且未达到最大数量，则添加
            if (maxCount > 1) {
                if (selectedPaths.size() >= maxCount) {
                    ToastUtils.show(getString(R.string.image_select_limit, maxCount));
                    return;
                }
            } else {
                selectedPaths.clear();
            }
            selectedPaths.add(path);
            updateChooseIcon(true);
        }
        updateCountText();
    }

    private void updateChooseIconAt(int position) {
        // Guarded because a page change can arrive before initPresenter has set the adapter and
        // the list.
        if (selectedPaths != null && adapter != null) {
            String path = adapter.getPath(position);
            updateChooseIcon(selectedPaths.contains(path));
        }
    }

    private void updateChooseIcon(boolean selected) {
        if (chooseView != null) {
            chooseView.setCompoundDrawablesWithIntrinsicBounds(selected ? R.drawable.icon_image_selected : R.drawable.icon_image_unselected, 0, 0, 0);
        }
    }

    private void updateCountText() {
        if (countView != null) {
            // Fills the format resource with the selected count and the maximum, e.g. 2 and 9.
            countView.setText(getString(R.string.image_select_count_limit, selectedPaths.size(), maxCount));
        }
    }

    /**
     * 是否支持侧滑返回
     */
    @Override
    protected boolean isSwipeBackEnabled() {
        // With swipe-back off, the screen is left only through onBackPressed or the count button,
        // and both set a result.
        return false;
    }

    @Override
    public void onBackPressed() {
        finishWithResult(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_selector_preview;
    }

    @RalsaLioInstrumented
    @Override
    public void onClick(View v) {
        // The count view confirms the selection with RESULT_OK. The back view takes the same path
        // as the system back key.
        int id = v.getId();
        if (id == R.id.tv_image_preview_choose) {
            toggleCurrentImage();
        } else if (id == R.id.tv_select_preview_count) {
            finishWithResult(true);
        } else if (id == R.id.tv_select_preview_back) {
            onBackPressed();
        }

        RalsaLioAutoTrackHelper.trackViewOnClick(v);
    }
}
