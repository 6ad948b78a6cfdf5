/*
 * Runs the charge-station search screen. Typing in the search field sends association requests
 * (type 0) through the presenter. The IME search key or a tapped history chip sends a paged
 * keyword search (type 1). Presenter callbacks route each response by request code to either the
 * result view or the association view, and show it only while the field still has text. Search
 * history lives in the SearchHistory singleton: it is drawn as chips, extended on each keyword
 * result, saved in onPause and cleared through a confirm dialog. searchKeyword and currentPage are
 * shared by the text watcher, paging and response handling.
 */
package com.hd.smartCharge.ui.home.near.activity

import android.content.res.ColorStateList
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.alibaba.android.arouter.facade.annotation.Route
import com.ralsalio.analytics.android.sdk.RalsaLioAutoTrackHelper
import com.ralsalio.analytics.android.sdk.RalsaLioInstrumented
import com.google.android.material.chip.Chip
import cn.alrebex.it.hdtoolkits.network.NetworkUtils
import cn.alrebex.it.hdtoolkits.keyboard.KeyboardUtils
import cn.alrebex.it.hdtoolkits.toast.ToastUtils
import com.hd.smartCharge.R
import com.hd.smartCharge.base.activity.BaseChargeMvpActivity
import com.hd.smartCharge.base.presenter.BasePresenter
import com.hd.smartCharge.base.widget.CommonDialogFragment
import com.hd.smartCharge.ui.home.near.contract.ChargeStationListContract
import com.hd.smartCharge.ui.home.near.bean.ChargeStationListBean
import com.hd.smartCharge.ui.home.near.presenter.SearchStationPresenter
import com.hd.smartCharge.ui.home.near.station.SearchHistory
import com.hd.smartCharge.ui.home.near.view.ChargeStationSearchView

import kotlinx.android.synthetic.main.activity_charge_station_search.*

