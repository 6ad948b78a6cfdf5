/*
 * Draws divider lines between RecyclerView items and reserves space for them, choosing grid or
 * list handling from the type of layout manager. getItemOffsets pushes items apart by the divider
 * size unless drawing inside is enabled. onDraw then paints the drawable into that gap or, when
 * drawing inside, over the items' edges. In grids every attached child gets a bottom line, plus a
 * right line unless it is in the last column; in lists every attached child except the last gets a
 * line after it.
 */
package com.hd.smartCharge.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.hd.smartCharge.base.R;

/**
 * 为RecyclerView添加分隔符，可添加水平分隔符或垂直分隔符
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    public DividerItemDecoration(@NonNull Context context) {
        // Uses the default line_divider drawable, 1 pixel thick.
        this(context, 1);
    }

    public DividerItemDecoration(Context context, @DrawableRes int dividerDrawable, int offset) {
        this(context, ContextCompat.getDrawable(context, dividerDrawable), offset);
    }

    public DividerItemDecoration(Context context, int dividerSize) {
        this(context, R.drawable.line_divider, dividerSize);
    }

    public DividerItemDecoration(Context context, Drawable mDivider, int mDividerSize) {
        this(context, mDivider, mDividerSize, 0);
    }

    /**
     * A null divider is replaced by line_divider, so the resource and two-argument constructors
     * still get a drawable. Dividers start out drawn outside the items, with offsets reserving
     * their space.
     */
    public DividerItemDecoration(Context context, Drawable divider, int dividerSize, int padding) {
        if (divider == null) {
            mDivider = ContextCompat.getDrawable(context, R.drawable.line_divider);
        } else {
            mDivider = divider;
        }
        mDividerSize = dividerSize;
        this.padding = padding;
        isDrawInside = false;
    }

    /**
     * 绘制表格分隔符
     *
     * @param parent  RecyclerView
     * @param columns 列数
     */
    private void drawGridDividers(Canvas canvas, RecyclerView parent, int columns) {
        int i, drawSize = 0;
        // When drawing inside, each line moves back by its own thickness into the item. For
        // example, a child bottom of 200 with size 2 gives a line from 198 to 200 instead of 200
        // to 202.
        if (isDrawInside) {
            /** 分隔线绘制在表格内侧 */
            drawSize = mDividerSize;
        }
        int childCount = parent.getChildCount();
        for (i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            /** 计算下分隔线绘制的区域并绘制 */
            int left = child.getLeft() + params.leftMargin + padding;
            // The right end is also pulled in by drawSize when drawing inside.
            int right = child.getRight() - params.rightMargin - padding - drawSize;
            int top = child.getBottom() + params.bottomMargin - drawSize;
            int bottom = top + mDividerSize;

            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(canvas);

            // The column test uses the child's index among attached views, not its adapter
            // position: with 3 columns, children at indices 2, 5 and 8 get no right line.
            int itemCount = i + 1;
            /** 当前item不在最右侧时才显示右侧分隔线 */
            if (itemCount % columns != 0) {
                /** 计算右侧分隔线区域并绘制 */
                left = child.getRight() + params.rightMargin - drawSize;
                right = left + mDividerSize;
                top = child.getTop() + params.topMargin + padding;
                bottom = child.getBottom() - params.bottomMargin - padding - drawSize;

                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(canvas);
            }
        }
    }

    /**
     * 绘制列表分隔符
     */
    private void drawLinearDividers(Canvas canvas, RecyclerView parent, boolean isHorizontal) {
        int i, left, right, top, bottom, drawSize = 0;
        if (isDrawInside) {
            /** 分隔线绘制在列表内侧 */
            drawSize = mDividerSize;
        }
        int childCount = parent.getChildCount();
        // The loop stops one short, so the last attached child gets no line after it.
        for (i = 0; i < childCount - 1; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // isHorizontal is true for a vertical list, whose lines run across the parent's full
            // width minus its padding and the divider padding.
            if (isHorizontal) {
                left = parent.getPaddingLeft() + padding;
                right = parent.getWidth() - parent.getPaddingRight() - padding;
                top = child.getBottom() + params.bottomMargin - drawSize;
                bottom = top + mDividerSize;
            } else {
                left = child.getRight() + params.rightMargin - drawSize;
                right = left + mDividerSize;
                top = parent.getPaddingTop() + padding;
                bottom = parent.getHeight() - parent.getPaddingBottom() - padding;
            }

            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(canvas);
        }
    }

    /**
     * 计算Item在表格内的偏移量
     *
     * @param columns 列数
     * @param current 当前Item编号
     */
    private void getGridItemOffsets(Rect outRect, int columns, int current) {
        /** 分隔线不绘制在表格内侧则增加Item的偏移量 */
        int offset = 0;
        if (!isDrawInside) {
            offset = mDividerSize;
        }

        // Here current is the adapter position: with 3 columns, positions 2, 5 and 8 get only a
        // bottom offset. A position of -1 gives itemCount 0, which is treated the same way.
        int itemCount = current + 1;
        /** 当前Item在最右侧时不设置右侧偏移量 */
        if (itemCount % columns == 0) {
            outRect.set(0, 0, 0, offset);
        } else {
            outRect.set(0, 0, offset, offset);
        }
    }

    /**
     * 计算Item在列表内的偏移量
     *
     * @param orientation 列表方向
     */
    private void getLinearItemOffsets(Rect outRect, int orientation) {
        /** 分隔线不绘制在列表内侧则增加Item的偏移量 */
        int offset = 0;
        if (!isDrawInside) {
            offset = mDividerSize;
        }

        // Every item, including the last, gets the offset after it in the scroll direction.
        if (orientation == LinearLayoutManager.VERTICAL) {
            /** 为每个Item增加底部偏移量 */
            outRect.set(0, 0, 0, offset);
        } else {
            /** 为每个Item增加右侧偏移量 */
            outRect.set(0, 0, offset, 0);
        }
    }

    /**
     * 分割线在控件开头或结尾预留空间
     */
    public void setDividerPadding(int padding) {
        this.padding = padding;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        int columnCount;
        // GridLayoutManager extends LinearLayoutManager, so it has to be tested before the linear
        // case or grids would get list dividers; other layout managers get no drawing.
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            columnCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof GridLayoutManager) {
            columnCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof LinearLayoutManager) {
            drawLinearDividers(c, parent, ((LinearLayoutManager) layoutManager).getOrientation() == LinearLayoutManager.VERTICAL);
            return;
        } else {
            return;
        }
        drawGridDividers(c, parent, columnCount);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        int columnCount;
        // Same order as in onDraw, so grids are never handled as lists; unknown layout managers
        // get no offset.
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            columnCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof GridLayoutManager) {
            columnCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof LinearLayoutManager) {
            getLinearItemOffsets(outRect, ((LinearLayoutManager) layoutManager).getOrientation());
            return;
        } else {
            return;
        }
        int pos = parent.getChildAdapterPosition(view);
        getGridItemOffsets(outRect, columnCount, pos);
    }

    /**
     * The flag is read on every offset and draw call, so the reserved space and the line position
     * switch together.
     */
    public void setDrawInside(boolean drawInside) {
        isDrawInside = drawInside;
    }

    /** 分隔线Drawable设置 */
    private final Drawable mDivider;
    /** 分隔线尺寸，水平列表分隔线的尺寸为高度，垂直则为宽度 */
    private final int mDividerSize;
    /**
     * false by default: the line sits in space reserved by the offsets.
     */
    private boolean isDrawInside;
    /**分割线在控件的开头或结尾预留空间*/
    private int padding;
}
