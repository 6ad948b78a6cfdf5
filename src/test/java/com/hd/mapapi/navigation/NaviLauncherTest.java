/*
 * Calls NaviLauncher.navigate with a start point, a destination and a name, and checks the VIEW
 * intent it starts. With no map app installed, the intent is a browser URL for the Amap web route
 * page; with the package com.autonavi.minimap installed, the intent is aimed at that package.
 */
package com.hd.mapapi.navigation;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.baidu.mapapi.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Navigating to a station without the map app installed opens the provider's web route page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NaviLauncherTest {

    @Test
    public void opensWebRouteWhenMapAppMissing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LatLng my = new LatLng(22.5400, 114.0500);
        LatLng dest = new LatLng(22.5500, 114.0600);

        NaviLauncher.navigate(activity, my, dest, "站点", 2);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // With no package set, any handler of the web URL may open it.
        assertNull(intent.getPackage());
        String uri = intent.getData().toString();
        // The query lists saddr and daddr as longitude, latitude and name, with a fixed label for
        // the start and the given name for the destination.
        assertTrue(uri, uri.startsWith("http://m.amap.com/navigation/carmap/saddr="));
        // Amap takes GCJ-02, longitude first: the Baidu point moves about 0.006 degrees south-west
        assertTrue(uri, uri.contains("saddr=114.043") && uri.contains(",22.534") && uri.contains(",我的位置"));
        assertTrue(uri, uri.contains("&daddr=114.053") && uri.contains(",站点"));
    }

    @Test
    public void opensTheMapAppWhenItIsInstalled() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        // Registering the package with the shadow package manager makes the launcher see the app
        // as installed.
        shadowOf(activity.getPackageManager()).installPackage(amap);

        NaviLauncher.navigate(activity, new LatLng(22.5400, 114.0500), new LatLng(22.5500, 114.0600), "站点", 2);

        assertEquals("com.autonavi.minimap", shadowOf(activity).getNextStartedActivity().getPackage());
    }
}
