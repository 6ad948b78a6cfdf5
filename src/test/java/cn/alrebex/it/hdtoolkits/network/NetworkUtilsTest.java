/*
 * Checks the network helpers against Robolectric's connectivity shadow. Each test sets the active
 * network info, then asserts whether the helpers call the device connected and which network type
 * they report.
 */
package cn.alrebex.it.hdtoolkits.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import cn.alrebex.it.hdtoolkits.app.ContextHolder;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NetworkUtilsTest {
    private ConnectivityManager connectivityManager;

    @Before
    public void setUp() {
        // Each test gets its own Application, so the holder is given the current one before any
        // helper runs. The same context supplies the connectivity manager whose shadow the tests
        // control.
        Context context = RuntimeEnvironment.getApplication();
        ContextHolder.setContext(context);
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Test
    public void noActiveNetworkIsNetworkNo() {
        // With no active network info, the helpers report not connected and the type NETWORK_NO.
        shadowOf(connectivityManager).setActiveNetworkInfo(null);
        assertFalse(NetworkUtils.isNetworkConnected());
        assertEquals(NetworkUtils.NetworkType.NETWORK_NO, NetworkUtils.getNetworkType());
    }

    @Test
    public void mobileNetworkTypeFollowsSubtype() {
        // A connected, available mobile network whose subtype is LTE; the helper must map that
        // subtype to NETWORK_4G.
        NetworkInfo lte = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED);
        shadowOf(connectivityManager).setActiveNetworkInfo(lte);
        assertTrue(NetworkUtils.isNetworkConnected());
        assertEquals(NetworkUtils.NetworkType.NETWORK_4G, NetworkUtils.getNetworkType());
    }
}
