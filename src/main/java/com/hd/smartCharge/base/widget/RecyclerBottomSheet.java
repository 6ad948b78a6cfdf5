/*
 * A bottom sheet dialog whose content is a single vertical RecyclerView from layout_recycler_view.
 * The constructor inflates the layout and gives the list a LinearLayoutManager; setAdapter
 * attaches an adapter, and show rebinds it. Each step looks the list up by id and does nothing if
 * the list is absent.
 */
package com.hd.smartCharge.base.widget;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.alrebex.it.common.ui.adapter.base.AdapterItem;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.hd.smartCharge.base.R;

public final class RecyclerBottomSheet extends BottomSheetDialog {
    
    public RecyclerBottomSheet(Context context) {
        // Theme 0 leaves the theme choice to BottomSheetDialog.
        this(context,0);
    }
    
    public RecyclerBottomSheet(Context context, int theme) {
        super(context, theme);
        
        setContentView(R.layout.layout_recycler_view);
        
        initRecyclerView(context);
    }
    
    private final void initRecyclerView(Context context){
        
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        
        if(recyclerView != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
        }
    }
    
    public final void setAdapter(RecyclerView.Adapter<AdapterItem> adapter){
        
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        
        if(recyclerView != null){
            recyclerView.setAdapter(adapter);
        }
    }

    @Override
    public void show() {
        super.show();
    
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
    
        if(recyclerView != null) {
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if(adapter != null){
                // Refreshing after super.show() rebinds every row to the adapter's current data
                // each time the sheet opens.
                adapter.notifyDataSetChanged();
            }
        }
    
    }
}
