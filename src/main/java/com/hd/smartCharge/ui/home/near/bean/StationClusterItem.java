/*
 * Wraps one charging station as a map cluster item: its position comes from the station's
 * coordinates, and its marker icon depends on the station's owner type. Equality and hash code
 * depend only on the wrapped station, so items built from equal stations count as the same marker.
 */
package com.hd.smartCharge.ui.home.near.bean;

import kotlin.jvm.internal.Intrinsics;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.model.LatLng;
import com.hd.mapapi.clusterutil.item.ClusterItem;
import com.hd.smartCharge.R;

/**
 * 充电站图标点.
 */
public final class StationClusterItem implements ClusterItem {

    private ChargeStationBean station;

    public StationClusterItem(ChargeStationBean station) {
        this.station = station;
    }

    @Override
    public LatLng getPosition() {
        return station != null ? station.getLatLng() : null;
    }

    @Override
    public BitmapDescriptor getIcon() {
        Integer ownerType = (station != null) ? station.getOwnerType() : null;
        // Owner type 2 gets the other-owner icon. A null station, a null type or any other value
        // falls through to the default charge station marker.
        if (ownerType != null && ownerType == 2) {
            BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.icon_map_desc_other);
            Intrinsics.checkExpressionValueIsNotNull(icon, "BitmapDescriptorFactory.…able.icon_map_desc_other)");
            return icon;
        }
        BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.icon_charge_station_marker);
        Intrinsics.checkExpressionValueIsNotNull(icon, "BitmapDescriptorFactory.…on_charge_station_marker)");
        return icon;
    }

    public final ChargeStationBean getStation() {
        return station;
    }

    @Override
    public boolean equals(Object other) {
        // An item holding a null station is never equal to any object, while hashCode gives such
        // an item 0.
        return other instanceof StationClusterItem && station != null
                && Intrinsics.areEqual(station, ((StationClusterItem) other).station);
    }

    @Override
    public int hashCode() {
        return station != null ? station.hashCode() : 0;
    }
}
