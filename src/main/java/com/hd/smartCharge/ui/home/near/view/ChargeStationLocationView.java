/*
 * Detail card for one charging station. bindStation copies the bean's image, distance, name,
 * address, the two pile-count rows, a public/private label and, for one owner type, the operator
 * name into the inflated layout. The distance wording depends on whether StationRepository is
 * using the user's own location. Tapping the distance opens a NearStationDialog built from that
 * repository's user coordinates and the bound station. Children are found through a per-instance
 * id cache.
 */
package com.hd.smartCharge.ui.home.near.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import kotlin.jvm.internal.Intrinsics;

import com.baidu.mapapi.model.LatLng;
import com.ralsalio.analytics.android.sdk.RalsaLioAutoTrackHelper;
import com.ralsalio.analytics.android.sdk.RalsaLioInstrumented;
import com.hd.smartCharge.R;
import com.hd.smartCharge.base.util.ImageLoader;
import com.hd.smartCharge.util.StringFormatter;
import com.hd.smartCharge.ui.home.near.bean.ChargeStationBean;
import com.hd.smartCharge.ui.home.near.bottomsheet.NearStationDialog;
import com.hd.smartCharge.ui.home.near.station.StationRepository;

import java.util.HashMap;

public final class ChargeStationLocationView extends RelativeLayout {
    /**
     * Id-to-view cache created on first use by _$_findCachedViewById.
     */
    private HashMap _$_findViewCache;

    public ChargeStationLocationView(Context context) {
        this(context, null);
    }

