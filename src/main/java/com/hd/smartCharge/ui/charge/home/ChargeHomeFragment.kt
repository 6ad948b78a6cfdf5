/*
 * Runs the charging home screen: a pull-to-refresh list of nearby stations for the selected city,
 * with an ad banner and a header layout above it, and header buttons that open other screens. The
 * city comes from one of three places: a location fix taken after the location permission is
 * granted, the city picker through onActivityResult, or StationRepository through onCityChanged.
 * Each of these ends in refreshData, which goes back to page 1 and asks the presenter for
 * stations. The presenter answers through showStations, showAds, showSystemNotice and showMessage,
 * and showStations and showMessage both end in stopRefresh, which also redraws the empty-state
 * header. Views are reached through the cached v() lookup, so they exist only between
 * onViewCreated and onDestroyView, where the cache is cleared.
 */
package com.hd.smartCharge.ui.charge.home

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.ralsalio.analytics.android.sdk.RalsaLioAutoTrackHelper
import com.ralsalio.analytics.android.sdk.RalsaLioInstrumented
import com.hd.smartCharge.R
import com.hd.smartCharge.base.fragment.MvpFragment
import com.hd.smartCharge.base.presenter.BasePresenter
import com.hd.smartCharge.base.util.ImageLoader
import com.hd.smartCharge.base.widget.CommonDialogFragment
import com.hd.smartCharge.base.widget.RedPointImageView
import com.hd.smartCharge.base.widget.banner.OnBannerListener
import com.hd.smartCharge.base.widget.refresh.EasyPullLayoutJ
import com.hd.smartCharge.base.widget.refresh.LoadingTextHeaderView
import com.hd.smartCharge.base.widget.refresh.TextLoadMoreFooterView
import com.hd.smartCharge.base.widget.xrecyclerview.XRecyclerView
import com.hd.smartCharge.nativepay.network.NetworkUtils
import com.hd.smartCharge.router.ChargeRouter
import com.hd.smartCharge.ui.charge.adapter.ChargeStationAdapter
import com.hd.smartCharge.ui.charge.contract.StationNoticeContract
import com.hd.smartCharge.ui.charge.presenter.ChargeHomePresenter
import com.hd.smartCharge.ui.home.ad.Row
import com.hd.smartCharge.ui.home.message.net.response.SystemNoticeBean
import com.hd.smartCharge.ui.home.near.DistanceUtils
import com.hd.smartCharge.ui.home.near.activity.CityListActivity
import com.hd.smartCharge.ui.home.near.activity.NearMainActivity
import com.hd.smartCharge.ui.home.near.bean.ChargeStationBean
import com.hd.smartCharge.ui.home.near.bean.CityListBean
import com.hd.smartCharge.ui.home.near.station.LocationHelper
import com.hd.smartCharge.ui.home.near.station.StationRepository
import com.hd.smartCharge.ui.view.MarqueeView
import com.hd.smartCharge.ui.view.banner.AdRouter
import com.hd.smartCharge.ui.view.banner.HomeBannerView
import com.hd.smartCharge.usercenter.manager.LoginManager
import cn.alrebex.it.common.ui.adapter.BaseMultiTypeAdapter
import cn.alrebex.it.common.ui.widget.StatusBarUtils
import cn.alrebex.it.hdtoolkits.display.DisplayUtils
import cn.alrebex.it.hdtoolkits.phone.PhoneUtils
import cn.alrebex.it.hdtoolkits.toast.ToastUtils
import cn.alrebex.it.logger.Logger

class ChargeHomeFragment : MvpFragment<ChargeHomePresenter>(), View.OnClickListener, BaseMultiTypeAdapter.OnItemClickListener, OnBannerListener<Row>, StationNoticeContract.View, StationRepository.CityChangeListener {

