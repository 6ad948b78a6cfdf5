/*
 * Wraps another RecyclerView adapter and puts fixed header views in front of its rows: positions
 * below getHeaderCount() are headers, and every later position maps to the inner adapter shifted
 * down by that count. An observer registered on the inner adapter re-sends its change
 * notifications shifted up by the current header count, so RecyclerView sees positions consistent
 * with the wrapper. Header view types are the header index added to a large negative base and are
 * decoded back in onCreateViewHolder.
 */
package cn.alrebex.it.common.ui.adapter.pull;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 在列表内容前加若干头部视图的包装适配器，内容由被包装的适配器提供。
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class PullLayoutAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // Header view type = base + index, e.g. header 1 gets Integer.MIN_VALUE / 2 + 1. Half of
    // MIN_VALUE leaves room for many headers without overflow.
    private static final int TYPE_HEADER_BASE = Integer.MIN_VALUE / 2;

    private final RecyclerView.Adapter inner;

    private final List<View> headerViews = new ArrayList<>();

    public PullLayoutAdapter(RecyclerView.Adapter adapter) {
        this.inner = adapter;
        inner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                // Inner positions move up by the header count: with 2 headers, a change to inner
                // item 0 is reported at position 2.
                notifyItemRangeChanged(positionStart + getHeaderCount(), itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart + getHeaderCount(), itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + getHeaderCount(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + getHeaderCount(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // Moves are reported as a full refresh instead of a shifted move.
                notifyDataSetChanged();
            }
        });
    }

    public RecyclerView.Adapter getInnerAdapter() {
        return inner;
    }

    public void addHeaderView(View view) {
        // A full refresh is needed because every inner row moves down by one.
        headerViews.add(view);
        notifyDataSetChanged();
    }

    public int getHeaderCount() {
        return headerViews.size();
    }

    @Override
    public int getItemCount() {
        return headerViews.size() + inner.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headerViews.size()) {
            // Encodes the header index into the view type so that each header gets its own type
            // and holder.
            return TYPE_HEADER_BASE + position;
        }
        return inner.getItemViewType(position - headerViews.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inverse of getItemViewType: only values in [0, headerCount) count as headers, and
        // all other types go to the inner adapter.
        int headerIndex = viewType - TYPE_HEADER_BASE;
        if (headerIndex >= 0 && headerIndex < headerViews.size()) {
            View header = headerViews.get(headerIndex);
            // A View can have only one parent, so a header instance still attached from an earlier
            // holder is detached before it is wrapped again; otherwise adding it would throw.
            if (header.getParent() instanceof ViewGroup) {
                ((ViewGroup) header.getParent()).removeView(header);
            }
            // Headers without layout params get full width and wrap-content height.
            if (header.getLayoutParams() == null) {
                header.setLayoutParams(new RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // ViewHolder is abstract, so an empty anonymous subclass wraps the header view.
            return new RecyclerView.ViewHolder(header) {
            };
        }
        return inner.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header rows are ready-made views with nothing to bind; all other rows are bound by the
        // inner adapter at the shifted position.
        if (position >= headerViews.size()) {
            inner.onBindViewHolder(holder, position - headerViews.size());
        }
    }
}
