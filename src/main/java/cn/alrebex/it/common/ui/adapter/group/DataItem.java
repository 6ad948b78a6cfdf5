/*
 * Holds one group and its expanded flag; getChildCount reports 0 while collapsed, which hides a
 * group's rows without removing them from items.
 */
package cn.alrebex.it.common.ui.adapter.group;

import java.util.ArrayList;
import java.util.List;

/**
 * 分组列表的一组：组头数据和组内各项，可展开或折叠（默认展开）。
 */
public class DataItem<G, C> {

    private G groupItem;

    private List<C> items;

    private boolean expanded = true;

    public DataItem(G groupItem, List<C> items) {
        this.groupItem = groupItem;
        // Null becomes an empty list, so items is never null.
        this.items = items != null ? items : new ArrayList<C>();
    }

    public G getGroupItem() {
        return groupItem;
    }

    public void setGroupItem(G groupItem) {
        this.groupItem = groupItem;
    }

    public List<C> getItems() {
        return items;
    }

    public void setItems(List<C> items) {
        this.items = items != null ? items : new ArrayList<C>();
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public int getChildCount() {
        // Counts rows shown under the header, not stored items; getItems always returns them all.
        return expanded ? items.size() : 0;
    }
}