    /**
     * Created in setupRecycler. Until then, updateEmptyState returns early and station results are
     * dropped.
     */
    private var adapter: ChargeStationAdapter? = null
    /**
     * One header TextView reused for three messages: offline, no stations, and no location.
     */
    private var errorView: TextView? = null
    private var bannerView: HomeBannerView? = null
    private var locationHelper: LocationHelper? = null
    /**
     * Copied from the last showStations call. It decides whether a pull-up loads another page or
     * only shows the footer's no-more state.
     */
    private var hasMore = true
    /**
     * Read and cleared only when the page becomes visible, where a true value forces a page-1
     * reload instead of the city resync.
     */
    private var needsReload = false
    /**
     * Last page number reported by the presenter. loadNextPage asks for page + 1, so after page 2
     * arrives a pull-up requests 3. refreshData resets it to 1.
     */
    private var page = 1
    /**
     * Null means no city yet. loadStations then only stops the refresh, and updateEmptyState shows
     * the no-location message. startLocation sets it back to null so that the next fix is
     * accepted.
     */
    private var selectedCity: CityListBean.CityBean? = null
    /**
     * Created lazily on first lookup. Maps a view id to the view found in the fragment's root.
     */
    private var viewCache: HashMap<Int, View?>? = null
    /**
     * Takes one fix per start, because the helper is stopped on the first callback. If a city was
     * chosen in the meantime, the fix is dropped. Otherwise a CityBean is built from the fix's
     * city name and coordinates, stored in the repository and loaded from page 1.
     */
    private val locationListener: BDAbstractLocationListener = object : BDAbstractLocationListener() {
        override fun onReceiveLocation(location: BDLocation?) {
            if (locationHelper != null) {
                locationHelper!!.stop()
            }
            // Stopping comes before this check, so an ignored fix still ends location updates.
            if (selectedCity != null) {
                return
            }
            if (location != null && !TextUtils.isEmpty(location.city)) {
                val city = location.city
                setLocationText(city)
                StationRepository.INSTANCE.setUserLatitude(location.latitude)
                StationRepository.INSTANCE.setUserLongitude(location.longitude)
                selectedCity = CityListBean.CityBean()
                selectedCity!!.name = location.city
                selectedCity!!.lat = location.latitude
                selectedCity!!.lng = location.longitude
                StationRepository.INSTANCE.setSelectedCity(selectedCity)
                refreshData(false)
            }
            // Runs even when the fix had no city, so the no-location message stays correct.
            updateEmptyState()
            if (!DistanceUtils.isValidLocation(location)) {
                ToastUtils.showFormatted(DistanceUtils.buildErrorMessage(context, location))
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_home

    /**
     * Registers for repository city changes and requests the location permission, which leads to
     * startLocation or a denial toast. Ads load at the same time, independent of location.
     */
    override fun onLazyLoad() {
        super.onLazyLoad()
        StationRepository.INSTANCE.setCityChangeListener(this)
        ChargePermissionsKt.requestLocationPermission(this)
        (presenter as ChargeHomePresenter?)?.loadAds()
    }

    override fun createPresenter(): ChargeHomePresenter? {
        return newPresenter()
    }

    /**
     * createPresenter delegates here, so the presenter type is built in one place.
     */
    protected fun newPresenter(): ChargeHomePresenter? {
        return ChargeHomePresenter()
    }

    fun onCallPermissionDenied() {
        ToastUtils.showLong(R.string.text_call_phone_permission_tips)
    }

    fun onCallPermissionRefused() {
        ToastUtils.showLong(R.string.text_call_phone_permission_tips)
    }

    override fun onDefaultClick() {
        ChargeRouter.openStep(context)
    }

    /**
     * While selectedCity is still null, the empty-state update shows the no-location message.
     */
    fun onLocationPermissionDenied() {
        ToastUtils.showLong(R.string.location_permission_denied_tips)
        updateEmptyState()
    }

    fun onLocationPermissionGranted() {
        startLocation()
    }

    /**
     * Same handling as a denial: a toast, then the no-location empty state while no city is set.
     */
    fun onLocationPermissionRefused() {
        ToastUtils.showLong(R.string.location_permission_denied_tips)
        updateEmptyState()
    }

    /**
     * Accepts only OK results carrying the same request code the location button uses to start the
     * city picker. Passing true writes the picked city back to StationRepository. The non-null
     * assertion assumes the picker always returns an intent.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == 4113) {
            setCity(data!!.getParcelableExtra("city_location"), true)
        }
    }

    /**
     * Assumes every adapter item is a ChargeStationBean. Opens the station detail by its
     * stationUuid.
     */
    override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
        if (adapter != null && adapter!!.getItem(position) != null) {
            ChargeRouter.openPileStationDetail(context, (adapter!!.getItem(position) as ChargeStationBean).stationUuid, 4)
        }
    }

    override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
        return false
    }

    override fun onItemClick(row: Row?) {
        AdRouter.INSTANCE.handleClick(context, row)
    }

    /**
     * A notice shows only while the current time is inside [startTime, endTime], both ends
     * included. With start 1000, end 2000 and now 2000, it shows; at now 2001, the empty string
     * hides the bar.
     */
    override fun showSystemNotice(bean: SystemNoticeBean?) {
        val currentTime = System.currentTimeMillis()
        if (bean != null && currentTime >= bean.startTime && currentTime <= bean.endTime) {
            setNotice(bean.content)
        } else {
            setNotice("")
        }
    }

    /**
     * Passes false because the city came from the repository, so it is not written back there.
     */
    override fun onCityChanged(city: CityListBean.CityBean) {
        setCity(city, false)
    }

    /**
     * The tracking call runs after the switch, so it fires for every click, including ids with no
     * branch.
     */
    @RalsaLioInstrumented
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_home_head_service -> ChargePermissionsKt.requestCallPermission(this)
            R.id.iv_charge_action -> ChargeRouter.openHomeAd(context)
            R.id.tv_home_head_search -> ChargeRouter.openStationSearch(context)
            R.id.tv_home_head_location -> {
                val cityList: CityListActivity.Companion = CityListActivity.Companion
                cityList.start(this, 4113)
            }
            R.id.tv_home_head_apply_pile -> ChargeRouter.openBuildPileRecord(context, false)
            R.id.v_message_red_dot -> ChargeRouter.openMessageCenterList(context)
            R.id.tv_home_head_map_enter -> {
                val nearMain: NearMainActivity.Companion = NearMainActivity.Companion
                nearMain.start(context, selectedCity)
            }
            else -> {
            }
        }
        RalsaLioAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * Falls back to the generic load-error text when the message is empty. It also ends any pull
     * animation, so a failed load does not leave the spinner running.
     */
    override fun showMessage(code: String, msg: String) {
        if (!TextUtils.isEmpty(msg)) {
            ToastUtils.showFormatted(msg)
        } else {
            ToastUtils.show(R.string.notice_load_err)
        }
        stopRefresh()
    }

