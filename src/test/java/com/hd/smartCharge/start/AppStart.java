package com.hd.smartCharge.start;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hd.smartCharge.usercenter.SignedIn;
import com.hd.stub.StubServer;
import com.hd.stub.StubState;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (./start): the app as its host starts it, under Robolectric. The manifest's
 * application (ChargeApplication) is created by Robolectric; then the launcher activity, or the
 * activity class, ARouter path or URI given as -Dapp.start, is started and each screen it leads to
 * is printed: its title and the texts of its visible views. The server stand-in (stubs/server) is
 * started first and the setting {@code smartcharge.server} points the app at it. Not a test: surefire's default run skips it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /** The server stand-in runs on loopback before the application starts; the app reads its URL from the setting. */
    @BeforeClass
    public static void startServer() {
        System.setProperty("smartcharge.server", StubServer.shared().baseUrl());
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // a screen the manifest doesn't declare fails to start, as on a device
        shadowOf(app).checkActivities(true);
        // a pile within Bluetooth reach (the device stand-in), and the location grant its scan needs
        com.hd.stub.ble.PileStandIn.install("00:11:22:33:44:55", "10000001", "深圳市福田区深南大道1001号", "A-01", 10000);
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.ACCESS_FINE_LOCATION);
        String phone = System.getProperty("app.phone", "");
        if (!phone.isEmpty()) {
            // signed in at the user-centre stand-in with the code it issues, stored as the app's sign-in stores it
            StubState state = StubServer.shared().state();
            StubState.User user = state.signIn(phone, state.issueCode(phone));
            SignedIn.store(phone, user.token, user.unionId);
            System.out.println("[start] signed in as " + phone);
        }
        String target = System.getProperty("app.start", "");
        Intent intent;
        if (target.isEmpty()) {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
            if (found.isEmpty()) {
                System.out.println("[start] the manifest has no launcher activity yet");
                return;
            }
            intent = main.setComponent(new ComponentName(app, found.get(0).activityInfo.name));
        } else if (target.startsWith("/")) {
            com.alibaba.android.arouter.launcher.ARouter.getInstance().build(target).navigation(app);
            settle();
            intent = shadowOf(app).getNextStartedActivity();
        } else if (target.contains("://")) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(target)).setPackage(app.getPackageName());
            List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, 0);
            intent = found.isEmpty() ? null : intent.setComponent(new ComponentName(app, found.get(0).activityInfo.name));
        } else {
            intent = new Intent(app, Class.forName(target));
        }
        boolean shown = intent != null && intent.getComponent() != null;
        for (int hop = 0; intent != null && intent.getComponent() != null && hop < 5; hop++) {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            settle();
            print(activity);
            intent = shadowOf(app).getNextStartedActivity();
        }
        if (!shown && target.startsWith("/")) {
            System.out.println("[start] nothing was started for " + target);
        }
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private static void print(Activity activity) {
        System.out.println("[screen] " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
        System.out.println("[title] " + activity.getTitle());
        printTexts(activity.getWindow().getDecorView(), "  ");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("[dialog]");
            printTexts(dialog.getWindow().getDecorView(), "  ");
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("[toast] " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static void printTexts(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text != null && text.length() > 0) {
                System.out.println(indent + text);
            } else if (hint != null && hint.length() > 0) {
                System.out.println(indent + "(" + hint + ")");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i), indent);
            }
        }
    }
}
