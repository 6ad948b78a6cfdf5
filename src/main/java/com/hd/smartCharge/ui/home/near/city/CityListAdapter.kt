/*
 * Backs a city list that keeps an optional header row at position 0; a header is any row whose
 * sortLetters is empty. The two view delegates registered in init, under types 0 and 1, pick their
 * layout by the same empty-or-not test. The SectionIndexer methods map between a row and the
 * character code of the first character of its sortLetters. The city delegate uses them to show a
 * letter only on the first row of each group. setHeader and setCities both edit mData so the
 * header stays first, then redraw the whole list.
 */
package com.hd.smartCharge.ui.home.near.city

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.SectionIndexer
import android.widget.TextView
import cn.alrebex.it.common.ui.adapter.BaseMultiTypeAdapter
import cn.alrebex.it.common.ui.adapter.base.AdapterItem
import cn.alrebex.it.common.ui.adapter.base.ItemViewDelegate
import com.hd.smartCharge.R
import com.hd.smartCharge.ui.home.near.bean.CityListBean

class CityListAdapter(context: Context) : BaseMultiTypeAdapter<CityListBean.CityBean>(context),
        SectionIndexer {
    override fun getSections(): Array<Any>? {
        return null
    }

    override fun getPositionForSection(section: Int): Int {
        // Position 0 is the header row, so the search starts at 1
        for (i in 1 until itemCount) {
            val sortStr = mData[i].sortLetters
            if (!TextUtils.isEmpty(sortStr)) {
                val firstChar = sortStr!!.uppercase()[0]
                // Compares the code of the uppercased first letter with section: a row sorted
                // under "b" gives 'B' = 66, so section 66 returns the first such row, and -1 means
                // no row matched.
                if (firstChar.toInt() == section) {
                    return i
                }
            }
        }
        return -1
    }

    override fun getSectionForPosition(position: Int): Int {
        // Expects every row after position 0 to have non-empty sortLetters, since it reads the
        // first character without a check.
        return if (position == 0) -1 else mData[position].sortLetters!![0].toInt()
    }

    /**
     * The header row (the located city) stays at position 0; a later call replaces it.
     */
    fun setHeader(head: CityListBean.CityBean) {
        // An existing header, found by its empty sortLetters, is overwritten so that a second
        // header never stacks above the first.
        if (mData.isNotEmpty() && TextUtils.isEmpty(mData[0].sortLetters)) {
            mData[0] = head
        } else {
            mData.add(0, head)
        }
        notifyDataSetChanged()
    }

    /**
     * Replaces the city rows and keeps the header row.
     */
    fun setCities(cities: List<CityListBean.CityBean>) {
        // Saves the header before clear() so it can be put back in front of the new cities.
        val head = if (mData.isNotEmpty() && TextUtils.isEmpty(mData[0].sortLetters)) mData[0] else null
        mData.clear()
        if (head != null) {
            mData.add(head)
        }
        mData.addAll(cities)
        notifyDataSetChanged()
    }

    private inner class CityHeadDelegate : ItemViewDelegate<CityListBean.CityBean> {
        override fun getLayoutId(): Int = R.layout.near_recycle_item_city_head

        override fun convert(holder: AdapterItem?, bean: CityListBean.CityBean?, position: Int) {
            if (holder == null || bean == null) {
                return
            }

            // Shows the name in the error colour only when it equals the location-error string.
            holder.setTextColorRes(R.id.tv_city_head,
                    if (context.getString(R.string.near_location_error) == bean.name) R.color.color_location_error else R.color.color_title_text)
            holder.setText(R.id.tv_city_head, bean.name)
        }

        override fun isForViewType(item: CityListBean.CityBean, position: Int): Boolean {
            return TextUtils.isEmpty(item.sortLetters)
        }
    }

    private inner class CityItemDelegate : ItemViewDelegate<CityListBean.CityBean> {
        override fun getLayoutId(): Int = R.layout.near_recycle_item_city

        override fun convert(holder: AdapterItem?, bean: CityListBean.CityBean?, position: Int) {
            if (null == holder || null == bean) {
                return
            }

            val section = getSectionForPosition(position)
            val tvCityLetter: TextView = holder.getView(R.id.tv_city_letter)
            // The letter shows only when this row is the first in its section.
            if (position == getPositionForSection(section)) {

                tvCityLetter.visibility = View.VISIBLE
                tvCityLetter.text = bean.sortLetters
            } else {
                tvCityLetter.visibility = View.GONE
            }
            val tvCityName = holder.getView<TextView>(R.id.tv_city_name)
            tvCityName.text = bean.name
        }

        override fun isForViewType(item: CityListBean.CityBean, position: Int): Boolean {
            return !TextUtils.isEmpty(item.sortLetters)
        }
    }



    init {
        addItemViewDelegate(0, CityHeadDelegate())
        addItemViewDelegate(1, CityItemDelegate())
    }

    companion object

}
