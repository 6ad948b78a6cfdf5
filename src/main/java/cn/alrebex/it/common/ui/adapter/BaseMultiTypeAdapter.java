/*
 * Keeps rows in mData and a delegate table keyed by view type. getItemViewType asks the delegates
 * in ascending key order, because SparseArray keeps keys sorted; onCreateViewHolder inflates the
 * chosen delegate's layout and attaches click and long-click listeners once per holder;
 * onBindViewHolder passes the item to convert, which routes it to the delegate for the holder's
 * type. The data methods change mData in place and send the matching notify call.
 */
package cn.alrebex.it.common.ui.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import cn.alrebex.it.common.ui.adapter.base.AdapterItem;
import cn.alrebex.it.common.ui.adapter.base.ItemViewDelegate;

/**
 * 多类型列表适配器：每种行由一个 {@link ItemViewDelegate} 提供布局和绑定，
 * 行类型取第一个 isForViewType 为真的代理的类型值。
 */
public class BaseMultiTypeAdapter<T> extends RecyclerView.Adapter<AdapterItem> {

    protected Context context;

    /**
     * Never null, as the constructors substitute an empty list; a list passed in is used as is,
     * not copied, so outside changes to it need a notify call.
     */
    protected List<T> mData;

    /**
     * Ascending key order decides which delegate wins when several accept the same item.
     */
    private final SparseArray<ItemViewDelegate<T>> delegates = new SparseArray<>();

    private OnItemClickListener onItemClickListener;

    public BaseMultiTypeAdapter(Context context) {
        this(context, null);
    }

    public BaseMultiTypeAdapter(Context context, List<T> data) {
        this.context = context;
        this.mData = data != null ? data : new ArrayList<T>();
    }

    public BaseMultiTypeAdapter<T> addItemViewDelegate(int viewType, ItemViewDelegate<T> delegate) {
        // Each view type maps to one delegate; registering a second one throws rather than
        // replacing it. Returns this so registrations can be chained.
        if (delegates.get(viewType) != null) {
            throw new IllegalArgumentException("An ItemViewDelegate is already registered for viewType " + viewType);
        }
        delegates.put(viewType, delegate);
        return this;
    }

    @Override
    public int getItemViewType(int position) {
        // With no delegates this falls back to RecyclerView's default type 0.
        if (delegates.size() == 0) {
            return super.getItemViewType(position);
        }
        T item = getItem(position);
        for (int i = 0; i < delegates.size(); i++) {
            if (delegates.valueAt(i).isForViewType(item, position)) {
                return delegates.keyAt(i);
            }
        }
        // An item that no delegate accepts fails at layout time.
        throw new IllegalArgumentException("No ItemViewDelegate matches the item at position " + position);
    }

    @Override
    public AdapterItem onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemViewDelegate<T> delegate = delegates.get(viewType);
        final AdapterItem holder = AdapterItem.create(context, parent, delegate.getLayoutId());
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, not captured at bind time, so it stays right
                // after inserts or removals; NO_POSITION is ignored.
                int position = itemPosition(holder, BaseMultiTypeAdapter.this);
                if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(v, holder, position);
                }
            }
        });
        holder.getConvertView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position = itemPosition(holder, BaseMultiTypeAdapter.this);
                if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    // The listener decides whether the long press is consumed; without one, false
                    // lets normal handling continue.
                    return onItemClickListener.onItemLongClick(v, holder, position);
                }
                return false;
            }
        });
        return holder;
    }

    /**
     * The row's position among the adapter's own items. A wrapping adapter (XRecyclerView's,
     * PullLayoutAdapter) adds header rows before them, and no other rows; the holder's adapter
     * position counts those headers.
     */
    public static int itemPosition(RecyclerView.ViewHolder holder, RecyclerView.Adapter<?> adapter) {
        int position = holder.getAdapterPosition();
        RecyclerView list = (RecyclerView) holder.itemView.getParent();
        // Returned unchanged when there is no position, when the row is detached, or when this
        // adapter is set directly on the list.
        if (position == RecyclerView.NO_POSITION || list == null || list.getAdapter() == adapter) {
            return position;
        }
        // Subtracts the header rows, counted as the wrapper's items minus this adapter's; e.g. a
        // wrapper with 2 headers over 10 items reports 12, so adapter position 5 becomes item 3.
        return position - (list.getAdapter().getItemCount() - adapter.getItemCount());
    }

    @Override
    public void onBindViewHolder(AdapterItem holder, int position) {
        convert(holder, getItem(position), position);
    }

    /**
     * 绑定一行：交给该行类型的代理
     */
    protected void convert(AdapterItem holder, T t, int position) {
        // Picks the delegate by the holder's type rather than rerunning isForViewType, so a row
        // binds with the delegate whose layout it was created from.
        ItemViewDelegate<T> delegate = delegates.get(holder.getItemViewType());
        if (delegate != null) {
            delegate.convert(holder, t, position);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public T getItem(int position) {
        return mData.get(position);
    }

    public T getLastItem() {
        // Null when there are no rows.
        return mData.isEmpty() ? null : mData.get(mData.size() - 1);
    }

    public List<T> getData() {
        // The live backing list; changes made through it need a notify call.
        return mData;
    }

    public boolean isEmpty() {
        return mData.isEmpty();
    }

    /**
     * 替换全部数据
     */
    public void setData(List<? extends T> data) {
        // Copied first, so passing getData() itself is not emptied by clear() before it is added
        // back.
        List<T> items = new ArrayList<T>();
        if (data != null) {
            items.addAll(data);
        }
        mData.clear();
        mData.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * 在末尾追加数据
     */
    public void addData(List<? extends T> data) {
        if (data == null || data.isEmpty()) {
            return;
        }
        int start = mData.size();
        mData.addAll(data);
        // Notifies from the old size; e.g. 4 rows plus 3 new inserts positions 4 to 6.
        notifyItemRangeInserted(start, data.size());
    }

    public void add(T item) {
        mData.add(item);
        notifyItemInserted(mData.size() - 1);
    }

    public void clear() {
        mData.clear();
        notifyDataSetChanged();
    }

    public void refreshItem(int position) {
        // Rebinds that row through onBindViewHolder.
        notifyItemChanged(position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {

        void onItemClick(View view, RecyclerView.ViewHolder holder, int position);

        boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position);
    }
}
