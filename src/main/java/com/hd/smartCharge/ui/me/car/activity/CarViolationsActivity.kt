/*
 * Shows the traffic violations for one car. start puts the plate, engine and frame numbers into
 * the intent, and initData calls loadFirstPage, which reads them back, checks them and sends a
 * ViolationRequest through the ViolationPresenter. The presenter replies through onViolationLoaded
 * or onViolationError. Both set errorCode, which getEmptyText and getEmptyIcon read to choose the
 * text and icon shown when the list is empty.
 */
package com.hd.smartCharge.ui.me.car.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import cn.alrebex.it.hdtoolkits.display.DisplayUtils
import cn.alrebex.it.hdtoolkits.toast.ToastUtils
import com.hd.smartCharge.R
import com.hd.smartCharge.base.presenter.BasePresenter
import com.hd.smartCharge.base.widget.GridSpacingItemDecoration
import com.hd.smartCharge.base.widget.refresh.BaseSwipeRefreshActivity
import com.hd.smartCharge.base.widget.refresh.EasyPullLayoutJ
import com.hd.smartCharge.ui.me.car.adapter.ViolationAdapter
import com.hd.smartCharge.ui.me.car.contract.ViolationContract
import com.hd.smartCharge.ui.me.car.net.ViolationRequest
import com.hd.smartCharge.ui.me.car.net.ViolationResponse
import com.hd.smartCharge.ui.me.car.presenter.ViolationPresenter

class CarViolationsActivity: BaseSwipeRefreshActivity(), ViolationContract.View {
    /**
     * Null until a reply arrives, "" after a successful load, and the presenter's code after an
     * error.
     */
    private var errorCode :String ? =null
    companion object {
        /**
         * These keys must match the ones read in loadFirstPage.
         */
        fun start(context: Context,carNum:String?,engienNum:String?,frameNum:String?) {
            val intent = Intent(context, CarViolationsActivity::class.java)
            val bundle = Bundle()
            bundle.putString("key_car_num", carNum)
            bundle.putString("key_engine_num", engienNum)
            bundle.putString("key_frame_num",frameNum)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }
    override fun initData() {
        super.initData()
        loadFirstPage()
    }

    override fun loadNextPage() {
    }

    override fun loadFirstPage() {
        // Reads the same three keys that start writes, so the keys must change together.
        val carNum = intent.getStringExtra("key_car_num")
        val engineNum = intent.getStringExtra("key_engine_num")
        val frameNum=intent.getStringExtra("key_frame_num")
        //没有车牌号直接退出
        if (carNum.isNullOrEmpty()) {
            finish()
            return
        }

        // Either the engine number or the frame number is enough, but if both are missing the
        // activity closes without querying.
        if(engineNum.isNullOrEmpty()&& frameNum.isNullOrEmpty()){
            finish()
            return
        }

        showLoading()
        val request = ViolationRequest().apply {
            // carNum is known to be non-empty here, so splitting at index 1 is always in range; a
            // plate "A12345" gives lsprefix "A" and lsnum "12345".
            lsprefix = carNum.substring(0, 1)
            lsnum = carNum.substring(1, carNum.length)
            // A missing number is sent as an empty string rather than null.
            engineno = engineNum ?: ""
            frameno = frameNum ?: ""
        }
        (presenter  as ViolationPresenter?)?.queryViolations(request)
    }

    override fun getEmptyText(): String {
        // Code "1002" gives notice_load_err, null or "" gives the no-data text, and any other code
        // gives the query-error text.
        when(errorCode){
            "1002" ->
                return getString(R.string.notice_load_err)

            null, ""->
                return getString(R.string.car_violations_no_data)
            else->{
                return getString(R.string.car_violations_query_error)
            }
        }
    }

    override fun getEmptyIcon(): Int {
        // Uses the same mapping as getEmptyText, so text and icon always agree.
        when(errorCode){
            "1002" ->
                return R.drawable.icon_no_wifi
            null, ""->
                return R.drawable.icon_car_violations_no_data
            else->{
                return R.drawable.icon_car_violations_error
            }
        }
    }
    override fun createItemDecoration(): RecyclerView.ItemDecoration? {
        return GridSpacingItemDecoration(6, DisplayUtils.dpToPx(12f))
    }
    override fun getAdapter(): RecyclerView.Adapter<*> {
        return createAdapter()
    }

    fun getPresenter(): BasePresenter<*> {
        return createPresenter()
    }
    override fun createPresenter(): ViolationPresenter {
        return ViolationPresenter()
    }

    protected fun createAdapter(): ViolationAdapter {
        return ViolationAdapter(this)
    }
    override fun onViolationError(code: String?, message:String?) {
        if(!message.isNullOrEmpty()){
            ToastUtils.showFormatted(message)
        }else{
            ToastUtils.show(R.string.notice_load_err)
        }
        // Set before the list is cleared, so the empty state built afterwards sees the new code.
        errorCode=code
        (adapter as ViolationAdapter?)?.clear()
        stopRefresh()
    }

    override fun onViolationLoaded(list: List<ViolationResponse>?) {
        // "" resets any earlier error, so an empty result shows the no-data text and icon.
        errorCode=""
        // A null list or a missing adapter both fall back to the empty state instead of calling
        // setData.
        if (list == null || adapter == null) {
            showEmptyState()
        } else {
            (adapter as ViolationAdapter).setData(list)
        }
        stopRefresh()
    }

    override fun initViews() {
        super.initViews()
        findViewById<EasyPullLayoutJ>(R.id.pull_layout)?.setPullEnabled(2, false);
        findViewById<EasyPullLayoutJ>(R.id.pull_layout)?.setPullEnabled(8, false);
        setTitle(R.string.car_violations_title)


    }
}
