/*
 * Third and last guide page: it supplies the third background drawable, title and subtitle to the
 * base guide fragment for layout.
 */
package com.hd.smartCharge.ui.start.fragment;

import androidx.fragment.app.Fragment;

import com.hd.smartCharge.R;

/**
 * 第三张图片
 *
 */
public class GuideThirdFragment
        extends BaseGuideFragment {

    /**
     * Factory with no arguments; GuideActivity calls it when building its pages.
     */
    public static Fragment newInstance() {
        return new GuideThirdFragment();
    }

    @Override
    public int getBackgroundRes() {
        return R.drawable.bg_guide_3;
    }

    @Override
    public int getTitleRes() {
        return R.string.guide_title_3;
    }

    @Override
    public int getSubTitleRes() {
        return R.string.guide_sub_title_3;
    }
}