    override fun showAds(rows: MutableList<Row>?) {
        bannerView?.setData(rows)
    }

    /**
     * Page 1 replaces the list and later pages append. When stations is null, hasMore and page are
     * still updated and the refresh still stops, but the list is left as it is.
     */
    override fun showStations(stations: MutableList<ChargeStationBean>?, pageNo: Int, hasMore: Boolean) {
        this.hasMore = hasMore
        val isFirst = pageNo == 1
        this.page = pageNo
        if (stations != null && adapter != null) {
            if (isFirst) {
                adapter!!.clear()
            }
            adapter!!.addData(stations)
        }
        stopRefresh()
    }

    /**
     * INVISIBLE rather than GONE keeps the button's space in the layout. The icon is loaded only
     * when the button is shown.
     */
    override fun onLocateRequested(visible: Boolean) {
        v<AppCompatImageView>(R.id.iv_charge_action)?.visibility = if (visible) View.VISIBLE else View.INVISIBLE
        if (visible) {
            ImageLoader.loadResImage(context, v<AppCompatImageView>(R.id.iv_charge_action), R.drawable.icon_charge_action)
        }
    }

    /**
     * Pressing the button with index 0 places the call; any other index does nothing here.
     */
    fun showCallDialog() {
        CommonDialogFragment.builder()
                .setShowLeftButton(true)
                .setRightButtonText(getString(R.string.call))
                .setContent("")
                .setTitle(getString(R.string.contact_title))
                .setButtonClickListener(object : CommonDialogFragment.OnButtonClickListener {
                    override fun onButtonClick(index: Int) {
                        if (index == 0) {
                            PhoneUtils.call(context, "")
                        }
                    }
                })
                .show(childFragmentManager, "charging_dialog")
    }

