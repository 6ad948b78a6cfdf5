/*
 * Shows the annual bill web page inside the shared charge web screen and lets the user share a
 * capture of it. The page calls the showShareButton bridge handler to reveal or hide the share
 * button. Clicking the button captures the WebView as a bitmap and opens a share dialog. findViews
 * stretches the header beneath the status bar and pushes the progress bar below it. Once loading
 * passes 95 percent with no visible title bar, the top bar turns transparent with a white title
 * and back icon.
 */
package com.hd.smartCharge.ui.me.bill.activity

import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.RelativeLayout

import com.alibaba.android.arouter.facade.annotation.Route
import com.hd.smartCharge.R
import com.hd.smartCharge.share.ShareDialogFragment
import com.hd.smartCharge.share.WeChatShareHelper
import com.hd.smartCharge.ui.activity.ChargeWebActivity

import kotlinx.android.synthetic.main.activity_annual_bill.*

import org.json.JSONObject

import cn.alrebex.it.common.ui.widget.StatusBarUtils

@Route(path = "/charge/annual_bill")
class AnnualBillActivity : ChargeWebActivity() {
    override fun getLayoutId() = R.layout.activity_annual_bill
    override fun getUrl(): String? = "AnnualBills.html"
    override fun needTransparentWindow(): Boolean {
        return false
    }

    override fun registerHandlers() {
        super.registerHandlers()
        // The page decides whether the share button is shown
        webView.registerHandler("showShareButton") { data, function ->
            if (JSONObject(data).getInt("show") == 1) {
                // The alpha checks skip the update when the button is already in the requested
                // state. Hiding also disables the button, so the invisible button cannot be
                // tapped.
                if (webView_share_btn.alpha != 1F) {
                    webView_share_btn.alpha = 1F
                    webView_share_btn.isEnabled = true
                }
            } else {
                if (webView_share_btn.alpha != 0F) {
                    webView_share_btn.isEnabled = false
                    webView_share_btn.alpha = 0F
                }
            }
        }
    }

    // Extends the header below the status bar and moves the progress bar under it
    private fun initHeaderLayout() {
        val statusBarHeight = StatusBarUtils.getStatusBarHeight(this)
        // For example, a 48px header dimension with a 24px status bar gives a height of 72px, and
        // the top 24px of it becomes padding.
        val headerHeight = resources.getDimensionPixelSize(R.dimen.header_height) + statusBarHeight
        // The casts assume headerLayout sits in a FrameLayout and progressBar in a RelativeLayout;
        // any other parent throws a ClassCastException.
        val params = headerLayout.layoutParams as FrameLayout.LayoutParams
        params.height = headerHeight
        headerLayout.layoutParams = params
        headerLayout.setPadding(0, statusBarHeight, 0, 0)
        val progressParms = progressBar.layoutParams as RelativeLayout.LayoutParams
        // The top margin equals the full header height, so the progress bar starts just below the
        // header.
        progressParms.topMargin = headerHeight
        progressBar.layoutParams = progressParms
    }

    override fun findViews() {
        super.findViews()
        initHeaderLayout()
        webView_share_btn.setOnClickListener {
            val shareHelper = WeChatShareHelper.instance
            // The bitmap is taken at click time, so it shows whatever the WebView displays at that
            // moment.
            val bitmap = shareHelper.captureView(webView)
            ShareDialogFragment.factory
                .newInstance("annual bill", "annual bill desc", bitmap, "wx_app_id_placeholder")
                .show(supportFragmentManager, "TAG_SHARE_DIALOG")
        }
    }

    fun isHeaderOverlay(): Boolean {
        return true
    }

    override fun onPageProgressChanged(view: WebView, progress: Int) {
        super.onPageProgressChanged(view, progress)
        // This runs on every progress callback above 95, so these setters can repeat several times
        // during one page load.
        if (titleBar?.visibility != View.VISIBLE && progress > 95) {
            setTopBarColor(R.color.transparent)
            setTopBarBackIcon(R.drawable.icn_topbar_back)
            setTitleColor(R.color.color_white)
            StatusBarUtils.isLightStatusBar(this)
        }
    }

    fun isShareEnabled(): Boolean {
        return true
    }
}
