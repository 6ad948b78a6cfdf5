/*
 * Builds the "me" tab screen: an account web view from the user-center SDK at the top, the charge
 * balance, coupon count and carbon weight, one ad image, a personal pile card and a set of entries
 * that open other pages. Values come from the ChargeRepository cache and from the view-contract
 * callbacks (showChargeAccount, showAdBanner, showPersonalPileDetail), which write into views
 * looked up by id. Refreshes run when the fragment becomes visible, and onResume re-triggers that
 * path. onLazyLoad registers a network listener and an SDK account listener, and onDestroyView
 * removes both. Network changes, SDK events and posted messages reload the web view, and the pile
 * binding page opens only after a camera permission check.
 */
package com.hd.smartCharge.ui.me.help

import android.Manifest
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import cn.alrebex.it.common.ui.widget.CommonItemView
import cn.alrebex.it.hdtoolkits.display.DisplayUtils
import cn.alrebex.it.hdtoolkits.network.NetworkUtils
import cn.alrebex.it.hdtoolkits.thread.ThreadManager
import cn.alrebex.it.hdtoolkits.toast.ToastUtils
import com.alrebex.ucenter.HDUCenter
import com.alrebex.ucenter.dsbridge.HeaderWebView
import com.hd.smartCharge.R
import com.hd.smartCharge.base.fragment.MvpFragment
import com.hd.smartCharge.base.util.ImageLoader
import com.hd.smartCharge.base.util.PrefsUtil
import com.hd.smartCharge.network.NetworkMonitor
import com.hd.smartCharge.router.ChargeRouter
import com.hd.smartCharge.ui.charge.data.ChargeRepository
import com.hd.smartCharge.ui.charge.net.response.ChargeAccountBean
import com.hd.smartCharge.ui.home.ad.AdBannerBean
import com.hd.smartCharge.ui.home.ad.Row
import com.hd.smartCharge.ui.me.account.ChargeAccountPresenter
import com.hd.smartCharge.ui.me.activity.HelpCenterActivity
import com.hd.smartCharge.ui.me.contract.MeContract
import com.hd.smartCharge.ui.me.pile.activity.PileBindCodeActivity
import com.hd.smartCharge.ui.me.pile.api.PrivatePileApi
import com.hd.smartCharge.ui.me.pile.bean.PersonalPileDetail
import com.hd.smartCharge.ui.me.pile.bean.PersonalPileInfo
import com.hd.smartCharge.ui.me.view.PersonalPileInfoView
import com.hd.smartCharge.ui.view.banner.AdRouter
import com.hd.smartCharge.usercenter.manager.LoginManager
import com.hd.smartCharge.usercenter.sdk.HDSdkManager
import com.hd.smartCharge.util.StringFormatter
import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.OnNeverAskAgain
import permissions.dispatcher.OnPermissionDenied

/**
 * 我的页面
 */
class MineFragment : MvpFragment<ChargeAccountPresenter>(), View.OnClickListener, NetworkMonitor.NetworkListener, MeContract.View, PersonalPileInfoView.PersonalPileOperationCallback {

    /**
     * Forwards SDK account events to the fragment through a reference that can be cleared. Close
     * and refresh both reload the web view, and height changes resize the header. After detach, a
     * listener still held by HDSdkManager does nothing.
     */
    class LoginStateListener(mineFragment: MineFragment) : HDSdkManager.AccountStaticEditListener {

        /**
         * Nullable so that detach can drop the fragment; every callback uses ?. and becomes a
         * no-op once it is null.
         */
        private var mineFragment: MineFragment? = mineFragment

        override fun onClose() {
            mineFragment?.reloadWebView()
        }

        override fun onHeightChanged(height: Int) {
            mineFragment?.applyTopHeight(height)
        }

        override fun onRefresh() {
            mineFragment?.reloadWebView()
        }

        fun detach() {
            mineFragment = null
        }

    }

    /**
     * Created in onViewCreated for the current access token and union id; reloadWebView skips the
     * reload while this is still null.
     */
    private var webView: HeaderWebView? = null

    private var loginStateListener: LoginStateListener? = null

