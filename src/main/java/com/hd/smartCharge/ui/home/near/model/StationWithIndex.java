package com.hd.smartCharge.ui.home.near.model;

import b.f.b.i;
import b.j_2;

import com.hd.smartCharge.ui.home.near.bean.ChargeStationBean;

/**
 * Pairs a station with an int position. Both are set once in the constructor and are only read
 * afterwards.
 */
@j_2
public final class StationWithIndex {

	private int position;

    private ChargeStationBean station;

    public StationWithIndex(ChargeStationBean chargeStationBean, int position) {
        i.b(chargeStationBean, "chargeStationBean");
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
