/*
 * Small card that shows a station's operator name and service phone number. bindOperator writes
 * both values from the bean into the inflated layout and does nothing when the bean is null; child
 * views come from a per-instance id cache.
 */
package com.hd.smartCharge.ui.home.near.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;


import com.hd.smartCharge.R;
import com.hd.smartCharge.ui.home.near.bean.ChargeStationBean;

import java.util.HashMap;

public final class ChargeStationOperatorView extends RelativeLayout {
    /**
     * Id-to-view cache created on first use by _$_findCachedViewById.
     */
    private HashMap _$_findViewCache;

    public ChargeStationOperatorView(Context context) {
        this(context, null);
    }

    public ChargeStationOperatorView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public ChargeStationOperatorView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initView(context);
    }

    private final void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_charge_station_operator, this, true);
    }

    /**
     * Cached child lookup by id; a null result is stored but looked up again each time.
     */
    public View _$_findCachedViewById(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(i);
        this._$_findViewCache.put(Integer.valueOf(i), findViewById);
        return findViewById;
    }

    /**
     * A missing name or phone number is written as an empty string, so text from an earlier bind
     * is cleared rather than left on screen.
     */
    public final void bindOperator(ChargeStationBean chargeStationBean) {
        if (chargeStationBean != null) {
            TextView operatorNameView = (TextView) _$_findCachedViewById(R.id.tv_near_detail_operator_title_value);
            if (operatorNameView != null) {
                String operatorName = chargeStationBean.getOperatorName();
                if (operatorName == null) {
                    operatorName = "";
                }
                operatorNameView.setText(operatorName);
            }
            TextView serviceTelView = (TextView) _$_findCachedViewById(R.id.tv_near_detail_operator_phone_value);
            if (serviceTelView != null) {
                String serviceTel = chargeStationBean.getServiceTel();
                serviceTelView.setText(serviceTel != null ? serviceTel : "");
            }
        }
    }
}