    public ChargeStationLocationView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public ChargeStationLocationView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initView(context);
    }

    /**
     * Only inflates the layout; all content and the distance click handler are set later in
     * bindStation.
     */
    private final void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_charge_station_location, this, true);
    }

    /**
     * Cached child lookup by id; a null from findViewById is stored but still searched again on
     * the next call.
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
     * A null bean is ignored and leaves whatever an earlier bind put on screen. Each call replaces
     * the distance click listener, so the dialog always gets the station from the most recent
     * bind.
     */
    public final void bindStation(final ChargeStationBean chargeStationBean) {
        if (chargeStationBean != null) {
            ImageLoader.loadUrlImageSimple(getContext(), (AppCompatImageView) _$_findCachedViewById(R.id.iv_near_detail_icon), chargeStationBean.getStationImage(), R.drawable.icon_near_list_default);
            // Picks one of two format strings depending on whether the user's own location is in
            // use; each receives the formatted distance as its single argument.
            int distanceFormat = StationRepository.INSTANCE.isUsingUserLocation() ? R.string.near_station_detail_distance_1 : R.string.near_station_detail_distance_2;
            AppCompatTextView distanceView = (AppCompatTextView) _$_findCachedViewById(R.id.tv_near_detail_distance);
            if (distanceView != null) {
                Context context = getContext();
                Object[] objArr = new Object[1];
                Float distance = chargeStationBean.getDistance();
                // A missing distance is shown as 0 formatted to one decimal rather than left
                // blank.
                objArr[0] = StringFormatter.formatOneDecimal(distance != null ? distance.floatValue() : 0.0F);
                distanceView.setText(context.getString(distanceFormat, objArr));
            }
            AppCompatTextView communityView = (AppCompatTextView) _$_findCachedViewById(R.id.tv_near_detail_community);
            if (communityView != null) {
                communityView.setText(chargeStationBean.getStationName());
            }
            AppCompatTextView addressView = (AppCompatTextView) _$_findCachedViewById(R.id.tv_near_detail_address);
            if (addressView != null) {
                addressView.setText(chargeStationBean.getStationAddr());
            }
            LinearLayout slowPilesLayout = (LinearLayout) _$_findCachedViewById(R.id.layout_slow_piles_count);
            if (slowPilesLayout != null) {
                // The slow-pile row is shown only when getDeviceAmountAc is above zero, e.g. 0
                // hides it. The idle and total texts below are set either way.
                slowPilesLayout.setVisibility(chargeStationBean.getDeviceAmountAc() > 0 ? View.VISIBLE : View.GONE);
            }
            AppCompatTextView freeNumView = (AppCompatTextView) _$_findCachedViewById(R.id.tv_near_detail_free_num);
            if (freeNumView != null) {
                freeNumView.setText(String.valueOf(chargeStationBean.getIdleAmountAc()));
            }
            AppCompatTextView allNumView = (AppCompatTextView) _$_findCachedViewById(R.id.tv_near_detail_all_num);
            if (allNumView != null) {
                // The total goes through a format string, while the idle count above is shown as a
                // bare number.
                allNumView.setText(getContext().getString(R.string.near_detail_device_count, new Object[]{Integer.valueOf(chargeStationBean.getDeviceAmountAc())}));
            }
            LinearLayout fastPilesLayout = (LinearLayout) _$_findCachedViewById(R.id.layout_fast_piles_count);
            if (fastPilesLayout != null) {
                // Same rule for the fast-pile row, driven by getDeviceAmountDc.
                fastPilesLayout.setVisibility(chargeStationBean.getDeviceAmountDc() > 0 ? View.VISIBLE : View.GONE);
            }
            TextView fastFreeNumView = (TextView) _$_findCachedViewById(R.id.tv_near_detail_fast_free_num);
            if (fastFreeNumView != null) {
                fastFreeNumView.setText(String.valueOf(chargeStationBean.getIdleAmountDc()));
            }
            TextView fastAllNumView = (TextView) _$_findCachedViewById(R.id.tv_near_detail_fast_all_num);
            if (fastAllNumView != null) {
                fastAllNumView.setText(getContext().getString(R.string.near_detail_device_count, new Object[]{Integer.valueOf(chargeStationBean.getDeviceAmountDc())}));
            }
            TextView pileTypeView = (TextView) _$_findCachedViewById(R.id.tv_near_detail_pile_type);
            if (pileTypeView != null) {
                // isOpen() returns an int here; only 1 selects the public label, and any other
                // value selects the private one.
                pileTypeView.setText(chargeStationBean.isOpen() == 1 ? R.string.near_public_pile : R.string.near_private_pile);
            }
            AppCompatTextView distanceClickView = (AppCompatTextView) _$_findCachedViewById(R.id.tv_near_detail_distance);
            if (distanceClickView != null) {
                distanceClickView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @RalsaLioInstrumented
                    public final void onClick(View view) {
                        Context context = getContext();
                        Intrinsics.checkExpressionValueIsNotNull(context, "context");
                        NearStationDialog dialog = new NearStationDialog(context);
                        // The coordinates are read at tap time, not bind time, so the dialog uses
                        // the repository's current user position.
                        double latitude = StationRepository.INSTANCE.getUserLatitude();
                        double longitude = StationRepository.INSTANCE.getUserLongitude();
                        dialog.setLocation(new LatLng(latitude, longitude));
                        dialog.setStation(chargeStationBean);
                        dialog.setShowDetail(false);
                        dialog.show();
                        RalsaLioAutoTrackHelper.trackViewOnClick(view);
                    }
                });
            }
            // Only owner type 2 shows the operator-name line. Every other type hides it, which
            // also removes a line left visible by an earlier bind.
            if (chargeStationBean.getOwnerType() == 2) {
                TextView pileServiceView = (TextView) _$_findCachedViewById(R.id.tv_near_detail_pile_service);
                if (pileServiceView != null) {
                    pileServiceView.setVisibility(View.VISIBLE);
                }
                TextView pileServiceTextView = (TextView) _$_findCachedViewById(R.id.tv_near_detail_pile_service);
                if (pileServiceTextView != null) {
                    pileServiceTextView.setText(chargeStationBean.getOperatorName());
                }
            } else {
                TextView pileServiceView = (TextView) _$_findCachedViewById(R.id.tv_near_detail_pile_service);
                if (pileServiceView != null) {
                    pileServiceView.setVisibility(View.GONE);
                }
            }
        }
    }
}
