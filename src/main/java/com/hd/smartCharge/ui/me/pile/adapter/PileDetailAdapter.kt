/*
 * Grouped RecyclerView adapter for a pile-building detail, where each group header is a string
 * resource id and each child is a label/value pair whose row type decides how the pair is drawn.
 * HeaderItem switches the header background and arrow rotation by expanded state and forwards
 * expand toggles to listener. CommonItem shows both strings as text, ExtraItem loads the value as
 * an image URL, and StepItem turns the value into a step time and status icon. Every child type
 * gives the last child of a group a rounded-bottom background so the group reads as one card.
 */
package com.hd.smartCharge.ui.me.pile.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import cn.alrebex.it.common.ui.adapter.base.AdapterItem
import cn.alrebex.it.common.ui.adapter.group.DataItem
import cn.alrebex.it.common.ui.adapter.group.GroupedRecyclerAdapter
import cn.alrebex.it.hdtoolkits.display.DisplayUtils
import com.hd.smartCharge.R
import com.hd.smartCharge.base.util.ImageLoader

class PileDetailAdapter(context: Context) : GroupedRecyclerAdapter<Int, Pair<String, String>>(context) {

    /**
     * When null, expand toggles are not reported to anyone.
     */
    var listener: ExpandListener? = null

    /**
     * Appends a CommonItem only when showCommonItems is true, then always a StepItem, in that
     * order.
     */
    fun updateItems(showCommonItems: Boolean) {
        if (showCommonItems) {
            addChildItem(CommonItem())
        }
        addChildItem(StepItem())
    }

    /**
     * Default child item types: three CommonItem followed by one ExtraItem, in this order.
     */
    override fun buildItems(): List<ChildItemType> {
        val result = mutableListOf<ChildItemType>()
        result.add(CommonItem())
        result.add(CommonItem())
        result.add(CommonItem())
        result.add(ExtraItem())
        return result
    }

    override fun createHeaderItem(): GroupItemType {
        return HeaderItem()
    }

    inner class HeaderItem : GroupItemType() {
        override fun getLayoutRes(): Int {
            return R.layout.item_view_header_with_arrow
        }

        /**
         * The group value is a string resource id, set through setTextRes.
         */
        override fun bindView(vh: AdapterItem, item: DataItem<Int, Pair<String, String>>, position: Int) {
            super.bindView(vh, item, position)
            vh.setTextRes(R.id.header_title, item.getGroupItem())
            // An expanded header gets a top-rounded background to join its children and an arrow
            // at -90 degrees; a collapsed one is fully rounded with the arrow at 90.
            if (item.isExpanded) {
                vh.itemView.setBackgroundResource(R.drawable.bg_corner_white_6dp_top)
                vh.getView<View>(R.id.header_arrow).rotation = -90f
            } else {
                vh.itemView.setBackgroundResource(R.drawable.bg_corner_white_6dp)
                vh.getView<View>(R.id.header_arrow).rotation = 90f
            }
        }

        override fun notifyExpandChanged(vh: AdapterItem, open: Boolean, position: Int) {
            // Passes the toggle on with its position; nothing happens if listener is null.
            listener?.onExpandChanged(open, position)
        }
    }

    inner class CommonItem : ChildItemType() {
        override fun getLayoutRes(): Int {
            return R.layout.item_build_pile_detail_common
        }

        override fun bindView(vh: AdapterItem, item: DataItem<Int, Pair<String, String>>, position: Int) {
            val data = getChildData(item, position)
            vh.setText(R.id.build_pile_item_name, data.first)
            vh.setText(R.id.build_pile_item_value, data.second)
            // The last child closes the card with rounded bottom corners; others use the plain
            // selector background.
            if (isLastChild(item, position)) {
                vh.itemView.setBackgroundResource(R.drawable.bg_corner_white_6dp_bottom)
            } else {
                vh.itemView.setBackgroundResource(R.drawable.bg_white_1a63de19_selector)
            }
        }
    }

    inner class ExtraItem : ChildItemType() {
        override fun getLayoutRes(): Int {
            return R.layout.item_build_pile_detail_extra
        }

        override fun bindView(vh: AdapterItem, item: DataItem<Int, Pair<String, String>>, position: Int) {
            val data = getChildData(item, position)
            vh.setText(R.id.build_pile_extra_name, data.first)
            // An empty second value skips the image load, so no URL request is made.
            if (data.second.isNotEmpty()) {
                ImageLoader.loadUrlImage(mContext, vh.getView<ImageView>(R.id.build_pile_extra_image), data.second)
            }
            if (isLastChild(item, position)) {
                vh.itemView.setBackgroundResource(R.drawable.bg_corner_white_6dp_bottom)
            } else {
                vh.itemView.setBackgroundResource(R.drawable.bg_white_1a63de19_selector)
            }
        }
    }

    inner class StepItem : ChildItemType() {
        override fun getLayoutRes(): Int {
            return R.layout.item_build_pile_detail_step
        }

        override fun bindView(vh: AdapterItem, item: DataItem<Int, Pair<String, String>>, position: Int) {
            val data = getChildData(item, position)
            vh.setText(R.id.build_pile_step_name, data.first)
            val iconRes: Int
            if (data.second.isNotEmpty()) {
                // Example: "10:30waiting" shows "10:30" with the waiting icon; "10:30" shows the
                // complete icon; "" clears the time and shows the wait icon. replace removes every
                // occurrence of "waiting", not just a suffix.
                if (data.second.contains("waiting")) {
                    vh.setText(R.id.build_pile_step_time, data.second.replace("waiting", ""))
                    iconRes = R.drawable.shape_build_pile_step_waiting
                } else {
                    vh.setText(R.id.build_pile_step_time, data.second)
                    iconRes = R.drawable.shape_build_pile_step_complete
                }
            } else {
                vh.setText(R.id.build_pile_step_time, "")
                iconRes = R.drawable.shape_build_pile_step_wait
            }
            vh.setImageResource(R.id.build_pile_step_status, iconRes)
            val last = isLastChild(item, position)
            // The connector line is hidden on the last step so it does not run past the final
            // item.
            vh.setVisible(R.id.build_pile_line, !last)
            if (last) {
                vh.convertView.setBackgroundResource(R.drawable.bg_corner_white_6dp_bottom)
            } else {
                vh.convertView.setBackgroundResource(R.drawable.bg_white_1a63de19_selector)
            }
            // The cast assumes RecyclerView.LayoutParams; the last step gets a 12dp bottom margin,
            // and others get 0 explicitly so a recycled view does not keep it.
            val layoutParams = vh.convertView.layoutParams as RecyclerView.LayoutParams
            layoutParams.setMargins(0, 0, 0, if (last) DisplayUtils.dpToPx(12f) else 0)
        }
    }

    /**
     * Implemented by the screen hosting this adapter to learn when a group header is opened or
     * closed.
     */
    interface ExpandListener {
        /**
         * 展开或者折叠
         * @param open true-展开，false-折叠
         * @param groupPosition 组的position
         */
        fun onExpandChanged(open: Boolean, groupPosition: Int)
    }

}