// Request types: 1 = keyword search (result list), 0 = association suggestions
@Route(path = "/charge/station_search")
class ChargeStationSearchActivity : BaseChargeMvpActivity<BasePresenter<*>>(), View.OnClickListener,
    ChargeStationListContract.ChargeStationListView, ChargeStationSearchView.SearchListener {

    // Assigned in refreshHistoryTags, which initViews calls, so reading it before initViews would
    // throw.
    private lateinit var searchHistoryTags: List<String>
    // Last trimmed keyword sent for suggestions. It stops repeat requests for the same text and is
    // the tag recorded in history when results arrive.
    private var searchKeyword: String = ""
    private var pageSize = 10
    // Taken from the server's currentPage on each keyword response; onLoadMore asks for this value
    // plus one.
    private var currentPage = 1
    // History chips longer than this are cut to their first 25 characters before searching.
    private val maxKeywordLength = 25

    override fun getLayoutId(): Int {
        return R.layout.activity_charge_station_search
    }

    override fun isToolbarEnabled(): Boolean {
        return false
    }

    // Every presenter call casts presenter to SearchStationPresenter, so the presenter made here
    // must keep that type.
    protected fun createSearchPresenter(): SearchStationPresenter {
        return SearchStationPresenter()
    }

    @RalsaLioInstrumented
    override fun onClick(v: View) {
        when (v.id) {
            R.id.search_delete -> {
                // Setting empty text fires afterTextChanged with an empty keyword, which resets
                // searchKeyword, rebuilds the history chips and hides suggestions.
                station_search_et.setText("")
                station_search_et.setSelection(0)
                station_search_et.requestFocus()
            }
            R.id.charge_station_search_cancel -> finish()
            R.id.station_search_result -> station_search_result.visibility = View.GONE
            R.id.charge_station_search_clear_history -> {
                CommonDialogFragment.create()
                    .setTitle(getString(R.string.charge_station_delete_history_title))
                    .setContent(getString(R.string.charge_station_search_history_label))
                    .setButtonClickListener(object : CommonDialogFragment.OnButtonClickListener {
                        override fun onButtonClick(which: Int) {
                            // Button index 0 is treated as the confirm choice. After clearing,
                            // refreshHistoryTags finds no tags and shows the empty view instead.
                            if (which == 0) {
                                SearchHistory.INSTANCE.clearHistory()
                                charge_station_search_tag_layout.removeAllViews()
                                refreshHistoryTags()
                            }
                        }
                    }).show(supportFragmentManager, "charging_dialog")
            }
        }
        RalsaLioAutoTrackHelper.trackViewOnClick(v)
    }

    override fun onPause() {
        super.onPause()
        // Writes the in-memory history out whenever the screen leaves the foreground.
        SearchHistory.INSTANCE.saveHistory()
    }

    override fun createPresenter(): BasePresenter<*>? {
        return createSearchPresenter()
    }

    override fun initViews() {
        super.initViews()
        charge_station_search_tv_empty_view.setTextViewStyle(R.drawable.ic_search)
        charge_station_search_tv_empty_view.setWording(R.string.charge_station_search_no_history)
        refreshHistoryTags()
        // The result view reports paging through onLoadMore and this listener.
        station_search_result.mSearchListener = this
        charge_station_search_clear_history.setOnClickListener(this)
        charge_station_search_cancel.setOnClickListener(this)
        search_delete.setOnClickListener(this)
        station_search_et.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Searches only when the trimmed text is non-empty. Otherwise it returns false so
                // the editor's default action handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (station_search_et.text.trim().isNotEmpty()) {
                        searchStations()
                        return true
                    }
                }
                return false
            }
        })
        station_search_et.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Trimming makes "abc " and "abc" the same keyword, so adding a trailing space
                // sends no new request.
                val newKeyword = s.trim().toString()
                if (newKeyword.isNotEmpty()) {
                    // Only a changed keyword restarts paging at page 1 and requests suggestions.
                    if (newKeyword != searchKeyword) {
                        currentPage = 1
                        searchKeyword = newKeyword
                        (presenter as SearchStationPresenter?)?.searchStations(newKeyword, 0, pageSize, currentPage)
                    }
                    search_delete.visibility = View.VISIBLE
                } else {
                    searchKeyword = ""
                    search_delete.visibility = View.GONE
                    charge_station_search_tag_layout.removeAllViews()
                    refreshHistoryTags()
                    station_search_association.visibility = View.GONE
                }
                // Any edit hides the keyword result list, so older results are never shown under
                // different text.
                station_search_result.visibility = View.GONE
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

        })
        station_search_et.requestFocus()
    }

    // Uses the raw, untrimmed field text and the next page after the last one the server
    // confirmed.
    override fun onLoadMore(type: Int) {
        (presenter as SearchStationPresenter?)?.searchStations(
            station_search_et.text.toString(),
            type,
            pageSize,
            currentPage + 1
        )
    }

    override fun showStationList(requestCode: Int, response: ChargeStationListBean?) {
        hideLoading()
        val stations = response?.rows
        if (requestCode == 1) {
            station_search_result?.stopRefresh()
            // A null response falls back to page 1, and its total of 0 makes hasMore false.
            currentPage = response?.currentPage ?: 1
            // With total 25 and pageSize 10: on page 2, 25 > 20 gives true; on page 3, 25 > 30
            // gives false.
            station_search_result.hasMore = (response?.total ?: 0) > (pageSize * currentPage)
            // Runs on every keyword response, load-more pages included.
            SearchHistory.INSTANCE.addSearchTag(searchKeyword.trim())
            // Page 1 replaces the list; later pages go through setStations.
            if (currentPage == 1) {
                station_search_result.replaceStations(stations)
            } else {
                station_search_result.setStations(stations)
            }
            // If the field was emptied while the request was in flight, the result is hidden and
            // cleared rather than shown.
            if (station_search_et.text.isNotEmpty()) {
                setResultVisibility(View.VISIBLE)
            } else {
                setResultVisibility(View.GONE)
            }
        } else {
            // Suggestions are filtered by the current keyword and are never paged.
            station_search_association.filter(searchKeyword)
            station_search_association.replaceStations(stations)
            station_search_association.hasMore = false
            if (station_search_et.text.isNotEmpty()) {
                setAssociationVisibility(View.VISIBLE)
            } else {
                setAssociationVisibility(View.GONE)
            }
        }
    }

    // Shows the server message as a toast, then keeps whichever list matches the request code
    // visible only if the field still has text.
    override fun showStationListError(requestCode: Int, code: String, msg: String) {
        hideLoading()
        ToastUtils.showFormatted(msg)
        if (requestCode == 1) {
            station_search_result?.stopRefresh()
            if (station_search_et.text.isNotEmpty()) {
                station_search_result.refreshAdapter()
                setResultVisibility(View.VISIBLE)
            } else {
                setResultVisibility(View.GONE)
            }
        } else {
            if (station_search_et.text.isNotEmpty()) {
                station_search_association.refreshAdapter()
                setAssociationVisibility(View.VISIBLE)
            } else {
                setAssociationVisibility(View.GONE)
            }
        }
    }

    private fun refreshHistoryTags() {
        searchHistoryTags = SearchHistory.INSTANCE.getHistory()
        // A non-empty history rebuilds every chip from scratch. An empty one hides the history
        // group and lets the empty view pick its state from network connectivity.
        if (searchHistoryTags.size > 0) {
            charge_station_search_tag_layout.removeAllViews()
            for (tag in searchHistoryTags) {
                charge_station_search_tag_layout.addView(createHistoryChip(tag))
            }
            setHistoryVisibility(View.VISIBLE)
            charge_station_search_tv_empty_view.hide()
        } else {
            setHistoryVisibility(View.GONE)
            charge_station_search_tv_empty_view.showResult(NetworkUtils.isNetworkConnected())
        }
    }

    private fun searchStations() {
        // A keyword search always restarts at page 1 and sends the untrimmed field text.
        KeyboardUtils.hideKeyboard(station_search_et)
        currentPage = 1
        (presenter as SearchStationPresenter?)?.searchStations(station_search_et.text.toString(), 1, pageSize, currentPage)
    }

    // Builds a single-line, end-ellipsized chip that puts its tag into the search field and starts
    // a search when tapped.
    private fun createHistoryChip(tag: String): Chip {
        val chip = Chip(this).apply {
            chipCornerRadius = resources.getDimensionPixelSize(R.dimen.dimen_6dp).toFloat()
            text = tag
            chipBackgroundColor =
                ColorStateList.valueOf(ContextCompat.getColor(this.context, R.color.color_white))
            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.txt_size_14sp).toFloat())
            setTextColor(ContextCompat.getColor(this@ChargeStationSearchActivity, R.color.color_title_text))
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
            setOnClickListener { view ->
                setSearchText(tag)
                RalsaLioAutoTrackHelper.trackViewOnClick(view)
            }
        }
        return chip
    }

    // Example: a 30-character tag becomes its first 25 characters.
    private fun setSearchText(text: String) {
        var searchText: String = text
        if (text.length > maxKeywordLength) {
            searchText = text.substring(0, maxKeywordLength)
        }
        // searchKeyword is set before setText, so the text watcher sees an unchanged keyword and
        // skips the suggestion request. That holds because tags are stored trimmed.
        searchKeyword = searchText
        station_search_et.setText(searchText)
        station_search_et.setSelection(searchText.length)
        station_search_et.clearFocus()
        // A spinner is shown here only; showStationList and showStationListError hide it.
        showLoading()
        searchStations()
    }

    // The chips, label and clear button are shown or hidden together.
    private fun setHistoryVisibility(visibility: Int) {
        charge_station_search_tag_layout.setVisibility(visibility)
        charge_station_search_history_label.setVisibility(visibility)
        charge_station_search_clear_history.setVisibility(visibility)
    }

    private fun setAssociationVisibility(visibility: Int) {
        station_search_association.visibility = visibility
        // Any non-visible state also empties the list, so no old suggestions reappear.
        if (visibility != View.VISIBLE) {
            station_search_association.clearStations()
        }
    }

    private fun setResultVisibility(visibility: Int) {
        station_search_result.visibility = visibility
        // Same rule as the association view: hiding the result list clears its stations.
        if (visibility != View.VISIBLE) {
            station_search_result.clearStations()
        }
    }
}