    /**
     * First row of the last banner response. It lets showAdBanner skip reloading an ad with the
     * same uuid, decides whether the ad image is visible, and is passed to AdRouter on click. Null
     * means no ad.
     */
    private var adRow: Row? = null

    /**
     * Besides the base handling, any posted message reloads the web view with the current token
     * and union id.
     */
    override fun postMessage(message: String?) {
        super.postMessage(message)
        reloadWebView()
    }

    /**
     * The green background becomes 150 dp plus the reported height, and the web view container
     * becomes exactly that height. For example, value 200 px on a screen where 150 dp is 450 px
     * gives a 650 px background and a 200 px container. The casts require the background to sit in
     * a FrameLayout and the container in a LinearLayout.
     */
    private fun applyTopHeight(value: Int) {
        // Runs later through ThreadManager, so the block skips the update when the view is gone.
        ThreadManager.getInstance().post {
            val root = view ?: return@post
            // The !! means a missing view id throws inside the posted block rather than being
            // skipped.
            var layoutParams = root.findViewById<View>(R.id.v_mine_green_bg)!!.layoutParams as FrameLayout.LayoutParams
            layoutParams.height = DisplayUtils.dpToPx(150f) + value
            root.findViewById<View>(R.id.v_mine_green_bg)?.layoutParams = layoutParams
            var webViewParams = root.findViewById<FrameLayout>(R.id.login_webView)!!.layoutParams as LinearLayout.LayoutParams
            webViewParams.height = value
            root.findViewById<FrameLayout>(R.id.login_webView)!!.layoutParams = webViewParams
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_index_mine
    }


    override fun createPresenter(): ChargeAccountPresenter {
        return ChargeAccountPresenter()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Every entry shares this fragment as its click listener; onClick routes on the view id.
        this.view?.findViewById<FrameLayout>(R.id.login_webView)?.setOnClickListener(this)
        this.view?.findViewById<LinearLayout>(R.id.ll_charge_balance)?.setOnClickListener(this)
        this.view?.findViewById<LinearLayout>(R.id.ll_charge_coupon)?.setOnClickListener(this)
        this.view?.findViewById<LinearLayout>(R.id.ll_mine_carbon_account)?.setOnClickListener(this)
        this.view?.findViewById<TextView>(R.id.tv_mine_bill)?.setOnClickListener(this)
        this.view?.findViewById<TextView>(R.id.tv_mine_collect)?.setOnClickListener(this)
        this.view?.findViewById<TextView>(R.id.tv_mine_car)?.setOnClickListener(this)
        this.view?.findViewById<CommonItemView>(R.id.iv_charge_invoice)?.setOnClickListener(this)
        this.view?.findViewById<CommonItemView>(R.id.iv_charge_build_pile)?.setOnClickListener(this)
        this.view?.findViewById<CommonItemView>(R.id.iv_charge_repairs)?.setOnClickListener(this)
        this.view?.findViewById<CommonItemView>(R.id.iv_mine_setting)?.setOnClickListener(this)
        this.view?.findViewById<ImageView>(R.id.iv_mine_fix_ad)?.setOnClickListener(this)
        this.view?.findViewById<CommonItemView>(R.id.iv_charge_help)?.setOnClickListener(this)

        // Unlike the optional lookups above, these two views must exist, because requireView and
        // !! throw during view creation otherwise.
        requireView().findViewById<ConstraintLayout>(R.id.personal_pile_bind_layout)!!.setOnClickListener(this)
        requireView().findViewById<PersonalPileInfoView>(R.id.personal_pile_detail_item)!!.setMOperationCallback(this)

        val profile = HDUCenter.getProfile()
        // The profile is asked for a web view on every onViewCreated, using the token and union id
        // current at that moment.
        webView = profile.getWebView(LoginManager.getInstance().getAccessToken(), LoginManager.getInstance().getUnionId(), requireActivity())
        if (this.view?.findViewById<FrameLayout>(R.id.login_webView) != null) {
            // Adding only into an empty container keeps the container to at most one child.
            if (requireView().findViewById<FrameLayout>(R.id.login_webView)!!.childCount == 0) {
                requireView().findViewById<FrameLayout>(R.id.login_webView)!!.addView(webView)
            }
        }


    }


    /**
     * Any change of network type triggers a reload; reloadWebView itself checks that a connection
     * exists.
     */
    override fun onNetworkChanged(networkType: NetworkUtils.NetworkType) {
        reloadWebView()
    }

    /**
     * Losing the network leaves the current page as it is.
     */
    override fun onNetworkLost() {
    }

    /**
     * Not private, so LoginStateListener and other callers can use it. It does nothing while
     * offline or before onViewCreated has set the web view.
     */
    fun reloadWebView() {
        if (NetworkUtils.isNetworkConnected() && webView != null) {
            val profile = HDUCenter.getProfile()
            profile.reloadWebView(LoginManager.getInstance().getAccessToken(), LoginManager.getInstance().getUnionId(), webView)
        }
    }

    /**
     * Any earlier account listener is detached before the new one is set, so older listeners stop
     * forwarding events to this fragment. The network listener added here is removed in
     * onDestroyView.
     */
    override fun onLazyLoad() {
        super.onLazyLoad()
        refreshBalance()
        NetworkMonitor.companion.getInstance().addListener(this)
        loginStateListener?.detach()
        val listener = LoginStateListener(this)
        loginStateListener = listener
        HDSdkManager.getInstance().setAccountListener(listener)
    }

    /**
     * Each field starts as "--" and stays that way when logged out. When logged in with a cached
     * account, the balance and carbon weight go through formatTwoDecimals and the coupon count is
     * shown as a plain integer. When logged in with no cache, the fields show "--" until the
     * presenter answers.
     */
    private fun refreshBalance() {
        var balance = "--"
        var couponCount = "--"
        var carbonWeight = "--"
        if (LoginManager.getInstance().isLoggedIn()) {
            val accountBean = ChargeRepository.getInstance().getAccountInfo()
            if (accountBean != null) {
                balance = StringFormatter.formatTwoDecimals(accountBean.balance)
                couponCount = accountBean.effectiveCouponCount.toString()
                carbonWeight = StringFormatter.formatTwoDecimals(accountBean.carbonWeight)
            } else {
                // With no cached account, a refresh is requested; showChargeAccount fills the fields
                // when it returns.
                presenter?.refresh(false)
            }
        }
        view?.findViewById<TextView>(R.id.tv_charge_balance)?.text = balance
        view?.findViewById<TextView>(R.id.tv_charge_coupon)?.text = couponCount
        view?.findViewById<TextView>(R.id.tv_mine_carbon_account)?.text = carbonWeight
    }

    /**
     * 刷新设置入口的红点状态。
     */
    private fun refreshSettingRedDot() {
        // The red dot follows the upgrade flag stored in PrefsUtil.
        view?.findViewById<CommonItemView>(R.id.iv_mine_setting)?.setRedDotVisibility(PrefsUtil.getUpgradeRedPoint())
    }

    /**
     * Reads the ChargeRepository cache instead of the bean argument, so it shows the same source
     * refreshBalance uses; "--" when nothing is cached.
     */
    override fun showChargeAccount(bean: ChargeAccountBean?) {
        val accountBean = ChargeRepository.getInstance().getAccountInfo()
        var balance = "--"
        var carbonWeight = "--"
        var couponCount = "--"
        if (accountBean != null) {
            // The coupon count is shown as its plain integer string, while balance and carbon
            // weight share the two-decimal formatter, matching refreshBalance.
            balance = StringFormatter.formatTwoDecimals(accountBean.balance)
            couponCount = accountBean.effectiveCouponCount.toString()
            carbonWeight = StringFormatter.formatTwoDecimals(accountBean.carbonWeight)
        }
        view?.findViewById<TextView>(R.id.tv_charge_balance)?.text = balance
        view?.findViewById<TextView>(R.id.tv_charge_coupon)?.text = couponCount
        view?.findViewById<TextView>(R.id.tv_mine_carbon_account)?.text = carbonWeight
    }

    /**
     * Cases: a null bean or empty rows clears adRow and hides the image. A first row with a new
     * uuid is stored and its image is loaded rounded, with a placeholder. A first row with the
     * same uuid as adRow keeps the image already shown. A null first row clears adRow. Visibility
     * then follows only whether adRow is null.
     */
    override fun showAdBanner(bean: AdBannerBean?) {
        if (bean == null) {
            adRow = null
        }
        if (bean != null) {
            // Only the first row is used; any later rows are ignored.
            if (bean.rows != null && bean.rows.size > 0) {
                val row = bean.rows[0]
                // the same ad as before is not loaded again
                if (!(adRow != null && row != null && adRow!!.uuid == row.uuid)) {
                    adRow = row
                    row?.let { ImageLoader.loadUrlImageRound(context, view?.findViewById<ImageView>(R.id.iv_mine_fix_ad), it.adImgUrl, R.drawable.bg_mine_fix_ad, 6) }
                }
            } else {
                adRow = null
            }
        }
        if (adRow != null) {
            view?.findViewById<ImageView>(R.id.iv_mine_fix_ad)?.visibility = View.VISIBLE
        } else {
            view?.findViewById<ImageView>(R.id.iv_mine_fix_ad)?.visibility = View.GONE
        }
    }

    /**
     * The two-argument call below resolves to the top-level extension function, not back to this
     * override, so there is no recursion.
     */
    @SuppressLint("NeedOnRequestPermissionsResult")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // let the permission dispatcher handle the result
        onRequestPermissionsResult(requestCode, grantResults)
    }

