/*
 * Shows a vertical list of items and reports the tapped item to an OnItemPickListener. The adapter
 * is created lazily on the first non-null setItems call and forwards clicks back to this view. The
 * same listener also binds each row through onItemPickedWithHolder, so it supplies both the row
 * content and the pick handling. The width is fixed after construction to a share of the screen
 * width.
 */
package com.hd.smartCharge.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hd.smartCharge.R;
import cn.alrebex.it.common.ui.adapter.BaseMultiTypeAdapter;
import cn.alrebex.it.common.ui.adapter.BaseRecyclerAdapter;
import cn.alrebex.it.common.ui.adapter.base.AdapterItem;
import cn.alrebex.it.hdtoolkits.display.DisplayUtils;

import java.util.List;

public final class ItemPickView<T> extends RecyclerView implements BaseMultiTypeAdapter.OnItemClickListener {
   private ItemPickView<T>.ItemPickAdapter adapter;
   /**
    * Set through setMItemPickListener; while it is null, rows are bound with nothing and clicks
    * are ignored.
    */
   private OnItemPickListener<T> listener;

   private final void initAdapter() {
      // LinearLayoutManager with orientation 1 (VERTICAL), not reversed.
      this.setLayoutManager(new LinearLayoutManager(this.getContext(), 1, false));
      this.adapter = new ItemPickAdapter(this.getContext(), R.layout.item_view_list_dialog);
      ItemPickView<T>.ItemPickAdapter pickAdapter = this.adapter;
      if(pickAdapter != null) {
         pickAdapter.setOnItemClickListener((BaseMultiTypeAdapter.OnItemClickListener)this);
      }

      this.setAdapter(this.adapter);
   }

   @Override
   public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
      OnItemPickListener<T> pickListener = this.listener;
      if(pickListener != null) {
         ItemPickView<T>.ItemPickAdapter pickAdapter = this.adapter;
         T item;
         if(pickAdapter != null) {
            item = pickAdapter.getItem(position);
         } else {
            item = null;
         }

         // item is null only when no adapter exists.
         pickListener.onItemPicked(item, position);
      }

   }

   @Override
   public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
      // Returns false, so long presses are not consumed.
      return false;
   }

   public final OnItemPickListener<T> getMItemPickListener() {
      return this.listener;
   }

   public final void setItems(List<? extends T> items) {
      // A null list is ignored and leaves the existing rows in place.
      if(items != null) {
         if(this.getAdapter() == null) {
            // The adapter is built only once, when a list first arrives and no adapter is set.
            this.initAdapter();
         }

         ItemPickView<T>.ItemPickAdapter pickAdapter = this.adapter;
         if(pickAdapter != null) {
            pickAdapter.setData(items);
         }

      }
   }

   public final void setMItemPickListener(OnItemPickListener<T> listener) {
      this.listener = listener;
   }

   public final void setOffset(int x, int y) {
      // Shifts the drawn view by x, y pixels without changing its layout position.
      this.setTranslationX((float)x);
      this.setTranslationY((float)y);
   }

   public ItemPickView(Context context) {
      this(context, (AttributeSet)null);
   }

   public ItemPickView(Context context, AttributeSet attrs) {
      this(context, attrs, 0);
   }

   public ItemPickView(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      // Deferred with post, so it runs on the UI thread once the view is attached and has layout
      // params.
      this.post((Runnable)(new Runnable() {
         @Override
         public final void run() {
            // The width is three quarters of the screen width minus the 80dp dimension: 1080 px
            // and 240 px give 840 * 3 / 4 = 630.
            ItemPickView.this.getLayoutParams().width = (DisplayUtils.getScreenWidth() - ItemPickView.this.getResources().getDimensionPixelSize(R.dimen.dimen_80dp)) * 3 / 4;
            ItemPickView.this.requestLayout();
         }
      }));
   }

   public final class ItemPickAdapter extends BaseRecyclerAdapter<T> {
      @Override
      protected void convert(AdapterItem holder, T item, int position) {
         // Binding is left entirely to the listener; without one, the inflated row keeps its
         // layout defaults.
         OnItemPickListener<T> pickListener = ItemPickView.this.getMItemPickListener();
         if(pickListener != null) {
            pickListener.onItemPickedWithHolder(item, holder, position);
         }

      }

      public ItemPickAdapter(Context context, int layoutId) {
         super(context, layoutId);
      }
   }

   public interface OnItemPickListener<T> {
      void onItemPicked(T item, int position);

      void onItemPickedWithHolder(T item, AdapterItem holder, int position);
   }
}
