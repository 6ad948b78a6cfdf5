/*
 * Registers one delegate under view type 0 that accepts every item, inflates the given layout and
 * binds by calling back into the subclass.
 */
package cn.alrebex.it.common.ui.adapter;

import android.content.Context;

import java.util.List;

import cn.alrebex.it.common.ui.adapter.base.AdapterItem;
import cn.alrebex.it.common.ui.adapter.base.ItemViewDelegate;

/**
 * 单一布局的列表适配器，子类在 {@link #convert(AdapterItem, Object, int)} 中绑定每一行。
 */
public abstract class BaseRecyclerAdapter<T> extends BaseMultiTypeAdapter<T> {

    public BaseRecyclerAdapter(Context context, int layoutId) {
        this(context, layoutId, null);
    }

    public BaseRecyclerAdapter(Context context, final int layoutId, List<T> data) {
        super(context, data);
        // This delegate accepts all items, so any delegate added later with a larger type is never
        // chosen.
        addItemViewDelegate(0, new ItemViewDelegate<T>() {
            @Override
            public int getLayoutId() {
                return layoutId;
            }

            @Override
            public boolean isForViewType(T item, int position) {
                return true;
            }

            @Override
            public void convert(AdapterItem holder, T t, int position) {
                BaseRecyclerAdapter.this.convert(holder, t, position);
            }
        });
    }

    /**
     * Redeclared abstract over the routing version, so onBindViewHolder reaches the subclass
     * binding directly.
     */
    @Override
    protected abstract void convert(AdapterItem holder, T t, int position);
}
