/*
 * Shows one charging station in a bottom sheet with a detail area and collect and navigate
 * buttons, and can swap the content area for a navigation panel inflated on first use. Callers set
 * station, location and listener through the setters, then call fillStationDetails to copy the
 * station fields into the views. Click handlers read station and location at tap time, so they
 * always use the latest values. The naviShowing flag links showNavi, hideNavi and cancel: while it
 * is true, a cancel only closes the panel and restores the content, and a later cancel closes the
 * dialog. After the content comes back, its height reaches the listener through
 * ContentHeightListener.
 */
package com.hd.smartCharge.ui.home.near.bottomsheet

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewStub
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout

import cn.alrebex.it.common.ui.widget.view.DrawableCenterTextView
import cn.alrebex.it.hdtoolkits.display.DisplayUtils

import com.baidu.mapapi.model.LatLng
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.hd.mapapi.navigation.NaviLauncher
import com.hd.smartCharge.R
import com.hd.smartCharge.router.ChargeRouter
import com.hd.smartCharge.ui.home.near.bean.ChargeStationBean
import com.hd.smartCharge.ui.home.near.station.StationRepository
import com.hd.smartCharge.util.StringFormatter


/**
 * 附近充电站底部弹窗
 */
class NearStationDialog : BottomSheetDialog {
    
    /**
     * Read by fillStationDetails and by the click handlers when they run; while it is null those
     * handlers only dismiss or do nothing.
     */
    private var station: ChargeStationBean? = null
    /**
     * Start point for navigation, passed to NaviLauncher even when null; fillStationDetails may
     * fill it from StationRepository if it is still null.
     */
    private var location: LatLng? = null
    /**
     * Internal so ContentHeightListener can read it; every use goes through a safe call, so a null
     * listener just skips the callbacks.
     */
    internal var listener: StationActionListener? = null
    /**
     * Null until the first showNavi inflates the ViewStub; after that the inflated view is shown
     * and hidden again rather than inflated anew.
     */
    private var naviView: View? = null
    /**
     * True while the navigation panel covers the content; cancel checks it to choose between
     * hiding the panel and closing the dialog.
     */
    private var naviShowing = false
    /**
     * Loaded once in initViews; the same Animation object is started on the panel in showNavi and
     * on the content in hideNavi.
     */
    private var slideInAnimation: Animation? = null
    private var slideOutAnimation: Animation? = null
    
    constructor(context: Context) : this(context, R.style.bottomSheetDialog)
    
    constructor(context: Context, theme: Int) : super(context, theme) {
        // Set here so the views exist before initViews looks them up; the setContentView override
        // also makes the sheet background transparent and turns off hiding.
        setContentView(R.layout.dialog_bottom_sheet_near)
        initViews()
    }
    
    /**
     * 设置背景遮罩透明度
     */
    private fun setBackgroundDim(alpha: Float) {
        window?.setDimAmount(alpha)
    }
    
    /**
     * 初始化视图
     */
    private fun initViews() {
        // 隐藏图标
        findViewById<ImageView>(R.id.iv_near_list_icon)?.visibility = View.GONE
        
        // 收藏按钮
        findViewById<DrawableCenterTextView>(R.id.tv_map_collect)?.setOnClickListener {
            // Passes the current station, possibly null, and leaves to the listener what
            // collecting does.
            listener?.onCollectClick(station)
        }
        
        // 导航按钮
        findViewById<DrawableCenterTextView>(R.id.tv_map_navi)?.setOnClickListener {
            // Opens the panel; the argument only sets naviShowing, the panel is shown either way.
            showNavi(true)
        }
        
        // 点击详情区域跳转到充电站详情页
        findViewById<View>(R.id.near_detail_layout)?.setOnClickListener {
            // Closes the sheet first, then opens the detail page only when a station is set; with
            // no station the tap just closes the sheet.
            dismiss()
            station?.let {
                ChargeRouter.openPileStationDetail(context, it.stationUuid, 2)
            }
        }
        
        // 初始化动画
        slideInAnimation = AnimationUtils.loadAnimation(context, R.anim.bottom_sheet_slide_in)
        slideOutAnimation = AnimationUtils.loadAnimation(context, R.anim.bottom_sheet_slide_out)
    }
    
    /**
     * 设置当前位置
     */
    fun setLocation(location: LatLng?) {
        this.location = location
    }
    
    /**
     * 设置充电站信息
     */
    fun setStation(station: ChargeStationBean?) {
        this.station = station
    }
    
