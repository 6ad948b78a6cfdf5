/*
 * Overlay panel where the user toggles two charge-type options and two operator options, then
 * confirms or dismisses. In onClick, a tap on an option only flips its selected state. The OK
 * branch turns the two pairs of states into codes and hides the panel. When the network is up and
 * the codes differ from the stored ones, it reports them to the listener and stores them. show()
 * redraws the options from the stored codes, so toggles left behind by cancel, a mask tap or a
 * confirm without network are discarded the next time the panel opens.
 */
package com.hd.smartCharge.ui.home.near.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import cn.alrebex.it.hdtoolkits.network.NetworkUtils;
import cn.alrebex.it.hdtoolkits.toast.ToastUtils;
import com.ralsalio.analytics.android.sdk.RalsaLioAutoTrackHelper;
import com.ralsalio.analytics.android.sdk.RalsaLioInstrumented;
import com.hd.smartCharge.R;

import java.util.HashMap;

public final class ChargeStationFilterView extends RelativeLayout implements View.OnClickListener {
    public static final Companion Companion = new Companion(null);
    /**
     * Map from view id to the child view found under this layout, created on first use and filled
     * by _$_findCachedViewById.
     */
    private HashMap _$_findViewCache;
    /**
     * Receives confirmed codes; while it is null a confirm still updates the stored codes, but
     * nothing is notified.
     */
    private FilterConfirmListener listener;
    /**
     * Last confirmed charge-type code: -1 none, 0 both options, 1 only the second option, 2 only
     * the first option; show() reads it and only the OK branch of onClick writes it.
     */
    private int chargeTypeSelection = -1;
    /**
     * Last confirmed operator code: -1 none, 0 both, 1 only the first option, 2 only the second
     * option, which is the reverse of the charge-type order for the single-option cases.
     */
    private int operatorSelection = -1;
    /**
     * Gets the two codes in the same encodings as chargeTypeSelection and operatorSelection.
     */
    public interface FilterConfirmListener {
        void onConfirm(int chargeType, int operator);
    }
    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public ChargeStationFilterView(Context context) {
        this(context, null);
    }

