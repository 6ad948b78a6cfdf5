/*
 * Pairs a charging station with an int position. The constructor rejects a null station, and
 * neither value can change afterwards because there are no setters.
 */
package com.hd.smartCharge.ui.home.near.model;

import kotlin.jvm.internal.Intrinsics;

import com.hd.smartCharge.ui.home.near.bean.ChargeStationBean;

public final class StationWithIndex {

	private int position;

    private ChargeStationBean station;

    public StationWithIndex(ChargeStationBean chargeStationBean, int position) {
        Intrinsics.checkParameterIsNotNull(chargeStationBean, "chargeStationBean");
    	this.station = chargeStationBean;
    	this.position = position;
    }

    public final ChargeStationBean getStation() {
        return station;
    }

	public final int getPosition() {
		return position;
	}


}
