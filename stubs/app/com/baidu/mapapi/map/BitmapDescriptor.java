package com.baidu.mapapi.map;

import android.view.View;

/**
 * Stand-in for the Baidu map SDK's BitmapDescriptor (the SDK is not served by any registry): the
 * icon of a marker. The stand-in map draws nothing, so it keeps what the icon was made from, a
 * drawable resource or a view, and renders no bitmap.
 */
public final class BitmapDescriptor {

    final int resourceId;
    final View view;

    BitmapDescriptor(int resourceId, View view) {
        this.resourceId = resourceId;
        this.view = view;
    }
}
