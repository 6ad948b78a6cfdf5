package com.hd.smartCharge.ui.home.near.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.ralsalio.analytics.android.sdk.RalsaLioAutoTrackHelper
import com.ralsalio.analytics.android.sdk.RalsaLioInstrumented
import com.hd.smartCharge.R
import com.hd.smartCharge.base.fragment.MvpFragment
import com.hd.smartCharge.base.presenter.BasePresenter
import com.hd.smartCharge.base.util.ImageLoader
import com.hd.smartCharge.router.ChargeRouter
import com.hd.smartCharge.ui.charge.contract.ChargeBalanceContract
import com.hd.smartCharge.ui.charge.data.ChargeRepository
import com.hd.smartCharge.ui.charge.net.response.ChargeAccountBean
import com.hd.smartCharge.ui.charge.presenter.ChargeAccountPresenter
import com.hd.smartCharge.ui.home.near.DistanceUtils
import com.hd.smartCharge.ui.home.near.activity.CityListActivity
import com.hd.smartCharge.ui.home.near.bean.CityListBean
import com.hd.smartCharge.ui.home.near.station.LocationHelper
import com.hd.smartCharge.ui.home.near.station.StationRepository
import com.hd.smartCharge.ui.home.near.view.ChargeStationFilterView
import com.hd.smartCharge.usercenter.manager.LoginManager
import cn.alrebex.it.common.ui.widget.StatusBarUtils
import cn.alrebex.it.hdtoolkits.network.NetworkUtils
import cn.alrebex.it.hdtoolkits.toast.ToastUtils

