/*
 * Draws section headers over a RecyclerView and reserves room above the first item of each
 * section. getItemOffsets adds a top inset equal to the header height where isFirstInSection
 * holds. onDrawOver walks the visible children and draws one header per change in header text. The
 * topmost child's header is pinned to the top until the next section's header pushes it up, as
 * worked out by getHeaderOffset. Header holders are created once per header id, measured against
 * the list width and kept in headerCache. An empty header text means a position has no header.
 */
package com.hd.smartCharge.ui.view.stickyheaderlist;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public final class StickyHeaderDecoration extends RecyclerView.ItemDecoration {

    public StickyHeaderDecoration(StickyHeaderAdapter<RecyclerView.ViewHolder> adapter) {
        this.adapter = adapter;
    }

    /**
     * By default the header sits just above its item and is clamped to 0 so it sticks at the top.
     * For the topmost child only, it finds the first following child with different header text.
     * That child's header top is its Y minus both header heights, and a negative value is returned
     * to slide the sticky header up. Example: sticky height 40, next item Y 70 and next header
     * height 40 give 70 - 40 - 40 = -10, so 10 px of the sticky header are off screen.
     */
    private int getHeaderOffset(RecyclerView recyclerView, View view, View stickyHeader, int position, int index) {
        RecyclerView.ViewHolder headerView;
        Integer headerHeight;
        View nextHeaderView;
        int y = (int) (view.getY() - ((float) stickyHeader.getHeight()));
        if (recyclerView != null && index == 0) {
            int childCount = recyclerView.getChildCount();
            StickyHeaderAdapter<RecyclerView.ViewHolder> stickyHeaderAdapter = adapter;
            String headerText = null;
            if (stickyHeaderAdapter != null) {
                headerText = stickyHeaderAdapter.getHeaderText(position);
            }
            String header = headerText != null ? headerText : "";
            for (int i = 1; i < childCount; i++) {
                int childPosition = recyclerView.getChildAdapterPosition(recyclerView.getChildAt(i));
                if (childPosition != -1) {
                    StickyHeaderAdapter<RecyclerView.ViewHolder> stickyHeaderAdapter2 = adapter;
                    String headerText2 = null;
                    if (stickyHeaderAdapter2 != null) {
                        headerText2 = stickyHeaderAdapter2.getHeaderText(childPosition);
                    }
                    String header2 = headerText2 != null ? headerText2 : "";
                        if (!TextUtils.equals(header2, header)) {
                            View next = recyclerView.getChildAt(i);
                            int y2 = ((int) next.getY()) - stickyHeader.getHeight();
                            headerView = getHeaderView(recyclerView, childPosition);
                            if (headerView == null || (nextHeaderView = headerView.itemView) == null) {
                                headerHeight = null;
                            } else {
                                headerHeight = Integer.valueOf(nextHeaderView.getHeight());
                            }
                            int offset = y2 - headerHeight.intValue();
                            if (offset < 0) {
                                return offset;
                            }
                            break;
                        }

                }
            }
        }
        return Math.max(0, y);
    }

    /**
     * On a cache miss the header is created, given an exact width equal to the list width minus
     * horizontal padding and an unspecified height, then laid out at 0,0. This is needed because
     * it is never attached to the list and would otherwise have no size to draw or to report as an
     * offset. The item view must carry layout params, as when inflated against a parent.
     */
    private RecyclerView.ViewHolder getHeaderView(RecyclerView recyclerView, int position) {
        StickyHeaderAdapter<RecyclerView.ViewHolder> stickyHeaderAdapter = adapter;
        int headerId = stickyHeaderAdapter == null ? -1 : stickyHeaderAdapter.getHeaderId(position);
        RecyclerView.ViewHolder holder = headerCache.get(headerId);
        if (holder == null) {
            StickyHeaderAdapter<RecyclerView.ViewHolder> stickyHeaderAdapter2 = adapter;
            if (stickyHeaderAdapter2 != null) {
                holder = stickyHeaderAdapter2.onCreateHeaderViewHolder((ViewGroup) recyclerView);
                View view = holder.itemView;
                int makeMeasureSpec = View.MeasureSpec.makeMeasureSpec(recyclerView.getMeasuredWidth(), View.MeasureSpec.EXACTLY);
                int makeMeasureSpec2 = View.MeasureSpec.makeMeasureSpec(recyclerView.getMeasuredHeight(), View.MeasureSpec.UNSPECIFIED);
                view.measure(ViewGroup.getChildMeasureSpec(makeMeasureSpec, recyclerView.getPaddingLeft() + recyclerView.getPaddingRight(), view.getLayoutParams().width), ViewGroup.getChildMeasureSpec(makeMeasureSpec2, recyclerView.getPaddingTop() + recyclerView.getPaddingBottom(), view.getLayoutParams().height));
                view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
                headerCache.put(headerId, holder);
            }
        }
        return holder;
    }

    /**
     * Position 0 always starts a section; otherwise a section starts wherever the header text
     * differs from the previous position's. TextUtils.equals treats two nulls as equal.
     */
    private boolean isFirstInSection(int position) {
        if (position == 0) {
            return true;
        }
        StickyHeaderAdapter<RecyclerView.ViewHolder> stickyHeaderAdapter = adapter;
        String previousHeaderText = null;
        String headerText = stickyHeaderAdapter == null ? null : stickyHeaderAdapter.getHeaderText(position);
        StickyHeaderAdapter<RecyclerView.ViewHolder> stickyHeaderAdapter2 = adapter;
        if (stickyHeaderAdapter2 != null) {
            previousHeaderText = stickyHeaderAdapter2.getHeaderText(position - 1);
        }
        return !TextUtils.equals(headerText, previousHeaderText);
    }

    /**
     * Only an empty string counts as having no header; a null text also passes this check.
     */
    private boolean hasHeaderText(int position) {
        StickyHeaderAdapter<RecyclerView.ViewHolder> stickyHeaderAdapter = adapter;
        String headerText = null;
        if (stickyHeaderAdapter != null) headerText = stickyHeaderAdapter.getHeaderText(position);
        return !TextUtils.equals(headerText, "");
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView recyclerView, RecyclerView.State state) {
        super.onDrawOver(canvas, recyclerView, state);
        int childCount = recyclerView.getChildCount();
        // Tracks the last drawn header text so each section gets one header among the visible
        // children. The topmost child gets one even when it is not its section's first item, which
        // is what makes it sticky.
        String previousHeader = "";
        for (int i = 0; i < childCount; i++) {
            View childAt = recyclerView.getChildAt(i);
            int position = recyclerView.getChildAdapterPosition(childAt);
            if (position != -1 && hasHeaderText(position)) {
                StickyHeaderAdapter<RecyclerView.ViewHolder> stickyHeaderAdapter = adapter;
                String headerText = stickyHeaderAdapter == null ? null : stickyHeaderAdapter.getHeaderText(position);
                String currentHeader = headerText == null ? "" : headerText;
                if (!TextUtils.equals(currentHeader, previousHeader)) {
                    // Holders are shared per header id, so binding happens on every draw to show
                    // this position's data.
                    RecyclerView.ViewHolder headerView = getHeaderView(recyclerView, position);
                    StickyHeaderAdapter<RecyclerView.ViewHolder> stickyHeaderAdapter2 = adapter;
                    if (stickyHeaderAdapter2 != null && null != headerView)  {
                        stickyHeaderAdapter2.onBindHeaderViewHolder(headerView, position);
                    }
                    View view = headerView == null ? null : headerView.itemView;
                    if (view != null) {
                        // Save and restore keep the translation from leaking into later headers
                        // and other decorations.
                        canvas.save();
                        int left = childAt.getLeft();
                        float headerOffset = (float) getHeaderOffset(recyclerView, childAt, view, position, i);
                        canvas.translate(left, headerOffset);
                        view.setTranslationY(left);
                        view.setTranslationY(headerOffset);
                        view.draw(canvas);
                        canvas.restore();
                        previousHeader = currentHeader;
                    }
                }
            }
        }
    }

    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        // The cached, pre-measured header supplies its height here, before it has ever been drawn.
        int position = recyclerView.getChildAdapterPosition(view);
        RecyclerView.ViewHolder holder;
        View headerView;
        int height;
        if (position != -1 && hasHeaderText(position) && isFirstInSection(position)
                && (holder = getHeaderView(recyclerView, position)) != null && (headerView = holder.itemView) != null) {
            height = headerView.getHeight();
        } else {
            height = 0;
        }
        rect.set(0, height, 0, 0);
    }

    private StickyHeaderAdapter<RecyclerView.ViewHolder> adapter;
    private SparseArray<RecyclerView.ViewHolder> headerCache = new SparseArray<>();
}
