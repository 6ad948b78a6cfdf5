/*
 * Shows a searchable list of cities and reports the one the user taps through a listener.
 * addCities builds the city list, and each query change filters a copy of that list on a
 * background thread. Results are posted back through a Handler on the thread that built the view,
 * and only the latest query's results reach the adapter. release() drops pending posts and the
 * listener.
 */
package com.hd.smartCharge.ui.home.near.view

import android.content.Context
import android.os.Handler
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import cn.alrebex.it.hdtoolkits.thread.ThreadManager
import com.hd.smartCharge.R
import com.hd.smartCharge.ui.home.near.bean.CityListBean
import com.hd.smartCharge.ui.home.near.city.CitySearchAdapter
import java.util.ArrayList

class CitySearchView : AbsSearchView<CitySearchAdapter> {

    /**
     * Created in the constructor, so it posts to the looper of the constructing thread. It is
     * nulled by release().
     */
    private var handler: Handler? = null
    /**
     * Each query bumps this counter. Example: "b" gets seq 1, then "be" gets seq 2; results for
     * seq 1 that arrive late are dropped.
     */
    private var searchSeq = 0
    private val cities: ArrayList<CityListBean.CityBean> = ArrayList()
    private var listener: OnCitySelectListener? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, set: AttributeSet?) : this(context, set, 0)

    constructor(context: Context, set: AttributeSet?, i: Int) : super(context, set, i) {
        initHandler()
    }

    private fun initHandler() {
        handler = Handler()
    }

    private fun setAdapterData(results: List<CityListBean.CityBean>) {
        mAdapter.setData(results)
    }

    override fun onItemClick(adapterView: View, itemCV: RecyclerView.ViewHolder, i: Int) {
        if (listener != null) {
            val city = mAdapter.getItem(i) as CityListBean.CityBean
            listener!!.onCitySelected(city)
        }
    }

    override fun onItemLongClick(adapterView: View, itemCV: RecyclerView.ViewHolder, i: Int): Boolean {
        return false
    }

    override fun getEmptyDrawable(): Int{
        return R.drawable.icn_search_no_city
    }
    override fun getEmptyText(): Int {
        return R.string.near_search_no_city
    }

    override fun getAdapter(): CitySearchAdapter{
        return CitySearchAdapter(mContext)
    }

    override fun onQueryChanged(query: String) {
        // Incremented before the empty check, so an empty query also cancels any search still in
        // flight.
        val seq = ++searchSeq
        if (TextUtils.isEmpty(query)) {
            setAdapterData(ArrayList<CityListBean.CityBean>())
            return
        }
        // The background thread filters this copy, so later addCities calls never touch the list
        // it iterates.
        val snapshot = ArrayList(cities)
        ThreadManager.getInstance().runInBackground(object: Runnable {
            override fun run() {
                val results = ArrayList<CityListBean.CityBean>()
                if (snapshot.size > 0 && !TextUtils.isEmpty(query)) {
                    // Match the name as typed, or the pinyin ignoring case
                    for (city in snapshot) {
                        // Name matching is case-sensitive, pinyin matching ignores case. Because
                        // of the else-if, a city is added at most once.
                        if (!TextUtils.isEmpty(city.name) && city.name.contains(query)) {
                            results.add(city)
                        } else if (!TextUtils.isEmpty(city.pinyin) && city.pinyin.uppercase().contains(query.uppercase())) {
                            results.add(city)
                        }
                    }
                }
                val h = handler
                if (h != null) {
                    h.post(object: Runnable {
                        override fun run() {
                            // A null handler means release() ran after this post was queued.
                            if (seq != searchSeq || handler == null) {
                                return
                            }
                            setAdapterData(results)
                            updateEmptyState(results.size == 0)
                        }
                    })
                }
            }
        })
    }

    /**
     * Appends only, with no de-duplication. A null or empty list is ignored.
     */
    fun addCities(cities: List<CityListBean.CityBean>?) {
        if (null != cities && !cities.isEmpty()) {
            this.cities.addAll(cities)
        }
    }

    fun setOnCitySelectListener(listener: OnCitySelectListener) {
        this.listener = listener
    }

    fun release() {
        if (handler != null) {
            handler!!.removeCallbacksAndMessages(null)
            handler = null
        }
        this.listener = null
        this.setOnClickListener(null)
    }

    interface OnCitySelectListener {
        fun onCitySelected(city: CityListBean.CityBean)
    }
}