    /**
     * 是否显示充电站详情部分
     */
    fun setShowDetail(show: Boolean) {
        // GONE takes the detail area out of layout, so the sheet shrinks instead of leaving an
        // empty gap.
        findViewById<View>(R.id.near_detail_layout)?.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * 设置监听器
     */
    fun setListener(listener: StationActionListener) {
        this.listener = listener
    }
    
    /**
     * 显示导航面板
     */
    fun showNavi(isShow: Boolean) {
        // A ViewStub can inflate only once, so the first call inflates it and wires the buttons;
        // later calls only make the panel visible again after hideNavi set it GONE.
        if (naviView == null) {
            naviView = findViewById<ViewStub>(R.id.navi_layout)?.inflate()
            
            // 百度导航
            findViewById<AppCompatTextView>(R.id.tv_navi_baidu)?.setOnClickListener {
                // Each app button closes the sheet, then, only if a station is set, starts
                // navigation from location to the station's coordinates with its name.
                dismiss()
                station?.let {
                    NaviLauncher.navigate(context, location, it.getLatLng(), it.stationName, 1)
                }
            }
            
            // 高德导航
            findViewById<AppCompatTextView>(R.id.tv_navi_amap)?.setOnClickListener {
                dismiss()
                station?.let {
                    NaviLauncher.navigate(context, location, it.getLatLng(), it.stationName, 2)
                }
            }
            
            // 腾讯导航
            findViewById<AppCompatTextView>(R.id.tv_navi_tencent)?.setOnClickListener {
                dismiss()
                station?.let {
                    NaviLauncher.navigate(context, location, it.getLatLng(), it.stationName, 3)
                }
            }
            
            // 取消导航
            findViewById<AppCompatTextView>(R.id.tv_navi_cancel)?.setOnClickListener {
                // Goes through the overridden cancel, which only hides the panel while naviShowing
                // is true.
                cancel()
            }
        } else {
            naviView?.visibility = View.VISIBLE
        }
        
        // 设置遮罩
        setBackgroundDim(0.4f)
        // Stored as given: with false the panel still shows, but the next cancel closes the whole
        // dialog.
        naviShowing = isShow
        
        // 执行动画
        naviView?.startAnimation(slideInAnimation)
        // Hides the content so only the panel fills the sheet.
        findViewById<ConstraintLayout>(R.id.content_container)?.visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.content_container)?.startAnimation(slideOutAnimation)
    }
    
    /**
     * 隐藏导航面板
     */
    fun hideNavi() {
        // Reverses showNavi step by step: clears the dim and the flag, brings back the content
        // with the slide-in animation and hides the panel.
        setBackgroundDim(0f)
        naviShowing = false
        
        findViewById<ConstraintLayout>(R.id.content_container)?.visibility = View.VISIBLE
        findViewById<ConstraintLayout>(R.id.content_container)?.startAnimation(slideInAnimation)
        naviView?.visibility = View.GONE
        
        // 布局完成后回调内容高度
        try {
            // Each call adds another ContentHeightListener to the content's view tree, and each
            // one reports the content height on every later layout pass.
            findViewById<ConstraintLayout>(R.id.content_container)?.apply {
                viewTreeObserver?.addOnGlobalLayoutListener(ContentHeightListener(this, this@NearStationDialog))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // If registering throws, a fixed height of 600 is reported so the listener still gets
            // a value.
            listener?.onHeightChanged(600)
        }
    }
    
    /**
     * 填充充电站详情数据
     */
    fun fillStationDetails() {
        // Does nothing without a station, so views from an earlier fill keep their values;
        // otherwise it rewrites the fields below.
        station?.let { item ->
            findViewById<TextView>(R.id.tv_near_list_community)?.text = item.stationName
            findViewById<TextView>(R.id.tv_near_list_address)?.text = item.stationAddr
            
            // 慢充
            findViewById<LinearLayout>(R.id.layout_slow_piles_count)?.visibility = 
                if (item.deviceAmountAc > 0) View.VISIBLE else View.GONE
            findViewById<TextView>(R.id.tv_near_list_free_num)?.text = item.idleAmountAc.toString()
            findViewById<TextView>(R.id.tv_near_list_all_num)?.text = 
                context.getString(R.string.near_detail_device_count, item.deviceAmountAc)
            
            // 快充
            findViewById<LinearLayout>(R.id.layout_fast_piles_count)?.visibility = 
                if (item.deviceAmountDc > 0) View.VISIBLE else View.GONE
            findViewById<TextView>(R.id.tv_near_list_fast_free_num)?.text = item.idleAmountDc.toString()
            findViewById<TextView>(R.id.tv_near_list_fast_all_num)?.text = 
                context.getString(R.string.near_detail_device_count, item.deviceAmountDc)
            
            // 价格
            var price = item.fee
            // With discountFlag 1 the discountFee becomes the shown price and fee shows struck
            // through as the original price; any other flag shows fee and hides that tip.
            if (item.discountFlag == 1) {
                price = item.discountFee
                findViewById<TextView>(R.id.tv_near_list_original_price_tips)?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_near_list_original_price_tips)?.text = 
                    context.getString(R.string.near_original_price_unit, StringFormatter.formatFourDecimals(item.fee))
                findViewById<TextView>(R.id.tv_near_list_original_price_tips)?.let {
                    // ORs the flag in so the view's other paint flags stay; the else branch hides
                    // the view but leaves the strike flag set.
                    it.paintFlags = it.paintFlags or android.graphics.Paint.STRIKE_THRU_TEXT_FLAG
                }
            } else {
                findViewById<TextView>(R.id.tv_near_list_original_price_tips)?.visibility = View.GONE
            }
            findViewById<TextView>(R.id.tv_near_list_price)?.text = StringFormatter.formatFourDecimals(price)
            
            // 未设置当前位置时使用仓库中的用户位置
            if (location == null && StationRepository.INSTANCE.isUsingUserLocation()) {
                location = LatLng(
                    StationRepository.INSTANCE.getUserLatitude(),
                    StationRepository.INSTANCE.getUserLongitude()
                )
            }
            
            // 距离
            findViewById<TextView>(R.id.tv_near_list_distance)?.text = 
                StringFormatter.formatWithPattern("%.1fkm", item.distance ?: 0f)
            
            // 公共/私有
            findViewById<TextView>(R.id.tv_near_list_pile_type)?.setText(
                if (item.isOpen == 1) R.string.near_public_pile else R.string.near_private_pile
            )
            
            // 收藏状态
            if (item.isCollect == 1) {
                findViewById<DrawableCenterTextView>(R.id.tv_map_collect)?.setText(R.string.near_collect_station_success)
                findViewById<DrawableCenterTextView>(R.id.tv_map_collect)?.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.icon_map_collected, 0, 0, 0
                )
            } else {
                findViewById<DrawableCenterTextView>(R.id.tv_map_collect)?.setText(R.string.near_station_collect)
                findViewById<DrawableCenterTextView>(R.id.tv_map_collect)?.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.icon_map_collect, 0, 0, 0
                )
            }
            
