/*
 * Opens driving directions to a destination in one of three map services, using the service's app
 * if it is installed and its web page otherwise. navigate picks the service by type, and each
 * branch checks the app's package before building a URI and starting an ACTION_VIEW intent. Baidu
 * coordinates are converted to GCJ-02 for the two services other than Baidu. The app paths send
 * only the destination and let the app start from its own location, while the web paths also send
 * the caller's start point with a localized label for it.
 */
package com.hd.mapapi.navigation;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapsdkplatform.comapi.util.CoordTrans;
import com.hd.mapapi.R;

public class NaviLauncher {
  // type 1: Baidu Map, 2: Amap, 3: Tencent Map
  public static void navigate(Context context, LatLng my, LatLng dest, String destName, int type) {
    // Any type other than 1, 2 or 3 matches no case, so nothing is launched.
    switch (type) {
      case 1:
        navigateBaiduPreferred(context, my, dest, destName);
        break;
      case 2:
        navigateAmapPreferred(context, my, dest, destName);
        break;
      case 3:
        navigateQqPreferred(context, my, dest, destName);
        break;
    }
  }

  /**
   * A null point becomes 0,0 instead of failing, so a URI is still built; each URI below picks its
   * own latitude and longitude order.
   */
  private static CoordPair toCoordPair(LatLng p) {
    return new CoordPair(
        p != null ? p.longitude : 0,
        p != null ? p.latitude : 0);
  }

  private static void navigateBaiduPreferred(Context context, LatLng my, LatLng dest, String destName) {
    if (isAppInstalled(context, "com.baidu.BaiduMap")) {
      startBaiduMapNavi(context, dest);
    } else {
      startWebBaiduRoute(context, my, dest, destName);
    }
  }

  private static void navigateAmapPreferred(Context context, LatLng my, LatLng dest, String destName) {
    if (isAppInstalled(context, "com.autonavi.minimap")) {
      startAmapNavi(context, dest);
    } else {
      startWebAmapRoute(context, my, dest, destName);
    }
  }

  private static void navigateQqPreferred(Context context, LatLng my, LatLng dest, String destName) {
    if (isAppInstalled(context, "com.tencent.map")) {
      startQqMapRoute(context, dest, destName);
    } else {
      startWebQqRoute(context, my, dest, destName);
    }
  }

  private static void startBaiduMapNavi(Context context, LatLng dest) {
    CoordPair coord = toCoordPair(dest);
    String packageName = context.getPackageName();
    // Latitude comes first: a destination at latitude 22.54, longitude 114.05 gives
    // location=22.54,114.05, and coord_type=bd09ll marks these as Baidu coordinates, so they go
    // unconverted.
    String uri = "baidumap://map/navi?location=" + (coord.latitude + "," + coord.longitude) + "&coord_type=bd09ll&src=" + packageName;
    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
    // Setting the package sends the intent only to the app found installed above, with no chooser.
    intent.setPackage("com.baidu.BaiduMap");
    // startActivity throws ActivityNotFoundException if no activity handles the intent; nothing
    // here catches it.
    context.startActivity(intent);
  }

  private static void startAmapNavi(Context context, LatLng dest) {
    // Amap expects GCJ-02 coordinates
    LatLng gcj = CoordTrans.baiduToGcj(dest);
    CoordPair coord = toCoordPair(gcj);
    String packageName = context.getPackageName();
    String uri = "androidamap://navi?sourceApplication=" + packageName + "&lat=" + coord.latitude + "&lon=" + coord.longitude + "&dev=0&style=0";
    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
    intent.addCategory(Intent.CATEGORY_DEFAULT);
    intent.setPackage("com.autonavi.minimap");
    context.startActivity(intent);
  }

  private static void startQqMapRoute(Context context, LatLng dest, String destName) {
    // Tencent Map expects GCJ-02 coordinates
    LatLng gcj = CoordTrans.baiduToGcj(dest);
    CoordPair coord = toCoordPair(gcj);
    String packageName = context.getPackageName();
    // from is empty and fromcoord is CurrentLocation, so the route starts at the app's own
    // position; the destination name is URI-encoded because it may hold spaces or non-ASCII text.
    String uri = "qqmap://map/routeplan?type=drive&from=&fromcoord=CurrentLocation&to=" + Uri.encode(destName) + "&tocoord=" + (coord.latitude + "," + coord.longitude) + "&policy=1&referer=" + packageName;
    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
    intent.addCategory(Intent.CATEGORY_DEFAULT);
    intent.setPackage("com.tencent.map");
    context.startActivity(intent);
  }

  private static void startWebBaiduRoute(Context context, LatLng my, LatLng dest, String destName) {
    CoordPair m = toCoordPair(my);
    CoordPair d = toCoordPair(dest);
    String myName = context.getString(R.string.navi_my_position);
    String packageName = context.getPackageName();
    // The Baidu coordinates go in unconverted, unlike the other two web routes; both names are
    // URI-encoded inside the pipe-separated origin and destination values.
    String uri = "http://api.map.baidu.com/direction?origin=latlng:" + (m.latitude + "," + m.longitude) + "|name:" + Uri.encode(myName) + "&destination=latlng:" + (d.latitude + "," + d.longitude) + "|name:" + Uri.encode(destName) + "&mode=driving&region=shenzhen&output=html&src=webapp." + packageName;
    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
    context.startActivity(intent);
  }

  private static void startWebAmapRoute(Context context, LatLng my, LatLng dest, String destName) {
    CoordPair m = toCoordPair(CoordTrans.baiduToGcj(my));
    CoordPair d = toCoordPair(CoordTrans.baiduToGcj(dest));
    String myName = context.getString(R.string.navi_my_position);
    String appName = context.getString(R.string.app_name);
    // This page takes longitude before latitude, so the example destination is written as
    // daddr=114.05,22.54 followed by its name; both names are appended without encoding.
    String uri = "http://m.amap.com/navigation/carmap/saddr=" + (m.longitude + "," + m.latitude + "," + myName) + "&daddr=" + (d.longitude + "," + d.latitude + "," + destName) + "&src=" + appName;
    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
    context.startActivity(intent);
  }

  private static void startWebQqRoute(Context context, LatLng my, LatLng dest, String destName) {
    CoordPair m = toCoordPair(CoordTrans.baiduToGcj(my));
    CoordPair d = toCoordPair(CoordTrans.baiduToGcj(dest));
    String myName = context.getString(R.string.navi_my_position);
    String appName = context.getString(R.string.app_name);
    // referer carries the app's display name, while the app path sends the package name.
    String uri = "https://apis.map.qq.com/uri/v1/routeplan?type=drive&from=" + Uri.encode(myName) + "&fromcoord=" + m.latitude + "," + m.longitude + "&tocoord=" + d.latitude + "," + d.longitude + "&to=" + Uri.encode(destName) + "&coord_type=1&referer=" + appName;
    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
    context.startActivity(intent);
  }

  // Asks the package manager, which sees the map apps named in the manifest's queries
  private static boolean isAppInstalled(Context context, String packageName) {
    // Any installed version counts, since only the lookup's success matters; only
    // NameNotFoundException is caught, so other failures reach the caller.
    try {
      context.getPackageManager().getPackageInfo(packageName, 0);
      return true;
    } catch (PackageManager.NameNotFoundException e) {
      return false;
    }
  }

  static final class CoordPair {
    final double longitude;
    final double latitude;

    private CoordPair(double longitude, double latitude) {
      this.longitude = longitude;
      this.latitude = latitude;
    }
  }
}