class NearMainFragment : MvpFragment<BasePresenter<*>>(),
    View.OnClickListener,
    ChargeBalanceContract.View,
    ChargeStationFilterView.FilterConfirmListener {

    // 根据不同模式显示不同的fragment
    private var currentMode: Int = 0

    private var listFragment: NearMapFragment? = null
    private var mapFragment: StationListFragment? = null

    // 百度定位客户端
    private var locationHelper: LocationHelper? = null

    // 当前选中的城市信息，定位成功后可被 onActivityResult 覆盖
    private var selectedCity: CityListBean.CityBean? = null

    // 标识是否需要刷新充电状态（用户从登录页返回后触发）
    private var refreshChargeState: Boolean = false
    // 待打开的充电订单ID
    private var pendingOpenOrderId: String = ""
    // 待打开的订单类型
    private var pendingOwnerType: Int = 1

    // 定位回调：通过 BDAbstractLocationListener 模板类接收百度SDK定位结果
    private val mLocationListener = object : BDAbstractLocationListener() {
        // Stops the helper before anything else, so each start() yields at most one handled
        // result. If a city is already selected, the whole result is dropped and neither child
        // page is notified.
        override fun onReceiveLocation(location: BDLocation?) {
            // 停止定位，避免持续耗电
            locationHelper?.stop()

            // 如果已选中城市，忽略本次定位结果
            if (selectedCity != null) return

            // Only a result with a non-empty city name replaces the selected city and the stored
            // user coordinates. Otherwise selectedCity stays null.
            if (location != null && !TextUtils.isEmpty(location.city)) {
                val city = location.city
                setLocationText(city)
                // 将定位获取的经纬度保存到 StationRepository
                StationRepository.INSTANCE.setUserLatitude(location.latitude)
                StationRepository.INSTANCE.setUserLongitude(location.longitude)
                // 用定位结果生成当前城市
                selectedCity = CityListBean.CityBean()
                selectedCity!!.name = location.city
                selectedCity!!.lat = location.latitude
                selectedCity!!.lng = location.longitude
                // 保存定位成功的城市到 StationRepository
                StationRepository.INSTANCE.setSelectedCity(selectedCity)
            }

            // 定位结果无效时给出提示
            val hasValidLocation = DistanceUtils.isValidLocation(location)
            // This check runs even when the city block above was skipped, so a result without a
            // city can still produce a toast.
            if (!hasValidLocation) {
                val message = DistanceUtils.buildErrorMessage(activity, location)
                ToastUtils.showFormatted(message)
            }

            // The list page gets the raw location, which may be null. The map page gets
            // selectedCity, which is still null when no city name came back.
            listFragment?.onLocationReceived(location)
            mapFragment?.setCityBean(selectedCity)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_near_main
    }

    @RalsaLioInstrumented
    override fun onClick(view: View) {
        when (view.id) {
            R.id.iv_charge_station -> {
                // The checks run in order: network first, then login, then the order. 0x1111 is
                // matched in onActivityResult to resume after login.
                if (!NetworkUtils.isNetworkConnected()) {
                    ToastUtils.show(R.string.notice_load_err)
                } else if (!LoginManager.getInstance().isLoggedIn()) {
                    // 未登录时跳转登录
                    ChargeRouter.openUserCenterLogin(activity as Activity?, 0x1111)
                } else {
                    openChargingOrder()
                }
            }
            R.id.near_location -> CityListActivity.start(this, 0x1011)
            R.id.near_head_title -> ChargeRouter.openStationSearch(activity)
            R.id.near_head_right -> showCurrentMode()
            R.id.head_back -> activity?.onBackPressed()
        }
        // 埋点
        RalsaLioAutoTrackHelper.trackViewOnClick(view)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val headLayout = view.findViewById<View>(R.id.near_head_layout)
        setupHeader(headLayout)
        // The initial icon comes from account info already held by ChargeManager, before any
        // presenter load.
        updateChargeState(ChargeRepository.getInstance().getAccountInfo())
    }

    /**
     * 初始化状态栏高度
     *
     * @param view 头部布局
     */
    private fun setupHeader(view: View) {
        val statusBarHeight = StatusBarUtils.getStatusBarHeight(view.context)
        val l = view.layoutParams as ConstraintLayout.LayoutParams
        // Header height is the base dimension plus the status bar. For example, 144px + 72px gives
        // 216px, and the 72px top padding keeps content below the status bar.
        l.height = resources.getDimensionPixelSize(R.dimen.header_height) + statusBarHeight
        view.layoutParams = l
        // 添加状态栏高度的内间距顶开内容
        view.setPadding(0, statusBarHeight, 0, 0)
        // this.view is already set once onViewCreated runs, so these lookups find the header
        // children.
        val location: TextView? = this.view?.findViewById(R.id.near_location)
        location?.setOnClickListener(this)
        val headRight: ImageView? = this.view?.findViewById(R.id.near_head_right)
        headRight?.setOnClickListener(this)
        val headProject: AppCompatTextView? = this.view?.findViewById(R.id.near_head_title)
        headProject?.setOnClickListener(this)
        val headView: ImageView? = this.view?.findViewById(R.id.head_back)
        headView?.setOnClickListener(this)
        val chargeStation: ImageView? = this.view?.findViewById(R.id.iv_charge_station)
        chargeStation?.setOnClickListener(this)

        val chargeStationFilterView = this.view?.findViewById<ChargeStationFilterView>(R.id.v_filter)
        chargeStationFilterView?.setFilterConfirmListener(this)
    }

    // 筛选条件，未筛选时为 -1
    private var latitude = -1
    private var longitude = -1
    /**
     * The filter panel is closed before switching. currentMode starts at 0, which is List_MODE.
     */
    private fun showCurrentMode() {
        view?.findViewById<ChargeStationFilterView>(R.id.v_filter)?.visibility = View.GONE

        if (currentMode === List_MODE) {
            showMapMode()
        } else if(currentMode === MAP_MODE) {
            showListMode()
        }
    }

    // 点击右侧按钮打开另外一种模式
    private fun showListMode() {
        // Each child page is created once. Later city and filter changes reach it through
        // selectCity and onFilterConfirm.
        if(listFragment == null) {
            listFragment = NearMapFragment.newInstance()
            // 将当前城市透传给新建的页面
            listFragment!!.onCitySelected(selectedCity)
            // 将当前筛选条件透传给新建的页面
            listFragment!!.applyFilter(latitude, longitude)
        }
        showFragment(listFragment!!, List_MODE)

        // 首页右侧按钮切换成列表模式图标
        setHeadRightIcon(R.drawable.icon_list_mode)
    }

    // 点击右侧按钮打开另外一种模式
    private fun showMapMode() {
        if(mapFragment == null) {
            mapFragment = StationListFragment.StationListFactory.INSTANCE.newInstance()
            // 将当前城市透传给新建的页面
            mapFragment!!.setCityBean(selectedCity)
            // 将当前筛选条件透传给新建的页面
            mapFragment!!.applyFilter(latitude, longitude, false)
        }
        showFragment(mapFragment!!, MAP_MODE)

        // 首页右侧按钮切换成地图模式图标
        setHeadRightIcon(R.drawable.icon_map_mode)
    }

    private fun createTransaction(): FragmentTransaction {
        return childFragmentManager.beginTransaction()
    }

    /**
     * Hides the other mode's page, adds this page on its first show under its class name as tag,
     * and shows it on later calls. The visibility hints are set right after commit(), which is
     * applied asynchronously.
     */
    private fun showFragment(fragment: Fragment, mode: Int) {
        val ft: FragmentTransaction = createTransaction()
        val tmpMapFragment = mapFragment
        if (mode == List_MODE && tmpMapFragment != null) {
            ft.hide(tmpMapFragment)
            tmpMapFragment.userVisibleHint = false
        } else if (mode == MAP_MODE) {
            val tmpListFragment = listFragment
            if (tmpListFragment != null) {
                ft.hide(tmpListFragment)
                tmpListFragment.userVisibleHint = false
            }
        }
        if (!fragment.isAdded) {
            ft.add(R.id.near_replace_layout, fragment, fragment.javaClass.simpleName)
        } else {
            ft.show(fragment)
        }
        ft.commit()
        fragment.userVisibleHint = true
        updateChargeStationLayout(mode)
        setMode(mode)
    }

    private fun updateChargeStationLayout(mode: Int) {
        val iv: ImageView? = view?.findViewById(R.id.iv_charge_station)
        if (iv != null) {
            val l = iv.layoutParams as ConstraintLayout.LayoutParams
            // In list mode the icon is pinned to the parent's start edge. -1 clears that
            // constraint in other modes.
            l.startToStart = if (mode == List_MODE) ConstraintLayout.LayoutParams.PARENT_ID else -1
            iv.layoutParams = l
        }
    }

    /**
     * 更新充电状态图标
     *
     * chargeState.chargingOrderId 空：未充电，非空：有充电订单
     */
    private fun updateChargeState(chargeState: ChargeAccountBean?) {
        val iv: ImageView? = view?.findViewById(R.id.iv_charge_station)
        if (iv != null) {
            if(chargeState != null && !TextUtils.isEmpty(chargeState.chargingOrderId)) {
                // pendingOwnerType is kept across resets and is only read when pendingOpenOrderId
                // is non-empty.
                pendingOpenOrderId = chargeState.chargingOrderId
                pendingOwnerType = chargeState.ownerType
                // Status 5 uses the simple loader with the ordering icon. Any other status with an
                // order shows the charging icon.
                if(chargeState!!.chargeStatus == 5) {
                    ImageLoader.loadResImageSimple(activity, iv, R.drawable.icon_map_ordering)
                } else {
                    ImageLoader.loadResImage(activity, iv, R.drawable.icon_map_charge)
                }
            } else {
                ImageLoader.loadResImageSimple(activity, iv, R.drawable.icon_map_scan)
                pendingOpenOrderId = ""
            }

            // The flag is consumed only when the header icon exists, so the order opens once per
            // successful login reload.
            if(refreshChargeState) {
                openChargingOrder()
                refreshChargeState = false
            }
        }
    }

    private fun setHeadRightIcon(id: Int) {
        val headRight: ImageView? = view?.findViewById(R.id.near_head_right)
        if (headRight != null) {
            headRight.setImageResource(id)
        }
    }

    /**
     * 设置当前模式
     *
     * @param mode 模式
     */
    private fun setMode(mode: Int) {
        currentMode = mode
    }

    /**
     * 设置用户是否可见，并同步给当前模式的子页面
     *
     * @param isVisibleToUser 是否可见
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Only the page of the current mode receives the visibility change. The hidden page keeps
        // the false value set in showFragment.
        when (currentMode) {
            List_MODE -> listFragment?.userVisibleHint = isVisibleToUser
            MAP_MODE -> mapFragment?.userVisibleHint = isVisibleToUser
        }
    }

    /**
     * 充电订单状态
     */
    override fun showChargeAccount(account: ChargeAccountBean?) {
        updateChargeState(account);
    }

    /**
     * 打开充电订单
     */
    private fun openChargingOrder() {
        if (TextUtils.isEmpty(pendingOpenOrderId)) {
            // 未充电：检查相机权限后进入扫码页面
            NearPermissionsKt.requestCameraPermission(this)
        } else {
            // 充电中：查看订单信息
            ChargeRouter.openChargeData(activity, pendingOpenOrderId, pendingOwnerType)
        }
    }

    /**
     * A failed account load clears the pending order, so a later tap on the icon goes to the
     * scanner instead of order details.
     */
    override fun showMessage(code: String?, message: String?) {
        // 将刷新订单状态标识置为false
        refreshChargeState = false;
        // 清空待打开的充电订单
        pendingOpenOrderId = ""
    }

    /**
     * 充电站筛选条件确认
     */
    override fun onConfirm(latitude: Int, longitude: Int) {
        this.latitude = latitude
        this.longitude = longitude
        // 当前显示的页面立即刷新，另一页面只更新条件
        if (currentMode === List_MODE) {
            listFragment?.applyFilter(latitude, longitude, true)
            mapFragment?.applyFilter(latitude, longitude, false)
        } else if (currentMode === MAP_MODE) {
            listFragment?.applyFilter(latitude, longitude)
            mapFragment?.applyFilter(latitude, longitude, true)
        }
    }

    /**
     * 选择城市
     */
    fun selectCity(cityBean: CityListBean.CityBean?) {
        if (cityBean != null) {
            setLocationText(cityBean.name)
            selectedCity = cityBean
            // 更新 StationRepository 中的城市信息
            StationRepository.INSTANCE.setSelectedCity(cityBean)
            listFragment?.onCitySelected(selectedCity)
            mapFragment?.setCityBean(selectedCity)
        }
    }

    private fun setLocationText(locationText: String?) {
        val near_location: TextView? = view?.findViewById(R.id.near_location)
        if (near_location != null) {
            near_location.text = locationText
        }
    }

    /** 定位权限已授予时开始定位 */
    fun startLocation() {
        startLocating()
    }

    fun showFilter() {
        view?.findViewById<ChargeStationFilterView>(R.id.v_filter)?.show()
    }

    fun hideFilter() {
        view?.findViewById<ChargeStationFilterView>(R.id.v_filter)?.hide()
    }

    fun isFilterShowing(): Boolean {
        return view?.findViewById<ChargeStationFilterView>(R.id.v_filter)?.visibility == View.VISIBLE
    }

    /** 检查定位权限后开始定位 */
    fun refreshLocation() {
        NearPermissionsKt.requestLocationPermission(this)
    }

    /** 定位权限被拒绝 */
    fun onLocationPermissionRejected() {
        ToastUtils.showLong(R.string.location_permission_denied_tips)
        // 拒绝权限后恢复列表加载
        listFragment?.onLocationReceived(null)
    }

    /** 定位权限被拒绝且不再询问 */
    fun onLocationNeverAskAgain() {
        ToastUtils.showLong(R.string.location_permission_denied_tips)
        listFragment?.onLocationReceived(null)
    }

    /** 相机权限已授予时进入扫码页面 */
    fun openScan() {
        ChargeRouter.openScannerWithQuery(activity)
    }

    /** 相机权限被拒绝 */
    fun onCameraPermissionRejected() {
        ToastUtils.showLong(R.string.camera_permission_denied_tips)
    }

    /** 相机权限被拒绝且不再询问 */
    fun onCameraNeverAskAgain() {
        ToastUtils.showLong(R.string.camera_permission_denied_tips)
    }

    /** 获取定位到用户的信息 */
    fun startLocating() {
        // Clearing the selected city here is what lets the next location callback get past its
        // early return. Without it, a city from the arguments or the city picker would make the
        // callback drop every later location.
        if (locationHelper == null) {
            locationHelper = LocationHelper.getOrCreate(activity)
        }
        // 清除之前已选的城市，让本次定位结果作为城市来源
        selectedCity = null
        locationHelper!!.registerListener(mLocationListener)
        locationHelper!!.start()
    }

    override fun createPresenter(): BasePresenter<*> {
        return newPresenter()
    }

    protected fun newPresenter(): ChargeAccountPresenter {
        return ChargeAccountPresenter()
    }

    override fun onDestroy() {
        // 释放定位资源
        locationHelper?.unregisterListener(mLocationListener)
        locationHelper?.stop()
        super.onDestroy()
    }
    companion object {
        private const val List_MODE = 0
        private const val MAP_MODE = 1

        fun newInstance(cityBean: CityListBean.CityBean?): NearMainFragment {
            val f = NearMainFragment()
            val args = Bundle()
            // The key "city_location" must match the one read in onActivityCreated.
            args.putParcelable("city_location", cityBean)
            f.arguments = args
            return f
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val cityLocation: CityListBean.CityBean? = arguments?.getParcelable("city_location")
        selectCity(cityLocation)
        // The city must be selected before showListMode, because a newly created child page copies
        // selectedCity only once, at creation. selectCity ignores a null argument.
        showListMode()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                0x1011 -> {
                    // Throws if RESULT_OK comes back without an Intent. The extra key matches the
                    // one newInstance uses.
                    val cityLocation = data!!.getParcelableExtra<Parcelable?>("city_location") as CityListBean.CityBean?
                    selectCity(cityLocation)
                }

                // Login request: the flag makes the next account result open the order or the
                // scanner once. showMessage clears the flag when loading fails.
                0x1111 -> {
                    // 登录成功后打开充电订单
                    refreshChargeState = true
                    // 重新获取充电状态
                    if(presenter != null) {
                        (presenter as ChargeAccountPresenter).loadAccount(true)
                    }
                }
            }
        }
        // Every activity result is forwarded to listFragment, whatever the request or result code.
        // mapFragment gets none.
        listFragment?.onActivityResult(requestCode, resultCode, data)
    }

    /** Fragment 自身调用 requestPermissions 后的权限回调入口 */
    @SuppressLint("NeedOnRequestPermissionsResult")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards grant results to the dispatcher, which calls the matching granted, rejected or
        // never-ask method.
        NearPermissionsKt.onLocationPermissionResult(this, requestCode, grantResults)
    }
}
