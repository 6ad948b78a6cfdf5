/*
 * Adds spacing around RecyclerView items through getItemOffsets, with the edgeType chosen at
 * construction picking one of seven rules. Types 1 to 6 add spacing on a single side, and types 5
 * and 6 also add it at the far end of the last item. Type 7 spreads spacing evenly across grid
 * columns or around list items. Any other value adds nothing.
 */
package com.hd.smartCharge.base.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * 为RecyclerView的ItemView添加边距，支持GridLayoutManager和LinearLayoutManager
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * 为表格添加水平和垂直边距
     *
     * @param edgeType 偏移类型
     * @param spacing  间距大小
     */
    public GridSpacingItemDecoration(int edgeType, int spacing) {
        this(edgeType, spacing, false);
    }

    /**
     * 为表格添加水平和垂直边距
     *
     * @param edgeType    偏移类型，1~7
     * @param spacing     间距大小
     * @param includeEdge 最外侧是否有边距
     */
    public GridSpacingItemDecoration(int edgeType, int spacing, boolean includeEdge) {
        this.edgeType = edgeType;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    private void getGridOffsets(Rect outRect, int columns, int position) {
        // With 3 columns and spacing 30 and includeEdge, columns 0, 1 and 2 get left/right offsets
        // of 30/10, 20/20 and 10/30, so each gap and both outer edges total 30. Without edges they
        // get 0/20, 10/10 and 20/0. Integer division can make a gap a pixel short when spacing
        // does not divide evenly.
        final int column = position % columns;

        if (includeEdge) {
            /** 在表格的内容和表格的边界之间有边距 */
            final int leftOffset = spacing - column * spacing / columns;
            outRect.left = leftOffset;

            final int rightOffset = (column + 1) * spacing / columns;
            outRect.right = rightOffset;

            // Only the first row gets top spacing, while every row gets bottom spacing, so the
            // rows and both ends are each spacing apart.
            if (position < columns) {
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        } else {
            /** 表格外侧没有边距 */
            final int leftOffset = column * spacing / columns;
            outRect.left = leftOffset;

            final int rightOffset = spacing - (column + 1) * spacing / columns;
            outRect.right = rightOffset;

            // Rows after the first get top spacing and no row gets bottom spacing, so only the
            // gaps between rows are filled.
            if (position >= columns) {
                outRect.top = spacing;
            }
        }
    }

    private void getLayoutOffsets(RecyclerView.LayoutManager layoutManager, int position, Rect outRect) {
        int columns;
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            columns = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof GridLayoutManager) {
            columns = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof LinearLayoutManager) {
            outRect.left = spacing;
            outRect.right = spacing;
            // The test is <= 0, so a view with no adapter position (-1) also gets top spacing.
            if (position <= 0) {
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
            return;
        } else {
            return;
        }
        getGridOffsets(outRect, columns, position);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int pos = parent.getChildAdapterPosition(view);
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();

        // Each case sets only the sides it names and returns.
        switch (this.edgeType) {
            case 3:
                /** 右侧边距 */
                outRect.right = spacing;
                return;
            case 4:
                /** 底部边距 */
                outRect.bottom = spacing;
                return;
            case 5:
                /** 左侧边距，最后一个Item另加右侧边距 */
                outRect.left = spacing;
                // The adapter position is compared with the adapter's item count, so only the
                // final item also gets right spacing.
                if (pos == parent.getAdapter().getItemCount() - 1) {
                    outRect.right = spacing;
                }
                return;
            case 2:
                /** 顶部边距 */
                outRect.top = spacing;
                return;
            case 6:
                /** 顶部边距，最后一个Item另加底部边距 */
                outRect.top = spacing;
                if (pos == parent.getAdapter().getItemCount() - 1) {
                    outRect.bottom = spacing;
                }
                return;
            case 1:
                /** 左侧边距 */
                outRect.left = spacing;
                return;
            case 7:
                /** 按表格或线性列表计算边距 */
                getLayoutOffsets(layoutManager, pos, outRect);
                return;
            default:
                //do nothing.
        }
    }

    /** 边距 */
    private final int spacing;
    /** 最外侧是否有边距 */
    private final boolean includeEdge;
    /** 控制偏移的类型 */
    private final int edgeType;
}