    public ChargeStationFilterView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    /**
     * The shorter constructors delegate here, so the layout is inflated and the click routing is
     * set up however the view is created.
     */
    public ChargeStationFilterView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initView(context);
    }

    /**
     * Inflates the layout into this view and routes every option, both buttons, the mask and the
     * content container to onClick; an id missing from the layout is skipped by the null checks.
     */
    private final void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_charge_station_filter, this, true);
        TextView chargeType0View = (TextView) _$_findCachedViewById(R.id.tv_station_list_filter_charge_type_0);
        if (chargeType0View != null) {
            chargeType0View.setOnClickListener(this);
        }
        TextView chargeType1View = (TextView) _$_findCachedViewById(R.id.tv_station_list_filter_charge_type_1);
        if (chargeType1View != null) {
            chargeType1View.setOnClickListener(this);
        }
        TextView operator0View = (TextView) _$_findCachedViewById(R.id.tv_station_list_filter_operator_0);
        if (operator0View != null) {
            operator0View.setOnClickListener(this);
        }
        TextView operator1View = (TextView) _$_findCachedViewById(R.id.tv_station_list_filter_operator_1);
        if (operator1View != null) {
            operator1View.setOnClickListener(this);
        }
        TextView cancelView = (TextView) _$_findCachedViewById(R.id.tv_station_list_filter_cancel);
        if (cancelView != null) {
            cancelView.setOnClickListener(this);
        }
        TextView okView = (TextView) _$_findCachedViewById(R.id.tv_station_list_filter_ok);
        if (okView != null) {
            okView.setOnClickListener(this);
        }
        View maskView = _$_findCachedViewById(R.id.v_station_list_filter_mask);
        if (maskView != null) {
            maskView.setOnClickListener(this);
        }
        // The content container gets a listener but has no branch in onClick. A tap on it does
        // nothing but the tracking call, and because it is clickable it handles the tap itself.
        LinearLayout contentLayout = (LinearLayout) _$_findCachedViewById(R.id.content_layout);
        if (contentLayout != null) {
            contentLayout.setOnClickListener(this);
        }
    }

    /**
     * Flipping rather than setting means a second tap deselects the option, so each pair behaves
     * as two independent checkboxes, not a radio group.
     */
    private final void setItemEnable(TextView textView) {
        if (textView != null) {
            textView.setSelected(!textView.isSelected());
        }
    }

    /**
     * Returns the child with the given id and remembers it. A null from findViewById is stored but
     * is not treated as a hit, so that id is searched again on every call.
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
     * Makes the panel visible and resets the option states from the stored codes. For example,
     * chargeTypeSelection 2 selects only the first charge-type option, and operatorSelection 2
     * selects only the second operator option.
     */
    public final void show() {
        setVisibility(View.VISIBLE);
        int chargeType = this.chargeTypeSelection;
        // A value other than -1 that is outside 0..2 matches no branch and leaves the charge-type
        // states as they are; the OK branch only ever stores -1 to 2.
        if (chargeType != -1) {
            if (chargeType == 0) {
                TextView chargeType0View = (TextView) _$_findCachedViewById(R.id.tv_station_list_filter_charge_type_0);
                if (chargeType0View != null) {
                    chargeType0View.setSelected(true);
                }
                TextView chargeType1View = (TextView) _$_findCachedViewById(R.id.tv_station_list_filter_charge_type_1);
                if (chargeType1View != null) {
                    chargeType1View.setSelected(true);
                }
            } else if (chargeType == 1) {
                TextView chargeType0View = (TextView) _$_findCachedViewById(R.id.tv_station_list_filter_charge_type_0);
                if (chargeType0View != null) {
                    chargeType0View.setSelected(false);
                }
                TextView chargeType1View = (TextView) _$_findCachedViewById(R.id.tv_station_list_filter_charge_type_1);
                if (chargeType1View != null) {
                    chargeType1View.setSelected(true);
                }
            } else if (chargeType == 2) {
                TextView chargeType0View = (TextView) _$_findCachedViewById(R.id.tv_station_list_filter_charge_type_0);
                if (chargeType0View != null) {
                    chargeType0View.setSelected(true);
                }
                TextView chargeType1View = (TextView) _$_findCachedViewById(R.id.tv_station_list_filter_charge_type_1);
                if (chargeType1View != null) {
                    chargeType1View.setSelected(false);
                }
            }
        } else {
            // Code -1, the initial value, clears both charge-type options.
            TextView chargeType0View = (TextView) _$_findCachedViewById(R.id.tv_station_list_filter_charge_type_0);
            if (chargeType0View != null) {
                chargeType0View.setSelected(false);
            }
            TextView chargeType1View = (TextView) _$_findCachedViewById(R.id.tv_station_list_filter_charge_type_1);
            if (chargeType1View != null) {
                chargeType1View.setSelected(false);
            }
        }
        int operator = this.operatorSelection;
        if (operator != -1) {
            if (operator == 0) {
                TextView operator0View = (TextView) _$_findCachedViewById(R.id.tv_station_list_filter_operator_0);
                if (operator0View != null) {
                    operator0View.setSelected(true);
                }
                TextView operator1View = (TextView) _$_findCachedViewById(R.id.tv_station_list_filter_operator_1);
                if (operator1View != null) {
                    operator1View.setSelected(true);
                }
            } else if (operator == 1) {
                TextView operator0View = (TextView) _$_findCachedViewById(R.id.tv_station_list_filter_operator_0);
                if (operator0View != null) {
                    operator0View.setSelected(true);
                }
                TextView operator1View = (TextView) _$_findCachedViewById(R.id.tv_station_list_filter_operator_1);
                if (operator1View != null) {
                    operator1View.setSelected(false);
                }
            } else if (operator == 2) {
                TextView operator0View = (TextView) _$_findCachedViewById(R.id.tv_station_list_filter_operator_0);
                if (operator0View != null) {
                    operator0View.setSelected(false);
                }
                TextView operator1View = (TextView) _$_findCachedViewById(R.id.tv_station_list_filter_operator_1);
                if (operator1View != null) {
                    operator1View.setSelected(true);
                }
            }
        } else {
            // Code -1 clears both operator options.
            TextView operator0View = (TextView) _$_findCachedViewById(R.id.tv_station_list_filter_operator_0);
            if (operator0View != null) {
                operator0View.setSelected(false);
            }
            TextView operator1View = (TextView) _$_findCachedViewById(R.id.tv_station_list_filter_operator_1);
            if (operator1View != null) {
                operator1View.setSelected(false);
            }
        }
    }

    /**
     * Only hides the panel; the stored codes are kept, so the next show() restores the last
     * confirmed state.
     */
    public final void hide() {
        setVisibility(View.GONE);
    }

    @Override
    @RalsaLioInstrumented
    public void onClick(View view) {
        // A null view gives a null id, which matches no branch, so only the tracking call at the
        // end runs.
        Integer id = view != null ? Integer.valueOf(view.getId()) : null;
        if (id != null && id.intValue() == R.id.tv_station_list_filter_charge_type_0) {
            setItemEnable((TextView) _$_findCachedViewById(R.id.tv_station_list_filter_charge_type_0));
        } else if (id != null && id.intValue() == R.id.tv_station_list_filter_charge_type_1) {
            setItemEnable((TextView) _$_findCachedViewById(R.id.tv_station_list_filter_charge_type_1));
        } else if (id != null && id.intValue() == R.id.tv_station_list_filter_operator_0) {
            setItemEnable((TextView) _$_findCachedViewById(R.id.tv_station_list_filter_operator_0));
        } else if (id != null && id.intValue() == R.id.tv_station_list_filter_operator_1) {
            setItemEnable((TextView) _$_findCachedViewById(R.id.tv_station_list_filter_operator_1));
        } else if (id != null && id.intValue() == R.id.tv_station_list_filter_cancel) {
            // Cancel hides without touching the stored codes; the toggled states remain until
            // show() resets them.
            setVisibility(View.GONE);
        } else if (id != null && id.intValue() == R.id.tv_station_list_filter_ok) {
            // both selected -> 0, only type 0 -> 2, only type 1 -> 1, none -> -1
            TextView chargeType0View = (TextView) _$_findCachedViewById(R.id.tv_station_list_filter_charge_type_0);
            TextView chargeType1View;
            int chargeType;
            // The condition short-circuits, so the second option is looked up only when the first
            // is selected. Example: first selected and second not fails here, then the
            // first-option check below yields 2.
            if (chargeType0View != null && chargeType0View.isSelected()
                    && (chargeType1View = (TextView) _$_findCachedViewById(R.id.tv_station_list_filter_charge_type_1)) != null
                    && chargeType1View.isSelected()) {
                chargeType = 0;
            } else {
                TextView firstChargeTypeView = (TextView) _$_findCachedViewById(R.id.tv_station_list_filter_charge_type_0);
                if (firstChargeTypeView != null && firstChargeTypeView.isSelected()) {
                    chargeType = 2;
                } else {
                    TextView secondChargeTypeView = (TextView) _$_findCachedViewById(R.id.tv_station_list_filter_charge_type_1);
                    chargeType = (secondChargeTypeView != null && secondChargeTypeView.isSelected()) ? 1 : -1;
                }
            }
            // both selected -> 0, only operator 0 -> 1, only operator 1 -> 2, none -> -1
            int operator = 0;
            // operator stays 0 only when both options are selected; otherwise the inner checks
            // choose 1, 2 or -1, e.g. only the second selected gives 2.
            TextView operator0View = (TextView) _$_findCachedViewById(R.id.tv_station_list_filter_operator_0);
            TextView operator1View;
            if (operator0View == null || !operator0View.isSelected()
                    || (operator1View = (TextView) _$_findCachedViewById(R.id.tv_station_list_filter_operator_1)) == null
                    || !operator1View.isSelected()) {
                TextView firstOperatorView = (TextView) _$_findCachedViewById(R.id.tv_station_list_filter_operator_0);
                if (firstOperatorView != null && firstOperatorView.isSelected()) {
                    operator = 1;
                } else {
                    TextView secondOperatorView = (TextView) _$_findCachedViewById(R.id.tv_station_list_filter_operator_1);
                    operator = (secondOperatorView != null && secondOperatorView.isSelected()) ? 2 : -1;
                }
            }
            // The panel closes before the network check, so a confirm without network still closes
            // it, and the toast tells why nothing changed.
            setVisibility(View.GONE);
            if (NetworkUtils.isNetworkConnected()) {
                // Only a change is reported: confirming the same codes again neither calls the
                // listener nor rewrites the fields. The fields are updated after the callback, so
                // during onConfirm they still hold the previous codes.
                if (!(chargeType == this.chargeTypeSelection && operator == this.operatorSelection)) {
                    FilterConfirmListener filterConfirmListener = this.listener;
                    if (filterConfirmListener != null) {
                        filterConfirmListener.onConfirm(chargeType, operator);
                    }
                    this.chargeTypeSelection = chargeType;
                    this.operatorSelection = operator;
                }
            } else {
                // Without network the computed codes are dropped, and the next show() brings back
                // the previously confirmed ones.
                ToastUtils.show(R.string.network_error);
            }
        } else if (id != null && id.intValue() == R.id.v_station_list_filter_mask) {
            // A mask tap acts like cancel: it hides and keeps the stored codes.
            hide();
        }
        // Runs after every branch, including unmatched ids and the content container.
        RalsaLioAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * The Kotlin intrinsic throws on null, so this setter cannot be used to clear the listener.
     */
    public final void setFilterConfirmListener(FilterConfirmListener filterConfirmListener) {
        Intrinsics.checkParameterIsNotNull(filterConfirmListener, "listener");
        this.listener = filterConfirmListener;
    }
}
