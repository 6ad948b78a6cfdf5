/*
 * Flattens a list of groups into RecyclerView rows, where each group takes one header row followed
 * by one row per entry in its getItems() list. Positions are mapped on demand by walking the
 * groups from the start (getGroupIndex, getHeaderPosition, getChildIndex), so each lookup costs
 * time in proportion to the number of groups and there is no cached index to keep in sync. Views
 * are created and bound by an ItemProvider and a HeaderProvider that subclasses supply, and these
 * are created lazily on first use. After any change to the groups or to their children, call
 * setItems or refresh so that the row count RecyclerView holds matches the walk.
 */
package cn.alrebex.it.common.ui.adapter.group;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import cn.alrebex.it.common.ui.adapter.base.AdapterItem;

/**
 * 分组表单列表：每组一行组头（{@link HeaderProvider}），其后是组内各行（{@link ItemProvider}）。
 */
public abstract class MultiTypeAdapter<G, C> extends RecyclerView.Adapter<AdapterItem> {

    /**
     * View-type values returned by getItemViewType; onCreateViewHolder compares against
     * TYPE_HEADER to choose between the header provider and the item provider.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    protected Context mContext;

    /**
     * The adapter's own list: setItems copies entries into it rather than keeping the caller's
     * list, but getItems returns it directly, so edits made through getItems need a refresh
     * afterwards.
     */
    private final List<DataItem<G, C>> items = new ArrayList<>();

    private ItemProvider itemProvider;

    private HeaderProvider headerProvider;

    public MultiTypeAdapter(Context context) {
        this.mContext = context;
    }

    protected abstract ItemProvider createItemProvider();

    protected abstract HeaderProvider createHeaderProvider();

    /**
     * Created on first call rather than in the constructor, so createItemProvider runs only after
     * the subclass constructor has finished and may use the subclass's fields.
     */
    private ItemProvider itemProvider() {
        if (itemProvider == null) {
            itemProvider = createItemProvider();
        }
        return itemProvider;
    }

    private HeaderProvider headerProvider() {
        if (headerProvider == null) {
            headerProvider = createHeaderProvider();
        }
        return headerProvider;
    }

    /**
     * A null argument simply leaves the list empty; a full refresh is used because every position
     * can change.
     */
    public void setItems(List<? extends DataItem<G, C>> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    public List<DataItem<G, C>> getItems() {
        return items;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * 第 index 组
     */
    public DataItem<G, C> getItemAtPosition(int index) {
        return items.get(index);
    }

    /**
     * Returns null when there are no groups instead of throwing.
     */
    public DataItem<G, C> getLastItem() {
        return items.isEmpty() ? null : items.get(items.size() - 1);
    }

    /**
     * Each group spans 1 + children rows. With groups of 2 and 3 children, group 0 ends at 3
     * (positions 0–2) and group 1 ends at 7 (positions 3–6), so position 4 gives group 1. A
     * position at or past the total row count gives -1.
     */
    private int getGroupIndex(int position) {
        int start = 0;
        for (int i = 0; i < items.size(); i++) {
            int end = start + 1 + items.get(i).getItems().size();
            if (position < end) {
                return i;
            }
            start = end;
        }
        return -1;
    }

    /**
     * Adds up the spans of all earlier groups; in the example above, group 1's header sits at 0 +
     * (1 + 2) = 3.
     */
    private int getHeaderPosition(int groupIndex) {
        int position = 0;
        for (int i = 0; i < groupIndex; i++) {
            position += 1 + items.get(i).getItems().size();
        }
        return position;
    }

    private int getChildIndex(int position) {
        // Position 4 in the example gives 4 − 3 − 1 = 0, the first child. A header position gives
        // -1. A group index of -1 makes getHeaderPosition return 0, because its loop never runs.
        return position - getHeaderPosition(getGroupIndex(position)) - 1;
    }

    /**
     * 列表位置上的组内数据
     */
    public C getItem(DataItem<G, C> item, int position) {
        // The child index is worked out from position alone, so item must be the group that owns
        // position. Any other group returns the wrong child or throws. A header position asks for
        // index -1 and throws.
        if (item == null) {
            return null;
        }
        return item.getItems().get(getChildIndex(position));
    }

    /**
     * 是否为所在组的第一行
     */
    public boolean isFirst(int position) {
        // Header rows give a child index of -1, so they never count as first.
        return getChildIndex(position) == 0;
    }

    /**
     * 是否为所在组的最后一行
     */
    public boolean isLast(DataItem<G, C> item, int position) {
        // A null group is never last. A header of an empty group gives -1 == -1 and counts as
        // last.
        return item != null && getChildIndex(position) == item.getItems().size() - 1;
    }

    @Override
    public int getItemCount() {
        // One row per group plus one per child; no groups gives 0.
        int count = 0;
        for (DataItem<G, C> group : items) {
            count += 1 + group.getItems().size();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // A row is a header exactly when it sits at the start of its group's span.
        return position == getHeaderPosition(getGroupIndex(position)) ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public AdapterItem onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type only picks the layout; both kinds are inflated the same way through
        // AdapterItem.create.
        int layoutId = viewType == TYPE_HEADER ? headerProvider().getLayoutId() : itemProvider().getLayoutId();
        return AdapterItem.create(mContext, parent, layoutId);
    }

    @Override
    public void onBindViewHolder(AdapterItem holder, int position) {
        // Both row kinds receive the owning group and the raw adapter position; item providers can
        // reach their child with getItem(group, position).
        DataItem<G, C> group = items.get(getGroupIndex(position));
        if (getItemViewType(position) == TYPE_HEADER) {
            headerProvider().convert(holder, group, position);
        } else {
            itemProvider().convert(holder, group, position);
        }
    }

    /**
     * 组内的行
     */
    public abstract class ItemProvider {

        public abstract int getLayoutId();

        /**
         * position is the adapter position, not the index within the group.
         */
        public abstract void convert(AdapterItem holder, DataItem<G, C> item, int position);
    }

    /**
     * 组头
     */
    public abstract class HeaderProvider {

        /**
         * Fixed when the provider is built; only subclasses read it.
         */
        protected final boolean isMore;

        public HeaderProvider(boolean isMore) {
            this.isMore = isMore;
        }

        public abstract int getLayoutId();

        /**
         * Empty by default, so headers with static content need no override.
         */
        public void convert(AdapterItem holder, DataItem<G, C> item, int position) {
        }
    }
}
