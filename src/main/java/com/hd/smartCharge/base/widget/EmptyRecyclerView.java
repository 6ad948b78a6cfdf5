/*
 * A RecyclerView that tells an EmptyListener whether its adapter has items. It keeps one observer
 * registered with the current adapter and moves it on each setAdapter call. That observer calls
 * refreshEmptyState on full changes, inserts and removals. An item count of zero or less triggers
 * onEmpty; any other count triggers onContentShown.
 */
package com.hd.smartCharge.base.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class EmptyRecyclerView extends RecyclerView {
    
  private EmptyListener listener;
  
  /**
   * Range changes and moves do not trigger a refresh, and neither one alters the item count.
   */
  private final AdapterDataObserver dataObserver = 
      new AdapterDataObserver() {
        @Override
        public void onChanged() {
          super.onChanged();
          refreshEmptyState();
        }
        
        @Override public void onItemRangeInserted(int positionStart, int itemCount) {
          super.onItemRangeInserted(positionStart, itemCount);
          refreshEmptyState();
        }
        
        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
          super.onItemRangeRemoved(positionStart, itemCount);
          refreshEmptyState();
        }
      };
  
  public EmptyRecyclerView(Context context) {
    super(context);
  }
  
  public EmptyRecyclerView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }
  
  @Override
  public void setAdapter(Adapter adapter) {
    // Unregistering from the old adapter first stops it from driving this view's listener after it
    // has been replaced.
    Adapter oldAdapter = getAdapter();
    if (oldAdapter != null) {
      oldAdapter.unregisterAdapterDataObserver(dataObserver);
    }
    super.setAdapter(adapter);
    if (adapter != null) {
      // No refresh runs here, so callers who want the initial state call refreshEmptyState after
      // setting the adapter and the listener.
      adapter.registerAdapterDataObserver(dataObserver);
    }
  }

  public void setListener(EmptyListener listener) {
    this.listener = listener;
  }
  
  public void refreshEmptyState() {
    if (getAdapter() == null) {
      return;
    }
    if (getAdapter().getItemCount() <= 0) {
      if (listener != null) {
        listener.onEmpty();
      }
    } else {
      if (listener != null) {
        listener.onContentShown();
      }
    }
  }

  public interface EmptyListener {
    void onEmpty();
    
    void onContentShown();
  }
  
}