    /**
     * Reached from openPileBindPageWithPermissionCheck or from the permission result, and only
     * once camera access is granted.
     */
    @NeedsPermission(Manifest.permission.CAMERA)
    fun openPileBindPage() {
        PileBindCodeActivity.companion.start(requireContext())
    }

    /**
     * A null detail is passed straight to bindDetail.
     */
    override fun showPersonalPileDetail(detail: PersonalPileDetail?) {
        requireView().findViewById<PersonalPileInfoView>(R.id.personal_pile_detail_item)!!.bindDetail(detail);
    }

    override fun onResume() {
        super.onResume()
        // Assigning the hint again calls setUserVisibleHint(true), which reruns the full refresh
        // each time the fragment resumes while visible.
        if (userVisibleHint) {
            userVisibleHint = true
        }
    }

    /**
     * Refreshes only when visible and attached. When logged in, the presenter loads the pile
     * detail, which arrives through showPersonalPileDetail. When logged out, the stored detail is
     * cleared and the card is bound to that cleared value.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && isAdded) {
            refreshBalance()
            refreshSettingRedDot()
            presenter?.loadAdBanner()
            if (LoginManager.getInstance().isLoggedIn()) {
                presenter?.loadPileDetail()
            } else {
                PrivatePileApi.instance.setDetail(null)
                requireView().findViewById<PersonalPileInfoView>(R.id.personal_pile_detail_item)!!.bindDetail(PrivatePileApi.instance.getDetail())
            }
        }
    }

    /**
     * This callback opens the pile binding page behind the camera permission check.
     */
    override fun onLoginRequired() {
        openPileBindPageWithPermissionCheck()
    }

