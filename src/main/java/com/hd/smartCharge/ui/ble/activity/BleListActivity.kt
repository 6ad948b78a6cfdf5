/*
 * Lists nearby Bluetooth devices and connects to the one the user taps, then hands its address and
 * pile number to ChargeBTConfirmActivity. The Bluetooth manager is set up and a state listener is
 * registered in initPresenter, and both are torn down in onDestroy. showProgress turns a state
 * number into the header texts and stores a Boolean in the subtitle's tag, which the subtitle's
 * click handler reads. A tap connects through the manager and, on result code 0, asks the
 * ScanPresenter to connect the pile; showMessage or showDialog then report the outcome.
 * selectedDevice holds the tapped device until success, failure or destroy.
 */
package com.hd.smartCharge.ui.ble.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.zalralix.it.bluetooth.BluetoothManager
import cn.zalralix.it.bluetooth.connect.listener.BleStateListener
import cn.zalralix.it.bluetooth.connect.options.BleConnectOptions
import cn.zalralix.it.bluetooth.connect.response.BleConnectCallback
import cn.zalralix.it.bluetooth.model.BleResponse
import cn.zalralix.it.bluetooth.search.BleDevice
import cn.alrebex.it.common.ui.adapter.BaseMultiTypeAdapter
import cn.alrebex.it.logger.Logger
import com.hd.smartCharge.R
import com.hd.smartCharge.base.activity.BaseChargeMvpActivity
import com.hd.smartCharge.base.presenter.BasePresenter
import com.hd.smartCharge.base.widget.CommonDialogFragment
import com.hd.smartCharge.base.widget.DividerItemDecoration
import com.hd.smartCharge.base.widget.EmptyRecyclerView
import com.hd.smartCharge.ui.ble.adapter.BleDeviceAdapter
import com.hd.smartCharge.ui.ble.contract.BleScanContract
import com.hd.smartCharge.ui.ble.presenter.ScanPresenter
import com.hd.smartCharge.ui.charge.ChargeErrorTexts
import kotlinx.android.synthetic.main.activity_ble_list.*

class BleListActivity : BaseChargeMvpActivity<BasePresenter<*>>(), BaseMultiTypeAdapter.OnItemClickListener, EmptyRecyclerView.EmptyListener, BleScanContract.ScanView {

    // Set on an item tap and cleared on connect failure or on showMessage; while it is set,
    // showLostDialog and onDestroy disconnect its address.
    private var selectedDevice : BleDevice? = null