            // 运营商
            if (item.ownerType == 2) {
                findViewById<TextView>(R.id.tv_near_list_pile_service)?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_near_list_pile_service)?.text = item.operatorName
            } else {
                findViewById<TextView>(R.id.tv_near_list_pile_service)?.visibility = View.GONE
            }
        }
    }
    
    /**
     * 取消弹窗，导航面板显示时先收起导航面板
     */
    override fun cancel() {
        // Back presses and outside touches on a cancelable dialog also arrive here, so while the
        // panel shows they return to the content and the dialog stays open.
        if (naviShowing) {
            hideNavi()
        } else {
            super.cancel()
        }
    }
    
    /**
     * 清理监听器
     */
    fun clearListener() {
        // Afterwards collect taps and height reports do nothing, because every use of listener is
        // a safe call.
        listener = null
    }
    
    /**
     * 关闭弹窗
     */
    override fun dismiss() {
        super.dismiss()
        // Reset after closing so the next cancel after reopening closes the dialog instead of
        // trying to hide a panel.
        naviShowing = false
    }
    
    /**
     * 窗口创建时调用
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        window?.let { win ->
            var height = DisplayUtils.getScreenHeight() - 5
            if (height <= 0) {
                height = WindowManager.LayoutParams.MATCH_PARENT
            }

            win.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // Full width, pinned to the bottom of the screen, with the height worked out above.
            win.setLayout(WindowManager.LayoutParams.MATCH_PARENT, height)
            win.setGravity(Gravity.BOTTOM)
        }
    }
    
    /**
     * 设置内容布局
     */
    override fun setContentView(layoutResId: Int) {
        super.setContentView(layoutResId)
        
        try {
            // design_bottom_sheet is the Material sheet container; clearing its background lets
            // the layout's own background show.
            val bottomSheet = findViewById<View>(R.id.design_bottom_sheet)
            bottomSheet?.setBackgroundResource(android.R.color.transparent)
        } catch (e: Exception) {
            // Errors are only printed, so the hideable setting below is still applied.
            e.printStackTrace()
        }
        
        try {
            // The sheet cannot be dragged down to hide; the dialog closes by cancel or dismiss.
            val behavior: BottomSheetBehavior<*> = getBehavior()
            behavior.isHideable = false
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    
    /**
     * 充电站操作监听器
     */
    interface StationActionListener {
        /**
         * 收藏点击
         */
        fun onCollectClick(station: ChargeStationBean?)
        
        /**
         * 高度改变
         */
        fun onHeightChanged(height: Int)
    }
}