    /**
     * A plain denial and a "never ask again" denial show the same toast.
     */
    @OnPermissionDenied(Manifest.permission.CAMERA)
    fun showCameraPermissionDeniedTip() {
        ToastUtils.showLong(R.string.camera_permission_denied_tips)
    }

    @OnNeverAskAgain(Manifest.permission.CAMERA)
    fun showCameraPermissionTip() {
        ToastUtils.showLong(R.string.camera_permission_denied_tips)
    }


    /**
     * Removes the listeners added in onLazyLoad so network and account changes stop reaching a
     * destroyed view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        NetworkMonitor.companion.getInstance().removeListener(this)
        loginStateListener?.detach()
        loginStateListener = null
    }

    /**
     * These pile-card and contract callbacks are accepted here with no effect.
     */
    override fun onSignUp(info: PersonalPileInfo?) {
    }

    override fun onSignOut(info: PersonalPileInfo?) {
    }

    /**
     * The arguments are ignored; the card is rebound from the detail stored in PrivatePileApi.
     */
    override fun showWarning(pileCode: String?, pileName: String?) {
        requireView().findViewById<PersonalPileInfoView>(R.id.personal_pile_detail_item)!!.bindDetail(PrivatePileApi.instance.getDetail())
    }

    override fun onShareSignUp(pileId: Int, deviceNo: String) {
    }

