/*
 * Wraps whatever adapter is set in an inner adapter that puts the registered header views at
 * positions 0 to n-1 and moves the real items down by n. The wrapper observes the real adapter and
 * forwards each change with positions offset by the header count, so the list stays in step.
 * setAdapter and destroy detach that observer before dropping the wrapper. The outer view and the
 * wrapper share one list of header views.
 */
package com.hd.smartCharge.base.widget.xrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView that shows header views above the adapter's items. It draws no refresh header
 * or load-more footer of its own (a pull layout around it does that); the two switches record
 * whether they are on.
 */
public class XRecyclerView extends RecyclerView {

    /**
     * Header view types start here: header i gets type 100000 + i, so an inner adapter's own view
     * types must stay out of that range or they would be built as headers.
     */
    private static final int HEADER_TYPE_BASE = 100000;

    private final List<View> headerViews = new ArrayList<>();
    private WrapAdapter wrapAdapter;
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Headers appear in the order added; once an adapter is set the whole list is refreshed,
     * because every item position moves by one.
     */
    public void addHeaderView(View view) {
        headerViews.add(view);
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
    }

    /**
     * Drops the header views and the wrapped adapter.
     */
    public void destroy() {
        headerViews.clear();
        if (wrapAdapter != null) {
            wrapAdapter.inner.unregisterAdapterDataObserver(wrapAdapter.observer);
            wrapAdapter = null;
        }
        super.setAdapter(null);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The old wrapper's observer is detached first so the previous adapter stops pushing
        // changes into a wrapper no longer shown; a null adapter leaves no wrapper at all.
        if (wrapAdapter != null) {
            wrapAdapter.inner.unregisterAdapterDataObserver(wrapAdapter.observer);
        }
        wrapAdapter = adapter == null ? null : new WrapAdapter(adapter);
        super.setAdapter(wrapAdapter);
    }

    private final class WrapAdapter extends Adapter<ViewHolder> {

        private final Adapter inner;

        private final AdapterDataObserver observer = new AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                // Inner positions are shifted past the headers: with 2 headers, 3 items inserted
                // at inner position 0 are reported at positions 2 to 4.
                notifyItemRangeChanged(positionStart + headerViews.size(), itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + headerViews.size(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + headerViews.size(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // A move is not translated into a move notification; the whole list is refreshed
                // instead.
                notifyDataSetChanged();
            }
        };

        WrapAdapter(Adapter inner) {
            this.inner = inner;
            inner.registerAdapterDataObserver(observer);
        }

        @Override
        public int getItemViewType(int position) {
            if (position < headerViews.size()) {
                return HEADER_TYPE_BASE + position;
            }
            return inner.getItemViewType(position - headerViews.size());
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            int header = viewType - HEADER_TYPE_BASE;
            if (header >= 0 && header < headerViews.size()) {
                View view = headerViews.get(header);
                // A View can have only one parent, so a header still attached to an earlier parent
                // is detached before the holder hands it to the list.
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                return new ViewHolder(view) {
                };
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Header rows have nothing to bind; only rows past the headers reach the inner
            // adapter, with the header offset removed.
            if (position >= headerViews.size()) {
                inner.onBindViewHolder(holder, position - headerViews.size());
            }
        }

        @Override
        public int getItemCount() {
            return headerViews.size() + inner.getItemCount();
        }
    }
}
