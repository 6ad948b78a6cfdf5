/*
 * Base for list adapters that draw items as one rounded card: subclasses call setItemMargins per
 * item with its first/last flags, which sets vertical spacing and picks the matching background.
 */
package com.hd.smartCharge.ui.adapter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.alrebex.it.common.ui.adapter.BaseRecyclerAdapter;
import cn.alrebex.it.hdtoolkits.display.DisplayUtils;
import com.hd.smartCharge.R;

import java.util.List;

public abstract class BaseSelectableAdapter<T> extends BaseRecyclerAdapter<T> {

    public BaseSelectableAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    protected BaseSelectableAdapter(Context context, int layoutId, List<T> objects) {
        super(context, layoutId, objects);
    }

    /**
     * The first item gets a 12dp top margin and the last a 12dp bottom margin, with left and right
     * forced to 0; since all four are set on every call, recycled views drop stale margins. The
     * params must be RecyclerView.LayoutParams or the cast fails.
     */
    protected void setItemMargins(View target, boolean isFirst, boolean isLast) {
        int topMargin = isFirst ? DisplayUtils.dpToPx(12.0F) : 0;
        int bottomMargin = isLast ? DisplayUtils.dpToPx(12.0F) : 0;
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) target.getLayoutParams();
        params.setMargins(0, topMargin, 0, bottomMargin);
        target.setLayoutParams(params);
        setItemBackground(target, isFirst, isLast);
    }

    /**
     * For three items: the first gets the top-rounded background, the middle the plain selector,
     * the last the bottom-rounded selector; a lone item is both first and last and gets the fully
     * rounded one.
     */
    protected void setItemBackground(View target, boolean isFirst, boolean isLast) {
        if (isFirst && isLast) {
            target.setBackgroundResource(R.drawable.bg_corner_ffffff_6dp);
        } else if (isFirst) {
            target.setBackgroundResource(R.drawable.bg_corner_white_6dp_top);
        } else if (isLast) {
            target.setBackgroundResource(R.drawable.bg_corner_white_1a63de19_6dp_bottom_selector);
        } else {
            target.setBackgroundResource(R.drawable.bg_white_1a63de19_selector);
        }
    }

}
