/*
 * Base for the guide pages. It inflates the shared guide layout, sizes the background image as a
 * square, and sets the title and subtitle. The three resource ids come from the subclass methods.
 */
package com.hd.smartCharge.ui.start.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alrebex.it.hdtoolkits.display.DisplayUtils;

import com.hd.smartCharge.R;
import com.hd.smartCharge.base.fragment.BaseFragment;
import com.hd.smartCharge.base.util.ImageLoader;

public abstract class BaseGuideFragment
        extends BaseFragment {
    
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_guide;
    }
    
    @Override
    protected void bindViews(View view) {
        super.bindViews(view);
        
        ImageView mBgImageView = view.findViewById(R.id.iv_guide_bg);
        
        // Square image: screen width minus 60dp
        LinearLayout.LayoutParams layoutParams =
                (LinearLayout.LayoutParams) mBgImageView.getLayoutParams();
        // Both sides get the same value. For example, a 1080px-wide screen at density 3 gives 1080
        // - 180 = 900px.
        layoutParams.width =
                layoutParams.height = DisplayUtils.getScreenWidth() - DisplayUtils.dpToPx(60.0F);
        mBgImageView.setLayoutParams(layoutParams);
        ImageLoader.loadResImageSimple(activity, mBgImageView, getBackgroundRes());
        
        TextView titleTextView = view.findViewById(R.id.iv_guide_title);
        titleTextView.setText(getTitleRes());
        TextView subTitleTextView = view.findViewById(R.id.iv_guide_sub_title);
        subTitleTextView.setText(getSubTitleRes());
    }
    
    /**
     * Subclasses return the string and drawable resource ids that bindViews loads.
     */
    protected abstract int getSubTitleRes();
    
    protected abstract int getTitleRes();
    
    protected abstract int getBackgroundRes();
}
