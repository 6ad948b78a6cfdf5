/*
 * Entry activity for deep links. It reads the launching URI and sends a scan link to a permission
 * request, a build-pile link to its record page, and anything else to the main flow. In that main
 * flow, users whose stored policy version is below 4 see the privacy policy first. It finishes
 * itself whenever it stops.
 */
package com.hd.smartCharge.ui.start.activity;

import android.net.Uri;

import cn.alrebex.it.hdtoolkits.preferences.SharedPrefsUtils;
import cn.alrebex.it.hdtoolkits.toast.ToastUtils;

import com.hd.smartCharge.R;
import com.hd.smartCharge.base.activity.BaseChargeActivity;
import com.hd.smartCharge.router.ChargeRouter;
import com.hd.smartCharge.ui.activity.MainActivity;
import com.hd.smartCharge.ui.start.scheme.SchemeDataHolder;

public class SchemeActivity
        extends BaseChargeActivity {
    
    @Override
    protected void initPresenter() {
        super.initPresenter();
        handleUri(getIntent().getData());
    }
    
    /**
     * 检查打开app的方式
     */
    private void handleUri(Uri uri) {
        if (uri != null) {
            String scheme = uri.getScheme();
            String host = uri.getHost();
            // Scan links carry the charger code in the smartChargingNum query parameter. The code
            // is null when that parameter is absent.
            if ("smartcharge".equals(scheme) && "scan".equals(host)) {
                String code = uri.getQueryParameter("smartChargingNum");
                handleScanCode(code);
                return;
            } else if ("scheme100002".equals(scheme) && "buildpile".equals(host)) {
                ChargeRouter.openBuildPileRecord(this, true);
                return;
            }
        }
        openMain();
    }
    
    private void openMain() {
        // The default 0 applies when no version is stored, so the policy screen is shown.
        if (SharedPrefsUtils.getInt("setting", "privacy_policy_version", 0) < 4) {
            PrivacyPolicyActivity.companion.start(this);
        } else {
            MainActivity.start(this);
        }
    }
    
    /**
     * 处理扫码事件
     *
     * @param code 扫码的信息
     */
    private void handleScanCode(String code) {
        // Stores the code before asking for permission.
        SchemeDataHolder.getInstance().setScheme(code);
        SplashPermissionHandler.request(this);
    }
    
    /**
     * 请求权限的回调方法
     *
     * @param requestCode  请求码
     * @param permissions  权限列表
     * @param grantResults 授权结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SplashPermissionHandler.onRequestResult(this, requestCode, grantResults);
    }
    
    void onPermissionRefused() {
        openMainPage();
    }
    
    void onPermissionNeverAsk() {
        openMainPage();
    }
    
    private void openMainPage() {
        // Clears the stored code and opens the main screen directly, without the policy check in
        // openMain. It then shows the camera-denied toast.
        SchemeDataHolder.getInstance().setScheme("");
        MainActivity.start(this);
        ToastUtils.showLong(R.string.camera_permission_denied_tips);
    }
    
    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }
    
    @Override
    protected boolean isToolbarEnabled() {
        return false;
    }


    void applyBackgroundColor() {
        ChargeRouter.openScannerWithQuery(context);
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        // Finishing on every stop keeps this entry screen out of the back stack once the next
        // screen covers it.
        finish();
    }
    
}