    @SuppressLint("NeedOnRequestPermissionsResult")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The shared permission helper decides what happens for this result, so the activity keeps
        // no request codes of its own.
        BleListLocationPermissionsKt.handleLocationPermissionResult(this, requestCode, grantResults)
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, BleListActivity::class.java))
        }
    }

    // Kept as one instance so that the same object registered in initPresenter can be removed in
    // onDestroy.
    private val stateListener = BluetoothStateListener()

    private inner class BluetoothStateListener : BleStateListener() {
        override fun onBluetoothStateChanged(openOrClosed: Boolean) {
            // true maps to state 1 and false to state 4; showProgress still forces 4 if the
            // manager does not report connected.
            showProgress(if(openOrClosed) 1 else 4)
            if(openOrClosed){
                BleListLocationPermissionsKt.requestLocationPermission(this@BleListActivity)
            }
        }
    }

    override fun initPresenter() {
        super.initPresenter()
        // The manager is initialised with the application before the listener is added and before
        // any other call on it in this class.
        BluetoothManager.getInstance().init(this.application)
        BluetoothManager.getInstance().addStateListener(stateListener)
        BleListLocationPermissionsKt.requestLocationPermission(this)
    }

    // Both denial paths show the same state and message, so a later subtitle tap can retry through
    // the permission request.
    fun onLocationDenied() {
        showProgress(4)
        showToast(getString(R.string.location_permission_denied_tips))
    }

    fun onPermissionDenied() {
        showProgress(4)
        showToast(getString(R.string.location_permission_denied_tips))
    }

    /**
     * 创建presenter
     */
    override fun createPresenter(): BasePresenter<*> {
        // applyBackgroundColor builds the ScanPresenter, so startSearch, connectDevice and the
        // other presenter calls can cast presenter to ScanPresenter.
        return applyBackgroundColor()
    }

    override fun initViews() {
        super.initViews()
        setTitleText(R.string.ble_list_title)
        pull_layout_content?.setLayoutManager(LinearLayoutManager(this))
        pull_layout_content?.addItemDecoration(buildDivider())
        pull_layout_content?.setListener(this)
        adapter = BleDeviceAdapter(this)
        adapter?.setOnItemClickListener(this)
        pull_layout_content?.setAdapter(adapter)
        pull_layout_content?.refreshEmptyState()
        // Starts as true, so a subtitle tap opens the system Bluetooth settings until showProgress
        // stores a different value.
        tv_ble_tips_subtitle?.tag = true

        // The tag written by showProgress selects the action: true opens Bluetooth settings, false
        // asks for location permission again, and any non-Boolean tag does nothing.
        tv_ble_tips_subtitle?.setOnClickListener {
            val tag = tv_ble_tips_subtitle?.tag
            if(tag is Boolean ){
                if(tag){
                    startActivity(Intent(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS))
                }else{
                    BleListLocationPermissionsKt.requestLocationPermission(this)
                }
            }
        }
    }

    fun startSearch() {
        (presenter as ScanPresenter?)?.startScan()
    }

    private fun buildDivider(): RecyclerView.ItemDecoration {
        val divider = DividerItemDecoration(this)
        divider.setDividerPadding(resources.getDimensionPixelSize(R.dimen.dimen_16dp))
        divider.setDrawInside(true)
        return divider
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_ble_list
    }

    private var adapter : BleDeviceAdapter? = null

    override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
        BluetoothManager.getInstance().run {
            // A tap is handled only while the manager reports connected; otherwise the user is
            // only shown a toast.
            if(this.isConnected()){
                selectedDevice = adapter?.getItem(position)
                selectedDevice?.let {
                    connectDevice(it.mac,it.name)
                }
            }else {
                showToast(getString(R.string.ble_list_connect_close))
            }
        }
    }


    private fun connectDevice(mac: String?,name:String) {
        // A null or empty address returns before the loading indicator is shown, so nothing is
        // left to hide.
        if(TextUtils.isEmpty(mac)){
            return
        }
        showLoading()
        // Any current link is closed before the new connect starts, with one retry each for the
        // connection and the service discovery.
        BluetoothManager.getInstance().close()
        val options = BleConnectOptions.Builder()
                .setServiceDiscoverRetry(1)
                .setConnectTimeout(20000)
                .setConnectRetry(1)
                .setServiceDiscoverTimeout(10000)
                .build()
        BluetoothManager.getInstance().connect(mac, object : BleConnectCallback {
            override fun onStatusChanged(status: Int) {

            }

            override fun onResponse(code: Int, bleResponse: BleResponse?, status: Int) {
                Logger.d("BleListActivity", "onResponse code is $code")
                when {
                    code == 0 -> {
                        (presenter as ScanPresenter?)?.connectPile(mac!!,name.substring(2))
                    }
                    else -> {
                        // Clearing the selection on failure means onDestroy will not try to
                        // disconnect a device that never connected.
                        selectedDevice = null
                        hideLoading()

                        showToast(getString(R.string.ble_list_connect_error))
                    }
                }
            }
        }, options)
    }


    override fun showMessage(mac:String,pileNO:String) {
        showToast(getString(R.string.ble_connect_success))
        // Cleared before leaving, so this activity's onDestroy does not disconnect the device
        // handed to ChargeBTConfirmActivity.
        selectedDevice = null

        ChargeBTConfirmActivity.launcher.start(this,mac,pileNO)
    }


    override fun showDevices(devices: ArrayList<BleDevice>) {
        adapter?.setData(devices)
        pull_layout_content?.refreshEmptyState()

    }

    override fun onContentShown() {
        tv_ble_list_tips?.visibility = View.VISIBLE
        hideStateView()
    }

    override fun showDialog(code: String?, message: String?) {
        showLostDialog(code)
    }

    private fun showLostDialog(code: String?) {
        // Nothing is done once the activity is finishing or destroyed, or for code "11255". In
        // every other case the selected device is disconnected and a dialog with no cancel button
        // shows the text that ChargeErrorTexts maps from the code.
        if (!isFinishing && !isDestroyed && "11255" != code) {
            selectedDevice?.let {
                BluetoothManager.getInstance().disconnect(it.mac)
            }
            val message = ChargeErrorTexts.errorTextForKey(this, code)
            CommonDialogFragment.newInstance()
                    .setTitle(getString(R.string.dialog_charging_query_title))
                    .setMessage(message)
                    .setShowCancel(false)
                    .show(supportFragmentManager, "charging_dialog")
        }
    }

    override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean {
        return false
    }


    override fun onEmpty() {
        // The tips line is hidden while the empty-state view is shown and shown again in
        // onContentShown.
        tv_ble_list_tips?.visibility = View.GONE
        showEmpty(R.drawable.icon_no_info, getString(R.string.ble_list_no_data))
    }


    override fun showProgress(state: Int) {
        var action = state
        // Every state collapses to 4 while the manager is not connected. For example, a call with
        // 1 while it is disconnected shows the open-Bluetooth texts and stores true.
        if(!BluetoothManager.getInstance().isConnected()){
            action = 4
        }
        // Only states 0, 4 and unknown values store true; states 1 to 3 store false, so a subtitle
        // tap then requests location permission.
        var enable = false
        when(action){
            0-> {// 扫描按钮
                tv_ble_tips_title?.text = getString(R.string.ble_list_search_tips)
                tv_ble_tips_subtitle?.visibility = View.GONE
                tv_ble_search?.visibility = View.VISIBLE
                enable = true
            }
            1-> {
                tv_ble_tips_title?.text = getString(R.string.ble_list_refresh_tips)
                tv_ble_tips_subtitle?.text = getString(R.string.ble_list_refresh)
                tv_ble_tips_subtitle?.visibility = View.VISIBLE
                tv_ble_search?.visibility = View.GONE
            }
            2->{
                tv_ble_tips_title?.text = getString(R.string.ble_list_refresh_tips)
                tv_ble_tips_subtitle?.text = getString(R.string.ble_list_refresh)
                tv_ble_tips_subtitle?.visibility = View.VISIBLE
                tv_ble_search?.visibility = View.GONE
            }
            3->{
                tv_ble_tips_title?.text = getString(R.string.ble_list_refresh_tips)
                tv_ble_tips_subtitle?.text = getString(R.string.ble_list_refresh)
                tv_ble_tips_subtitle?.visibility = View.VISIBLE
                tv_ble_search?.visibility = View.GONE
            }
            4->{//蓝牙未打开
                tv_ble_tips_title?.text = getString(R.string.ble_list_open_tips)
                tv_ble_tips_subtitle?.text = getString(R.string.ble_list_go_system_setting)
                tv_ble_tips_subtitle?.visibility = View.VISIBLE
                tv_ble_search?.visibility = View.GONE
                enable = true
            }
            else -> enable = true
        }

        tv_ble_tips_subtitle?.tag = enable
    }


    override fun onResume() {
        super.onResume()
        // Refreshes the header on each resume from the manager's current state, since the state
        // may change while the activity is in the background.
        val action = when{
            BluetoothManager.getInstance().isConnected() -> 1
            else -> 4
        }
        showProgress(action)
    }

    protected fun applyBackgroundColor():ScanPresenter {
        val p = ScanPresenter()
        return p
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disconnects any device still selected before the listener is removed and the shared
        // manager is destroyed.
        selectedDevice?.let {
            BluetoothManager.getInstance().disconnect(it.mac)
        }
        BluetoothManager.getInstance().removeStateListener(stateListener)
        BluetoothManager.getInstance().destroy()
    }
}