    override fun onShareSignOut(deviceCode: String) {
    }

    override fun showMessage(title: String?, message: String?) {
    }

    /**
     * Each known id opens one page through ChargeRouter, the help center activity or AdRouter.
     * Other ids and a null view do nothing. The ad click passes the current adRow.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.login_webView -> {
                ChargeRouter.openLoginGuardedPage(requireContext())
            }

            R.id.ll_charge_coupon -> {
                ChargeRouter.openCouponList(requireContext());
            }
            R.id.iv_charge_repairs -> {
                ChargeRouter.openRepairList(requireContext())
            }

            R.id.iv_charge_build_pile -> {
                ChargeRouter.openBuildPileRecord(requireContext(), false)
            }

            R.id.iv_charge_invoice -> {
                ChargeRouter.openInvoiceOrderChoose(requireContext())
            }

            R.id.tv_mine_bill -> {
                ChargeRouter.openBillingHistory(requireContext())
            }
            R.id.iv_charge_help -> {
                HelpCenterActivity.companion.start(requireContext())
            }
            R.id.iv_mine_setting -> {
                ChargeRouter.openSetting(requireContext())
            }
            R.id.iv_mine_fix_ad -> {
                AdRouter.INSTANCE.handleClick(requireContext(), adRow)
            }
            R.id.ll_charge_balance -> {
                ChargeRouter.navigateBalance(requireContext())
            }
            R.id.personal_pile_bind_layout -> {
                ChargeRouter.openPersonalPile(requireContext())
            }
            R.id.tv_mine_collect -> {
                ChargeRouter.openCollect(requireContext())
            }
            R.id.tv_mine_car -> {
                ChargeRouter.openMyCarList(requireContext())
            }

            R.id.ll_mine_carbon_account -> {
                ChargeRouter.navigateEnvProtection(requireContext())
            }


        }
    }

}

// Runtime-permission helpers of MineFragment, in the form PermissionsDispatcher generates from its
// @NeedsPermission / @OnPermissionDenied / @OnNeverAskAgain methods (its annotation processor does
// not run in this build).
private const val REQUEST_OPENPILEBINDPAGE: Int = 0

/**
 * The camera permission is checked and requested as one array. Request code 0 ties the answer back
 * to onRequestPermissionsResult.
 */
private val PERMISSION_OPENPILEBINDPAGE: Array<String> = arrayOf("android.permission.CAMERA")

/**
 * If the permission is already granted, the page opens at once. Otherwise the fragment requests
 * it, and the answer arrives through onRequestPermissionsResult.
 */
fun MineFragment.openPileBindPageWithPermissionCheck() {
    if (permissions.dispatcher.PermissionUtils.hasSelfPermissions(this.requireActivity(), *PERMISSION_OPENPILEBINDPAGE)) {
        this.openPileBindPage()
    } else {
        this.requestPermissions(PERMISSION_OPENPILEBINDPAGE, REQUEST_OPENPILEBINDPAGE)
    }
}

/**
 * For the camera request code there are three outcomes: all granted opens the page, denied with no
 * rationale to show is treated as "never ask again", and denied with a rationale shows the denied
 * tip. Other request codes are ignored.
 */
fun MineFragment.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    when (requestCode) {
        REQUEST_OPENPILEBINDPAGE -> {
            if (permissions.dispatcher.PermissionUtils.verifyPermissions(*grantResults)) {
                this.openPileBindPage()
            } else if (!permissions.dispatcher.PermissionUtils.shouldShowRequestPermissionRationale(this, *PERMISSION_OPENPILEBINDPAGE)) {
                this.showCameraPermissionTip()
            } else {
                this.showCameraPermissionDeniedTip()
            }
        }
    }
}
