/*
 * Home screen with a two-page ViewPager (home, mine) and a centre scan button. The button mirrors
 * the account's charging order. With no order id it asks for the camera and opens the scanner;
 * with an id it opens that order's charge data. The account is reloaded on resume and on charge
 * push events, and the presenter's answer arrives in showChargeAccount, which repaints the button.
 * A login started from the scan button sets pendingScanResult, and the next repaint replays the
 * scan click. The home tab's red dot follows RedPointManager, and two back presses within two
 * seconds exit.
 */
package com.hd.smartCharge.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.alrebex.it.hdtoolkits.toast.ToastUtils;
import cn.alrebex.it.logger.Logger;

import com.ralsalio.analytics.android.sdk.RalsaLioAutoTrackHelper;
import com.ralsalio.analytics.android.sdk.RalsaLioInstrumented;
import com.hd.smartCharge.R;
import com.hd.smartCharge.base.activity.BaseChargeMvpActivity;
import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.base.util.ImageLoader;
import com.hd.smartCharge.base.widget.RedPointImageView;
import com.hd.smartCharge.push.PushEvent;
import com.hd.smartCharge.router.ChargeRouter;
import com.hd.smartCharge.ui.adapter.TabFragmentAdapter;
import com.hd.smartCharge.ui.ble.command.BleChargeManager;
import com.hd.smartCharge.ui.charge.contract.ChargeBalanceContract;
import com.hd.smartCharge.ui.charge.data.ChargeRepository;
import com.hd.smartCharge.ui.charge.home.ChargeHomeFragment;
import com.hd.smartCharge.ui.charge.net.response.ChargeAccountBean;
import com.hd.smartCharge.ui.charge.presenter.ChargeAccountPresenter;
import com.hd.smartCharge.ui.home.message.manager.RedPointManager;
import com.hd.smartCharge.ui.me.help.MineFragment;
import com.hd.smartCharge.usercenter.manager.LoginManager;
import com.hd.smartCharge.usercenter.manager.UpgradeManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseChargeMvpActivity implements View.OnClickListener, ChargeBalanceContract.View, RedPointManager.RedPointListener {
    /**
     * Home tab icon that shows the unread dot; set by setupTab.
     */
    private RedPointImageView redDotView;

    private ImageView scanButton;
    private ViewPager viewPager;
    private View nearbyTab;
    private View mineTab;
    /**
     * Restored from saved state in onCreate and used by findViews to pick the first tab.
     */
    private int currentTab = 0;
    private final List<String> tabTitles = new ArrayList<>();
    private final List<Fragment> fragments = new ArrayList<>();
    private TabFragmentAdapter pagerAdapter;
    /**
     * Starts at 0, so the first back press always shows the exit tip.
     */
    private long lastBackPressTime;
    private ChargeHomeFragment homeFragment;
    /**
     * Set when login for a scan returns OK. updateScanButton consumes it, and it is also passed to
     * loadAccount.
     */
    private boolean pendingScanResult = false;
    /**
     * An empty id means no charge in progress and the button acts as a scanner.
     */
    private String chargingOrderId = "";
    private int ownerType = 1;
    /**
     * Adapter tags kept across recreation; null on a fresh start.
     */
    private ArrayList<String> fragmentTags;
    private View selectedTab;

    /**
     * With no order it goes through MainPermissions to the scanner; otherwise it opens the current
     * order with its owner type.
     */
    private void onScanClick() {
        if (scanButton != null) {
            if (TextUtils.isEmpty(chargingOrderId)) {
                MainPermissions.requestCamera(MainActivity.this);
            } else {
                ChargeRouter.openChargeData(context, chargingOrderId, ownerType);
            }
        }
    }

    /**
     * Example: with the last press at 10000 ms, a press at 13000 is 3000 apart, so it shows the
     * tip and records the time. A press at 14500 is 1500 apart and finishes the activity.
     */
    private void handleBackPress() {
        long currentTime = System.currentTimeMillis();
        if ((currentTime - lastBackPressTime) > 2 * 1000) {
            ToastUtils.show(getString(R.string.app_exit_tip));
            lastBackPressTime = System.currentTimeMillis();
        } else {
            MainActivity.this.finish();
        }
    }

    /**
     * The scan icon is first painted from the cached account, before any reload.
     */
    private void bindViews() {
        nearbyTab = findViewById(R.id.include_nearby);
        scanButton = findViewById(R.id.iv_tab_scan);
        mineTab = findViewById(R.id.include_mine);
        viewPager = findViewById(R.id.viewpager);
        nearbyTab.setOnClickListener(this);
        mineTab.setOnClickListener(this);
        scanButton.setOnClickListener(this);
        ChargeAccountBean accountBean = ChargeRepository.getInstance().getAccountInfo();
        updateScanButton(accountBean);
    }

    /**
     * The adapter wraps the still-empty shared lists, which setupFragments fills next. Selecting
     * page 0 again refreshes the unread count.
     */
    private void setupViewPager() {
        pagerAdapter = new TabFragmentAdapter(getSupportFragmentManager(), fragments, tabTitles);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    reportMessageStatus("onPageSelected");
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Index 0 is home and maps to nearbyTab; every other index maps to mineTab. The offscreen
     * limit equals the page count, so both pages stay alive.
     */
    private void setupFragments() {
        homeFragment = new ChargeHomeFragment();
        fragments.add(homeFragment);
        fragments.add(new MineFragment());
        tabTitles.add(getString(R.string.main_bottom_home_tab));
        tabTitles.add(getString(R.string.main_bottom_mine_tab));
        pagerAdapter.setFragments(fragments, fragmentTags);
        viewPager.setOffscreenPageLimit(fragments.size());
        for (int i = 0, size = fragments.size(); i < size; i++) {
            String title = tabTitles.get(i);
            View tabView = null;
            int resid = 0;
            if (i == 0) {
                tabView = nearbyTab;
                resid = R.drawable.icn_home;
            } else {
                tabView = mineTab;
                resid = R.drawable.icn_mine;
            }
            setupTab(tabView, title, resid);
        }
    }

    /**
     * Despite its name, it only starts the upgrade check.
     */
    private void fetchUserInfo() {
        UpgradeManager.getInstance().checkUpgrade(this, true, null);
    }

    private void onChargeStateChanged() {
        updateChargeState();
    }

    /**
     * When logged in, the presenter loads the account and the answer comes back through
     * showChargeAccount. When logged out, the button resets to scan at once, which also replays a
     * pending scan.
     */
    private void updateChargeState() {
        if (LoginManager.getInstance().isLoggedIn()) {
            if (presenter != null) {
                ((ChargeAccountPresenter) presenter).loadAccount(pendingScanResult);
            }
        } else {
            updateScanButton(null);
        }
    }

    /**
     * Adds NEW_TASK when the context is not an Activity, as Android needs to start an activity
     * from such a context.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private void changeTab(View v, int tab) {
        Logger.info("MainActivity", "changeTab" + " tab is " + tab);
        currentTab = tab;
        if (viewPager != null) {
            viewPager.setCurrentItem(tab);
        }
        selectTab(v);
    }

    /**
     * Treats the tab as mine when its title equals the mine-tab string. Any other tab's icon
     * becomes redDotView, and every dot starts hidden.
     */
    private void setupTab(View v, String title, int icon) {
        boolean isMineTab = getString(R.string.main_bottom_mine_tab).equals(title);
        TextView textView = v.findViewById(R.id.textview);
        textView.setText(title);
        RedPointImageView imageView = v.findViewById(R.id.v_red_dot);
        imageView.setImageResource(icon);
        imageView.setShowPoint(false);
        if (!isMineTab) {
            redDotView = imageView;
        }
    }

    /**
     * The selected tab is disabled so tapping it again does nothing; the previous one is
     * re-enabled unless it is the same view.
     */
    private void selectTab(View v) {
        if (selectedTab != null && selectedTab.getId() != v.getId()) {
            selectedTab.setEnabled(true);
            selectedTab.setSelected(false);
        }
        v.setEnabled(false);
        v.setSelected(true);
        selectedTab = v;
    }

    /**
     * An account with a non-empty order id stores the id and owner type; status 5 picks the
     * ordering icon, and any other status the charge icon. Otherwise the scan icon shows and the
     * id is cleared. A pending scan replays only after this, so onScanClick sees the fresh id.
     */
    private void updateScanButton(ChargeAccountBean info) {
        if (scanButton == null) {
            return;
        }
        if (info != null && !TextUtils.isEmpty(info.getChargingOrderId())) {
            chargingOrderId = info.getChargingOrderId();
            ownerType = info.getOwnerType();
            if (info.getChargeStatus() == 5) {
                ImageLoader.loadResImageSimple(context, scanButton, R.drawable.icon_tab_ordering);
            } else {
                ImageLoader.loadResImage(context, scanButton, R.drawable.icon_tab_charge);
            }
        } else {
            ImageLoader.loadResImageSimple(context, scanButton, R.drawable.icon_tab_scan);
            chargingOrderId = "";
        }
        // force run onclick
        if (pendingScanResult) {
            onScanClick();
            pendingScanResult = false;
        }
    }

    /**
     * Logged out, the dot is cleared directly; logged in, RedPointManager queries the unread
     * count, tagged with the caller.
     */
    private void reportMessageStatus(String from) {
        if (LoginManager.getInstance().isLoggedIn()) {
            RedPointManager.getInstance().queryUnreadMsgCount(from);
        } else {
            onRedPointChanged(false);
        }
    }

    /**
     * Called by MainPermissions once the camera permission is held.
     */
    void openScanner() {
        ChargeRouter.openScannerWithQuery(context);
    }

    /**
     * Denied and permanently refused camera show the same toast.
     */
    void onScanCameraDenied() {
        ToastUtils.showLong(R.string.camera_permission_denied_tips);
    }

    void onScanCameraRefused() {
        ToastUtils.showLong(R.string.camera_permission_denied_tips);
    }

    @Override
    protected boolean needEventBus() {
        return true;
    }

    /**
     * updateChargeState casts the presenter to ChargeAccountPresenter, so whatever
     * createAccountPresenter returns must be one.
     */
    @Override
    protected BasePresenter createPresenter() {
        return createAccountPresenter();
    }

    @Override
    public void showChargeAccount(ChargeAccountBean info) {
        updateScanButton(info);
    }

    @Override
    public void showMessage(String suggest, String orderId) {

    }

    /**
     * Applies the same flag to the tab icon and to the home fragment.
     */
    @Override
    public void onRedPointChanged(boolean showPoint) {
        if (redDotView != null) {
            redDotView.setShowPoint(showPoint);
        }
        if (homeFragment != null) {
            homeFragment.setRedDotVisible(showPoint);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_charge_home;
    }

    protected ChargeAccountPresenter createAccountPresenter() {
        return new ChargeAccountPresenter();
    }

    /**
     * Only an OK return from the 4112 login queues the scan. It runs on the next account refresh,
     * which onResume triggers.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 4112) {
                pendingScanResult = true;
            }
        }
    }

    /**
     * Push codes 105, 106 and 107 reload the account on the main thread; every other code is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChargeEvent(PushEvent event) {
        switch (event.getCode()) {
            case 105:
            case 106:
            case 107:
                onChargeStateChanged();
                break;
            default:
                break;
        }
    }

    /**
     * The scan button needs both a login and a Bluetooth token. Otherwise it opens login with
     * 4112, and an OK result from that queues the scan.
     */
    @RalsaLioInstrumented
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.include_mine:
                changeTab(v, 1);
                break;
            case R.id.include_nearby:
                changeTab(v, 0);
                break;
            case R.id.iv_tab_scan:
                if (LoginManager.getInstance().isLoggedIn() && BleChargeManager.Companion.getInstance().hasBluetoothToken()) {
                    onScanClick();
                } else {
                    ChargeRouter.openUserCenterLogin(MainActivity.this, 4112);
                }
                break;
        }
        RalsaLioAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Restores the adapter tags and current tab before the base class builds the screen.
        if (savedInstanceState != null) {
            fragmentTags = savedInstanceState.getStringArrayList("fragmentTags");
            currentTab = savedInstanceState.getInt("currentTab");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Removes the red-dot listener that findViews added.
        super.onDestroy();
        RedPointManager.getInstance().removeListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back key event is consumed here, so the default finish does not run.
        // Repeated key events go to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            handleBackPress();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        MainPermissions.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    protected void onResume() {
        // Each return to the screen refreshes both the unread dot and the charge state.
        super.onResume();
        // update message status
        reportMessageStatus("main_onResume");
        updateChargeState();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // State is saved only once the adapter exists.
        if (pagerAdapter != null) {
            outState.putStringArrayList("fragmentTags", pagerAdapter.getSavedTags());
            outState.putInt("currentTab", currentTab);
        }
    }

    @Override
    protected boolean isToolbarEnabled() {
        return false;
    }

    /**
     * Order matters: the views must exist before the pager, the adapter before setupFragments
     * calls setFragments on it, and the tabs before the first changeTab. Any non-zero saved tab
     * opens the mine page.
     */
    @Override
    protected void findViews() {
        super.findViews();
        bindViews();
        setupViewPager();
        setupFragments();
        View v = (currentTab == 0) ? nearbyTab : mineTab;
        int tab = (currentTab == 0) ? 0 : 1;
        changeTab(v, tab);
        // add message listener
        RedPointManager.getInstance().addListener(this);
        fetchUserInfo();
    }
}
