/*
 * Second guide page: it supplies the second background drawable, title and subtitle to the base
 * guide fragment, which lays them out.
 */
package com.hd.smartCharge.ui.start.fragment;

import androidx.fragment.app.Fragment;

import com.hd.smartCharge.R;

/**
 * 第二张图片
 *
 */
public class GuideSecondFragment
        extends BaseGuideFragment {

    /**
     * Factory with no arguments; GuideActivity calls it when building its pages.
     */
    public static Fragment newInstance() {
        return new GuideSecondFragment();
    }

    @Override
    public int getBackgroundRes() {
        return R.drawable.bg_guide_2;
    }

    @Override
    public int getTitleRes() {
        return R.string.guide_title_2;
    }

    @Override
    public int getSubTitleRes() {
        return R.string.guide_sub_title_2;
    }
}