    /**
     * Results are handed with this fragment to ChargePermissionsKt, the same helper that makes the
     * requests.
     */
    @SuppressLint("NeedOnRequestPermissionsResult")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        ChargePermissionsKt.onPermissionsResult(this, requestCode, grantResults)
    }

    /**
     * The isAdded guard stops view work when the hint arrives before the fragment is attached.
     * Becoming visible loads coupons for logged-in users or hides the action button otherwise. It
     * then either does a pending reload or adopts the repository's city if it differs, and
     * restarts the banner and the notice marquee. Becoming hidden stops both animations.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isAdded) {
            return
        }
        if (isVisibleToUser) {
            val user = LoginManager.getInstance()
            if (user.isLoggedIn) {
                (presenter as ChargeHomePresenter?)?.loadCoupons()
            } else {
                v<AppCompatImageView>(R.id.iv_charge_action)?.visibility = View.INVISIBLE
            }
            if (needsReload) {
                needsReload = false
                refreshData(false)
            } else if (selectedCity != null && selectedCity != StationRepository.INSTANCE.getSelectedCity()) {
                setCity(StationRepository.INSTANCE.getSelectedCity(), false)
            }
            bannerView?.startAutoPlay("setUserVisibleHint")
            if (v<LinearLayout>(R.id.ll_system_notice)?.visibility == View.VISIBLE) {
                v<MarqueeView>(R.id.v_marquee_sys_notice)?.startScroll("setUserVisibleHint")
            }
            (presenter as ChargeHomePresenter?)?.loadSystemNotices()
        } else {
            bannerView?.stopAutoPlay("setUserVisibleHint")
            if (v<LinearLayout>(R.id.ll_system_notice)?.visibility == View.VISIBLE) {
                v<MarqueeView>(R.id.v_marquee_sys_notice)?.stopScroll("setUserVisibleHint")
            }
        }
    }

    /**
     * Requires the root view, since setupHeader and setupRecycler work through v().
     */
    override fun onViewCreated(view: View, savedInstanceState: android.os.Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupHeader(getView()!!.findViewById<View>(R.id.ll_home_head_layout)!!)
        val fab = v<AppCompatImageView>(R.id.iv_charge_action)
        fab?.setOnClickListener(this)
    }

    /**
     * Replays the visible-hint handling on resume, so returning to the screen refreshes it just as
     * switching to the tab does.
     */
    override fun onResume() {
        super.onResume()
        bannerView?.startAutoPlay("onResume")
        if (userVisibleHint) {
            setUserVisibleHint(true)
        }
        if (v<LinearLayout>(R.id.ll_system_notice)?.visibility == View.VISIBLE) {
            v<MarqueeView>(R.id.v_marquee_sys_notice)?.startScroll("onResume")
        }
    }

    /**
     * Clearing the cache keeps views from a destroyed hierarchy from being returned once the view
     * is recreated.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    override fun onPause() {
        super.onPause()
        if (v<LinearLayout>(R.id.ll_system_notice)?.visibility == View.VISIBLE) {
            v<MarqueeView>(R.id.v_marquee_sys_notice)?.stopScroll("onPause")
        }
        bannerView?.stopAutoPlay("onPause")
    }

    /**
     * Detaches from the repository and the location helper so that neither calls back into a
     * destroyed fragment.
     */
    override fun onDestroy() {
        StationRepository.INSTANCE.setCityChangeListener(null)
        if (locationHelper != null) {
            locationHelper!!.unregisterListener(locationListener)
            locationHelper!!.stop()
        }
        var recyclerView = v<XRecyclerView>(R.id.xrv_home)
        recyclerView?.destroy()
        super.onDestroy()
    }

    fun setRedDotVisible(visible: Boolean) {
        v<RedPointImageView>(R.id.v_message_red_dot)?.setShowPoint(visible)
    }

    // Looks a view up in the fragment's root once and caches it by id
    @Suppress("UNCHECKED_CAST")
    fun <T : View> v(id: Int): T? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (view == null) {
            val root = getView() ?: return null
            view = root.findViewById(id)
            viewCache!![id] = view
        }
        return view as T?
    }

    fun clearViewCache() {
        viewCache?.clear()
    }

    /**
     * The bounds are set by hand because setCompoundDrawables draws with the drawable's own
     * bounds, which would otherwise be empty.
     */
    private fun setTopDrawable(tv: TextView?, resId: Int) {
        if (context != null) {
            val bitmapDrawable = ContextCompat.getDrawable(context!!, resId)
            if (bitmapDrawable != null) {
                bitmapDrawable.setBounds(0, 0, bitmapDrawable.intrinsicWidth, bitmapDrawable.intrinsicHeight)
                tv?.setCompoundDrawables(null, bitmapDrawable, null, null)
            }
        }
    }

    /**
     * A null city is ignored. Otherwise it updates the label and the local city, and writes the
     * city to the repository only when notifyChange is true. It then redraws the empty state and
     * reloads page 1 without reloading ads.
     */
    private fun setCity(city: CityListBean.CityBean?, notifyChange: Boolean) {
        if (city == null) {
            return
        }
        setLocationText(city.name)
        selectedCity = city
        if (notifyChange) {
            StationRepository.INSTANCE.setSelectedCity(city)
        }
        updateEmptyState()
        refreshData(false)
    }

    private fun setLocationText(text: String?) {
        val tv: TextView? = v(R.id.tv_home_head_location)
        tv?.text = text
    }

    /**
     * Requests stations by city name only. With no city, it just stops the refresh so a pull
     * animation does not hang.
     */
    private fun loadStations(page: Int) {
        if (selectedCity != null) {
            var presenters = presenter as ChargeHomePresenter?
            presenters?.loadNearbyStations(selectedCity?.name, page)
        } else {
            stopRefresh()
        }
    }

    /**
     * Null leaves the bar as it is. An empty string hides it, and any other text shows it with
     * that content. setupHeader passes "" so the bar starts hidden.
     */
    private fun setNotice(notice: String?) {
        if (notice == null) {
            return
        }
        if (TextUtils.isEmpty(notice)) {
            v<LinearLayout>(R.id.ll_system_notice)?.visibility = View.GONE
        } else {
            v<LinearLayout>(R.id.ll_system_notice)?.visibility = View.VISIBLE
            v<MarqueeView>(R.id.v_marquee_sys_notice)?.setContent(notice)
        }
    }

    /**
     * Pull-down passes true, which also reloads ads and asks for location again if there is still
     * no city. City changes pass false and reload only the stations.
     */
    private fun refreshData(isOrderActionChanged: Boolean) {
        page = 1
        loadStations(page)
        if (isOrderActionChanged) {
            (presenter as ChargeHomePresenter?)?.loadAds()
            if (selectedCity == null) {
                ChargePermissionsKt.requestLocationPermission(this)
            }
        }
    }

    /**
     * Header height is the header_height dimension plus the status-bar height, and the same amount
     * goes into top padding. With 150 px and 60 px, the header is 210 px and its content begins 60
     * px down.
     */
    private fun setupHeader(layout: View) {
        val statusBarHeight = StatusBarUtils.getStatusBarHeight(layout.context)
        val lp = layout.layoutParams as LinearLayout.LayoutParams
        lp.height = resources.getDimensionPixelSize(R.dimen.header_height) + statusBarHeight
        layout.layoutParams = lp
        layout.setPadding(0, statusBarHeight, 0, 0)
        v<TextView>(R.id.tv_home_head_location)?.setOnClickListener(this)

        v<AppCompatTextView>(R.id.tv_home_head_search)?.setOnClickListener(this)

        v<RedPointImageView>(R.id.v_message_red_dot)?.setOnClickListener(this)
        v<ImageView>(R.id.iv_home_head_service)?.setOnClickListener(this)
        setNotice("")
        setupRecycler()
    }

    /**
     * Adds the banner (144dp high, 12dp top margin) as the first list header and layout_home_head
     * (6dp bottom margin) as the second. The scroll listener below relies on those two header
     * positions. The list's own pull and load-more are turned off because EasyPullLayoutJ handles
     * both.
     */
    private fun setupRecycler() {
        var recyclerView = v<XRecyclerView>(R.id.xrv_home)
        recyclerView?.setLayoutManager(LinearLayoutManager(context))
        adapter = ChargeStationAdapter(context)
        recyclerView = v<XRecyclerView>(R.id.xrv_home)
        recyclerView?.adapter = adapter
        bannerView = HomeBannerView(context!!)
        val topMargin = DisplayUtils.dpToPx(12f)
        val lp = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(144f))
        lp.topMargin = topMargin
        bannerView?.layoutParams = lp
        recyclerView = v(R.id.xrv_home)
        recyclerView?.addHeaderView(bannerView)
        bannerView?.setOnBannerListener(this)
        bannerView?.setData(null)
        val mainHeadLayout = LayoutInflater.from(context).inflate(R.layout.layout_home_head, null)
        val mainHeadLayoutLp = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        mainHeadLayoutLp.bottomMargin = topMargin / 2
        mainHeadLayout.layoutParams = mainHeadLayoutLp
        recyclerView = v<XRecyclerView>(R.id.xrv_home)
        recyclerView?.addHeaderView(mainHeadLayout)
        adapter?.setOnItemClickListener(this)
        mainHeadLayout.findViewById<TextView>(R.id.tv_home_head_apply_pile)?.setOnClickListener(this)
        mainHeadLayout.findViewById<TextView>(R.id.tv_home_head_map_enter)?.setOnClickListener(this)
        errorView = mainHeadLayout.findViewById<TextView>(R.id.tv_home_head_error)
        updateEmptyState()
        // pull layout; state 1 is the header, state 3 the footer
        val pullLayout = v<EasyPullLayoutJ>(R.id.pull_layout)
        // Only acts once shouldStartRefresh is true. A px of exactly 1f switches the header or
        // footer to its pull look, and any other value resets it. When no more pages exist, the
        // footer shows its no-more state instead.
        pullLayout?.setPullStateListener(object : EasyPullLayoutJ.PullStateListener() {
            override fun onPulling(state: Int, px: Float, shouldStartRefresh: Boolean) {
                if (shouldStartRefresh) {
                    if (state == 1) {
                        if (px == 1f) {
                            v<LoadingTextHeaderView>(R.id.pull_layout_header)?.pull()
                        } else {
                            v<LoadingTextHeaderView>(R.id.pull_layout_header)?.reset()
                        }
                    } else if (state == 3) {
                        if (hasMore) {
                            if (px == 1f) {
                                v<TextLoadMoreFooterView>(R.id.pull_layout_footer)?.pull()
                            } else {
                                v<TextLoadMoreFooterView>(R.id.pull_layout_footer)?.reset()
                            }
                        } else {
                            v<TextLoadMoreFooterView>(R.id.pull_layout_footer)?.noMore()
                        }
                    }
                }
            }

            // Reaching state 1 refreshes page 1 along with ads. Reaching state 3 loads the next
            // page, or only stops the animation when hasMore is false.
            override fun onStateChanged(state: Int) {
                if (state == 1) {
                    v<LoadingTextHeaderView>(R.id.pull_layout_header)?.loading()
                    refreshData(true)
                } else if (state == 3) {
                    if (hasMore) {
                        v<TextLoadMoreFooterView>(R.id.pull_layout_footer)?.loading()
                        loadNextPage()
                    } else {
                        stopRefresh()
                    }
                }
            }
        })

        recyclerView = v(R.id.xrv_home)
        // When scrolling settles, the banner plays only while the first visible position is 0 or
        // 1, the two headers. It is started or stopped only when its paused state differs, so
        // repeated idle events make no extra calls.
        recyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val recyclerView1 = v<XRecyclerView>(R.id.xrv_home)
                val layoutManager = recyclerView1?.layoutManager as LinearLayoutManager
                if (RecyclerView.SCROLL_STATE_IDLE == newState) {
                    val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
                    val isPause = bannerView?.getPause() ?: false
                    Logger.debug("HomeFragment", "onScrollStateChanged isPause is $isPause@firstVisibleItem is $firstVisibleItem")
                    if (firstVisibleItem == 0 || firstVisibleItem == 1) {
                        if (isPause) {
                            bannerView?.startAutoPlay("list scroll")
                        }
                    } else {
                        if (!isPause) {
                            bannerView?.stopAutoPlay("list scroll")
                        }
                    }
                }
            }
        })
        recyclerView?.setPullRefreshEnabled(false)
        recyclerView?.setLoadingMoreEnabled(false)
    }

    /**
     * Ends both the header and footer animations, then redraws the empty state, since the item
     * count may have changed.
     */
    private fun stopRefresh() {
        val pullLayout = v<EasyPullLayoutJ>(R.id.pull_layout)
        pullLayout?.stop()
        updateEmptyState()
    }

    private fun loadNextPage() {
        loadStations(page + 1)
    }

    /**
     * Reuses one helper for the fragment. Clearing selectedCity before starting makes the listener
     * accept the next fix.
     */
    private fun startLocation() {
        if (locationHelper == null) {
            val helpers: LocationHelper.Companion = LocationHelper.Companion
            locationHelper = helpers.getOrCreate(context)
        }
        selectedCity = null
        locationHelper!!.registerListener(locationListener)
        locationHelper!!.start()
    }

    /**
     * Checks run in order: offline with an empty list shows the no-network message. Otherwise, a
     * city with items hides the message, and a city with no items shows no-data. With no city, the
     * no-location message shows. Being offline with items already loaded falls through to the city
     * checks, so the list stays visible.
     */
    private fun updateEmptyState() {
        if (adapter == null) {
            return
        }
        if (!NetworkUtils.isNetworkConnected(context) && adapter!!.getItemCount() <= 0) {
            if (errorView != null) {
                errorView!!.visibility = View.VISIBLE
            }
            if (errorView != null) {
                errorView!!.text = getString(R.string.notice_load_err)
            }
            setTopDrawable(errorView, R.drawable.icon_no_wifi)
        } else if (selectedCity != null) {
            if (adapter!!.getItemCount() > 0) {
                if (errorView != null) {
                    errorView!!.visibility = View.GONE
                }
            } else {
                if (errorView != null) {
                    errorView!!.visibility = View.VISIBLE
                }
                if (errorView != null) {
                    errorView!!.text = getString(R.string.home_station_list_no_data)
                }
                setTopDrawable(errorView, R.drawable.icon_near_list_no_data)
            }
        } else {
            if (errorView != null) {
                errorView!!.visibility = View.VISIBLE
            }
            if (errorView != null) {
                errorView!!.text = getString(R.string.home_station_no_location)
            }
            setTopDrawable(errorView, R.drawable.icon_near_list_no_location)
        }
    }

    companion object
}
