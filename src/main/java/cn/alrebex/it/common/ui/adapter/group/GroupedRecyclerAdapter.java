/*
 * Flattens the groups into one position space: each group takes a header row plus getChildCount
 * rows, so positions are found by summing counts from the start. Header rows share one view type;
 * a child row's type is its group index, capped at the last ChildItemType, so later groups reuse
 * that one. The header and child types are created on first use. A header click toggles its
 * group's flag and refreshes the whole list.
 */
package cn.alrebex.it.common.ui.adapter.group;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import cn.alrebex.it.common.ui.adapter.BaseMultiTypeAdapter;
import cn.alrebex.it.common.ui.adapter.base.AdapterItem;

/**
 * 可展开的分组列表：每组一行组头（点击展开/折叠），展开时其后是组内各行。
 * 第 n 组的组内行用第 n 个 {@link ChildItemType}（{@link #buildItems()} 给出，{@link #addChildItem} 追加）。
 */
public abstract class GroupedRecyclerAdapter<G, C> extends RecyclerView.Adapter<AdapterItem> {

    /**
     * Negative, so it cannot clash with child types, which are list indexes from 0.
     */
    private static final int TYPE_HEADER = -1;

    protected Context mContext;

    private final List<DataItem<G, C>> groups = new ArrayList<>();

    /**
     * Built from buildItems on first access and copied, so addChildItem appends to this adapter's
     * list, not the one buildItems returned.
     */
    private List<ChildItemType> childItems;

    private GroupItemType headerItem;

    public GroupedRecyclerAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * 各组的组内行类型，按组的顺序
     */
    protected abstract List<ChildItemType> buildItems();

    protected abstract GroupItemType createHeaderItem();

    public void addChildItem(ChildItemType childItemType) {
        childItems().add(childItemType);
    }

    private List<ChildItemType> childItems() {
        if (childItems == null) {
            childItems = new ArrayList<>(buildItems());
        }
        return childItems;
    }

    private GroupItemType headerItem() {
        if (headerItem == null) {
            headerItem = createHeaderItem();
        }
        return headerItem;
    }

    public void setData(List<? extends DataItem<G, C>> data) {
        groups.clear();
        if (data != null) {
            groups.addAll(data);
        }
        notifyDataSetChanged();
    }

    public List<DataItem<G, C>> getData() {
        return groups;
    }

    /**
     * 列表位置所在组的序号
     */
    public int getGroupIndex(int position) {
        // Each group spans start to end, end excluded; e.g. a group showing 2 children and then a
        // collapsed group span 0–2 and 3, so position 3 is group 1.
        int start = 0;
        for (int i = 0; i < groups.size(); i++) {
            int end = start + 1 + groups.get(i).getChildCount();
            if (position < end) {
                return i;
            }
            start = end;
        }
        // -1 for a position past the last row.
        return -1;
    }

    /**
     * 组头的列表位置
     */
    public int getHeaderPosition(int groupIndex) {
        int position = 0;
        for (int i = 0; i < groupIndex; i++) {
            // Sums the rows of earlier groups; e.g. for group 1 above this gives 3.
            position += 1 + groups.get(i).getChildCount();
        }
        return position;
    }

    private int getChildIndex(DataItem<G, C> item, int position) {
        // indexOf compares with equals, which DataItem does not override, so the same instance
        // must be passed; child 0 is the row right after the header.
        return position - getHeaderPosition(groups.indexOf(item)) - 1;
    }

    public C getChildData(DataItem<G, C> item, int position) {
        return item.getItems().get(getChildIndex(item, position));
    }

    public boolean isLastChild(DataItem<G, C> item, int position) {
        return getChildIndex(item, position) == item.getItems().size() - 1;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (DataItem<G, C> group : groups) {
            // Recomputed on every call, in time linear in the number of groups.
            count += 1 + group.getChildCount();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int groupIndex = getGroupIndex(position);
        // A position is a header exactly when it equals its group's start.
        if (position == getHeaderPosition(groupIndex)) {
            return TYPE_HEADER;
        }
        // E.g. with two child types, group 0 uses type 0 and groups 1, 2 and 3 all use type 1.
        return Math.min(groupIndex, childItems().size() - 1);
    }

    @Override
    public AdapterItem onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            final AdapterItem holder = AdapterItem.create(mContext, parent, headerItem().getLayoutRes());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = BaseMultiTypeAdapter.itemPosition(holder, GroupedRecyclerAdapter.this);
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // The group is found from the current position, so it is right even after
                    // earlier groups changed size.
                    DataItem<G, C> group = groups.get(getGroupIndex(position));
                    group.setExpanded(!group.isExpanded());
                    // The whole list is refreshed because every later position shifts by this
                    // group's child count.
                    notifyDataSetChanged();
                    // Receives the state after the toggle.
                    headerItem().notifyExpandChanged(holder, group.isExpanded(), position);
                }
            });
            return holder;
        }
        // Here viewType is an index into the child types, already capped by getItemViewType.
        return AdapterItem.create(mContext, parent, childItems().get(viewType).getLayoutRes());
    }

    @Override
    public void onBindViewHolder(AdapterItem holder, int position) {
        DataItem<G, C> group = groups.get(getGroupIndex(position));
        int viewType = getItemViewType(position);
        if (viewType == TYPE_HEADER) {
            headerItem().bindView(holder, group, position);
        } else {
            childItems().get(viewType).bindView(holder, group, position);
        }
    }

    /**
     * 组头
     */
    public abstract class GroupItemType {

        public abstract int getLayoutRes();

        /**
         * Optional; binds nothing by default.
         */
        public void bindView(AdapterItem holder, DataItem<G, C> item, int position) {
        }

        /**
         * 组头点击后组已展开（open 为 true）或已折叠
         */
        public void notifyExpandChanged(AdapterItem holder, boolean open, int position) {
        }
    }

    /**
     * 组内的一行
     */
    public abstract class ChildItemType {

        public abstract int getLayoutRes();

        /**
         * position is the list position; getChildData turns it into the child within item.
         */
        public abstract void bindView(AdapterItem holder, DataItem<G, C> item, int position);
    }
}
