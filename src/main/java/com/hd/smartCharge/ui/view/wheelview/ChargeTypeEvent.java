package com.hd.smartCharge.ui.view.wheelview;

/**
 * Posted on the EventBus when a charge-mode wheel is picked: type 1 hours, 2 yuan, 5 kWh, with the
 * picked value.
 */
public class ChargeTypeEvent {

    public int type;

    public String value;
}
