/*
 * Shows a charging station's fee rules. setFeeRules sends a list of exactly one rule to
 * bindNormalFee, which inflates the flat-rate stub. A null list, an empty list or a longer list
 * goes to bindLadderFees, which inflates the ladder stub containing a price chart plus
 * current-stage and next-stage rows. Every price is formatted to four decimals and wrapped in the
 * charging_price_unit string. When a rule's discount flag is 1, the original service price is
 * shown struck through beside a coloured discounted price. setRecyclerView wires the chart to a
 * parent view and to onSelect, which prints the touched time and price.
 */
package com.hd.smartCharge.ui.home.near.view;

import android.graphics.Paint;
import android.text.Spanned;
import android.content.Context;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

import com.ralsalio.analytics.android.sdk.RalsaLioAutoTrackHelper;
import com.ralsalio.analytics.android.sdk.RalsaLioInstrumented;
import com.hd.smartCharge.R;
import com.hd.smartCharge.util.StringFormatter;
import com.hd.smartCharge.ui.charge.net.response.ChargeRulesBean;
import com.hd.smartCharge.ui.home.near.activity.ChargingRuleActivity;
import com.hd.smartCharge.ui.view.ChargeRuleChart;
import cn.alrebex.it.hdtoolkits.toast.ToastUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public final class ChargeStationFeeRuleView extends RelativeLayout implements ChargeRuleChart.OnPriceSelectListener {
    /**
     * Maps view ids to found views. It is filled lazily by getCachedView.
     */
    private HashMap<Integer, View> viewCache;

    public ChargeStationFeeRuleView(Context context) {
        this(context, null);
    }

    public ChargeStationFeeRuleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChargeStationFeeRuleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Only the base layout is attached here. The normal and ladder stubs stay uninflated until
        // setFeeRules picks one.
        LayoutInflater.from(context).inflate(R.layout.view_charge_station_rule, (ViewGroup) this, true);
    }

    /**
     * Formats resPrice into the price-unit string, or does nothing when tvText is null. With
     * isOrigin true, the first resPrice.length() characters are coloured, so the highlight covers
     * the price only when the format string places the price first.
     */
    private final void setPriceText(TextView tvText, String resPrice, boolean isOrigin) {
        String text = getContext().getString(R.string.charging_price_unit, new Object[]{resPrice});
        if (tvText != null) {
            SpannableString spannableString = new SpannableString(text);
            if (isOrigin) {
                // For resPrice "1.2000", characters 0 to 5 get the colour span.
                spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.color_FA8300)), 0, resPrice.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            tvText.setText(spannableString);
        }
    }

    /**
     * Used for a station with a single flat rule: it shows the electricity price and either a
     * plain service price or a discounted pair.
     */
    private final void bindNormalFee(ChargeRulesBean chargeRulesBean) {
        if (((AppCompatTextView) getCachedView(R.id.tv_fee_desc)) != null) {
            ((AppCompatTextView) getCachedView(R.id.tv_fee_desc)).setText(R.string.near_detail_des_of_normal_fees);
        }
        // The stub must be inflated before getCachedView can find the price views inside it.
        View findViewById = findViewById(R.id.layout_normal_rule);
        if (((ViewStub) findViewById) != null) {
            ((ViewStub) findViewById).inflate();
        }
        if (((AppCompatTextView) getCachedView(R.id.tv_near_detail_ele_price)) != null) {
            ((AppCompatTextView) getCachedView(R.id.tv_near_detail_ele_price)).setText(getContext().getString(R.string.charging_price_unit, new Object[]{StringFormatter.formatFourDecimals(chargeRulesBean.getEleUnitPrice())}));
        }
        // Any flag other than 1 counts as no discount. The original-price view is hidden, and the
        // service price is shown without a highlight.
        if (chargeRulesBean.getDiscountFlag() != 1) {
            if (((AppCompatTextView) getCachedView(R.id.tv_near_detail_original_price)) != null) {
                ((AppCompatTextView) getCachedView(R.id.tv_near_detail_original_price)).setVisibility(View.GONE);
            }
            AppCompatTextView serUnitPrice = (AppCompatTextView) getCachedView(R.id.tv_near_detail_service_price);
            String value4Decimal = StringFormatter.formatFourDecimals(chargeRulesBean.getServiceUnitPrice());
            Intrinsics.checkExpressionValueIsNotNull(value4Decimal, "StringFormatter.formatFourDecimals(serviceUnitPrice)");
            setPriceText(serUnitPrice, value4Decimal, false);
            return;
        }
        // For a discount, the undiscounted service price goes into the original-price view. The
        // discounted price is highlighted through setPriceText with isOrigin true.
        if (((AppCompatTextView) getCachedView(R.id.tv_near_detail_original_price)) != null) {
            ((AppCompatTextView) getCachedView(R.id.tv_near_detail_original_price)).setVisibility(View.VISIBLE);
        }
        if (((AppCompatTextView) getCachedView(R.id.tv_near_detail_original_price)) != null) {
            ((AppCompatTextView) getCachedView(R.id.tv_near_detail_original_price)).setText(getContext().getString(R.string.charging_price_unit, new Object[]{StringFormatter.formatFourDecimals(chargeRulesBean.getServiceUnitPrice())}));
        }
        // The undiscounted service price is struck through next to the highlighted discounted one.
        if (((AppCompatTextView) getCachedView(R.id.tv_near_detail_original_price)) != null) {
            ((AppCompatTextView) getCachedView(R.id.tv_near_detail_original_price)).setPaintFlags(((AppCompatTextView) getCachedView(R.id.tv_near_detail_original_price)).getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
        AppCompatTextView servicePriceView = (AppCompatTextView) getCachedView(R.id.tv_near_detail_service_price);
        String discountPrice = StringFormatter.formatFourDecimals(chargeRulesBean.getDiscountServiceUnitPrice());
        Intrinsics.checkExpressionValueIsNotNull(discountPrice, "FloatUtil.getValue4Decim\u2026discountServiceUnitPrice)");
        setPriceText(servicePriceView, discountPrice, true);
    }

    /**
     * Fills one stage row: its time range, electricity price, stage icon and service price.
     * itemView may be null, in which case every view update is skipped and setPriceText receives
     * null.
     */
    private final void bindLadderRule(ChargeRulesBean ruleBean, View itemView, boolean isCurr) {
        String start;
        String end;
        CharSequence startTime = ruleBean.getStartTime();
        // A missing or empty time becomes "**". For example, start "08:00" with an empty end gives
        // "08:00-**".
        if (startTime == null || startTime.length() == 0) {
            start = "**";
        } else {
            start = ruleBean.getStartTime();
        }
        CharSequence endTime = ruleBean.getEndTime();
        if (endTime == null || endTime.length() == 0) {
            end = "**";
        } else {
            end = ruleBean.getEndTime();
        }
        if (itemView != null) {
            TextView tvRuleTime = (TextView) itemView.findViewById(R.id.tv_rule_time);
            if (tvRuleTime != null) {
                tvRuleTime.setText(getContext().getString(isCurr ? R.string.charge_rule_current_time : R.string.charge_rule_next_time, new Object[]{start + "-" + end}));
            }
        }
        if (itemView != null) {
            TextView tvElePrice = (TextView) itemView.findViewById(R.id.tv_ladder_rule_ele_price);
            if (tvElePrice != null) {
                tvElePrice.setText(getContext().getString(R.string.charging_price_unit, new Object[]{StringFormatter.formatFourDecimals(ruleBean.getEleUnitPrice())}));
            }
        }
        // The icon is reset to visible first, so a row that earlier got an unknown stage type
        // shows its icon again when rebound.
        if (itemView != null) {
            ImageView ivRuleStage = (ImageView) itemView.findViewById(R.id.iv_rule_stage);
            if (ivRuleStage != null) {
                ivRuleStage.setVisibility(View.VISIBLE);
            }
        }
        // Stage types 1 to 4 each select their own icon drawable.
        switch (ruleBean.getStageType()) {
            case (short) 1:
                if (itemView != null) {
                    ImageView ivRuleStage = (ImageView) itemView.findViewById(R.id.iv_rule_stage);
                    if (ivRuleStage != null) {
                        ivRuleStage.setBackgroundResource(R.drawable.icon_charging_rule_high_peek);
                    }
                }
                break;
            case (short) 2:
                if (itemView != null) {
                    ImageView ivRuleStage = (ImageView) itemView.findViewById(R.id.iv_rule_stage);
                    if (ivRuleStage != null) {
                        ivRuleStage.setBackgroundResource(R.drawable.icon_charging_rule_flat_hump);
                    }
                }
                break;
            case (short) 3:
                if (itemView != null) {
                    ImageView ivRuleStage = (ImageView) itemView.findViewById(R.id.iv_rule_stage);
                    if (ivRuleStage != null) {
                        ivRuleStage.setBackgroundResource(R.drawable.icon_charging_rule_low_peek);
                    }
                }
                break;
            case (short) 4:
                if (itemView != null) {
                    ImageView ivRuleStage = (ImageView) itemView.findViewById(R.id.iv_rule_stage);
                    if (ivRuleStage != null) {
                        ivRuleStage.setBackgroundResource(R.drawable.icon_charging_rule_higher_peek);
                    }
                }
                break;
            // Any other stage type hides the icon with INVISIBLE, which keeps its space in the row
            // layout.
            default:
                if (itemView != null) {
                    ImageView ivRuleStage = (ImageView) itemView.findViewById(R.id.iv_rule_stage);
                    if (ivRuleStage != null) {
                        ivRuleStage.setVisibility(View.INVISIBLE);
                    }
                }
                break;
        }
        // Same discount rule as bindNormalFee, applied to the row's own views.
        if (ruleBean.getDiscountFlag() != 1) {
            if (itemView != null) {
                TextView tvOriginalPrice = (TextView) itemView.findViewById(R.id.tv_ladder_rule_original_price);
                if (tvOriginalPrice != null) {
                    tvOriginalPrice.setVisibility(View.GONE);
                }
            }
            TextView textView = itemView != null ? (TextView) itemView.findViewById(R.id.tv_ladder_rule_service_price) : null;
            String value4Decimal = StringFormatter.formatFourDecimals(ruleBean.getServiceUnitPrice());
            Intrinsics.checkExpressionValueIsNotNull(value4Decimal, "StringFormatter.formatFourDecimals(bean.serviceUnitPrice)");
            setPriceText(textView, value4Decimal, false);
            return;
        }
        // Shows the struck-through original price and then the highlighted discounted price.
        if (itemView != null) {
            TextView tvOriginalPrice = (TextView) itemView.findViewById(R.id.tv_ladder_rule_original_price);
            if (tvOriginalPrice != null) {
                tvOriginalPrice.setVisibility(View.VISIBLE);
            }
        }
        if (itemView != null) {
            TextView tvOriginalPrice = (TextView) itemView.findViewById(R.id.tv_ladder_rule_original_price);
            if (tvOriginalPrice != null) {
                tvOriginalPrice.setText(getContext().getString(R.string.charging_price_unit, new Object[]{StringFormatter.formatFourDecimals(ruleBean.getServiceUnitPrice())}));
            }
        }
        if (itemView != null) {
            TextView tvOriginalPrice = (TextView) itemView.findViewById(R.id.tv_ladder_rule_original_price);
            if (tvOriginalPrice != null) {
                tvOriginalPrice.setPaintFlags(tvOriginalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
        }
        TextView servicePriceView = itemView != null ? (TextView) itemView.findViewById(R.id.tv_ladder_rule_service_price) : null;
        String discountPrice = StringFormatter.formatFourDecimals(ruleBean.getDiscountServiceUnitPrice());
        Intrinsics.checkExpressionValueIsNotNull(discountPrice, "FloatUtil.getValue4Decim\u2026discountServiceUnitPrice)");
        setPriceText(servicePriceView, discountPrice, true);
    }

    /**
     * Handles the ladder case. A null list only sets the description and inflates the stub. An
     * empty list also reaches the chart, but it binds no stage rows.
     */
    private final void bindLadderFees(List<? extends ChargeRulesBean> feeRules) {
        if (((AppCompatTextView) getCachedView(R.id.tv_fee_desc)) != null) {
            ((AppCompatTextView) getCachedView(R.id.tv_fee_desc)).setText(R.string.near_detail_des_of_fees);
        }
        View findViewById = findViewById(R.id.layout_ladder_rule);
        if (((ViewStub) findViewById) != null) {
            ((ViewStub) findViewById).inflate();
        }
        if (feeRules != null) {
            if (((ChargeRuleChart) getCachedView(R.id.chart_charge_fee)) != null) {
                ((ChargeRuleChart) getCachedView(R.id.chart_charge_fee)).setLimitPrice(1.5f, feeRules);
            }
            int currStageIndex = -1;
            int index = 0;
            // Scans every rule for the current stage. If several are flagged, the last one wins.
            for (Object item$iv : feeRules) {
                int index$iv = index + 1;
                if (index < 0) {
                    CollectionsKt.throwIndexOverflow();
                }
                if (((ChargeRulesBean) item$iv).isCurStage()) {
                    currStageIndex = index;
                }
                index = index$iv;
            }
            // With no current stage, the current row, divider and next row are left in their
            // layout state and nothing is bound to them.
            if (currStageIndex >= 0) {
                if (getCachedView(R.id.layout_current_rule) != null) {
                    getCachedView(R.id.layout_current_rule).setVisibility(View.VISIBLE);
                }
                bindLadderRule(feeRules.get(currStageIndex), getCachedView(R.id.layout_current_rule), true);
                int nextStageIndex = currStageIndex + 1;
                if (getCachedView(R.id.divider) != null) {
                    getCachedView(R.id.divider).setVisibility(View.VISIBLE);
                }
                if (getCachedView(R.id.layout_next_rule) != null) {
                    getCachedView(R.id.layout_next_rule).setVisibility(View.VISIBLE);
                }
                // The next stage wraps around to the first. With three rules and current index 2,
                // the next row shows index 0.
                if (nextStageIndex >= feeRules.size()) {
                    nextStageIndex = 0;
                }
                bindLadderRule(feeRules.get(nextStageIndex), getCachedView(R.id.layout_next_rule), false);
            }
        }
    }

    /**
     * Views inside a stub are found only after that stub is inflated. Earlier null lookups are
     * stored but read back as misses, so they do not block later finds.
     */
    public View getCachedView(int itemId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(itemId));
        if (view == null) {
            view = findViewById(itemId);
            this.viewCache.put(Integer.valueOf(itemId), view);
        }
        return view;
    }

    /**
     * Called by the chart when a price point is touched. It reveals the touch description and
     * fills it with the time and the price formatted to four decimals.
     */
    @Override
    public void onSelect(@NotNull String time, float price) {
        Intrinsics.checkParameterIsNotNull(time, "time");
        if (((AppCompatTextView) getCachedView(R.id.tv_touch_fee_desc)) != null) {
            ((AppCompatTextView) getCachedView(R.id.tv_touch_fee_desc)).setVisibility(View.VISIBLE);
        }
        if (((AppCompatTextView) getCachedView(R.id.tv_touch_fee_desc)) != null) {
            ((AppCompatTextView) getCachedView(R.id.tv_touch_fee_desc)).setText(getContext().getString(R.string.near_detail_touch_des, new Object[]{time, StringFormatter.formatFourDecimals(price)}));
        }
    }

    /**
     * The click handler captures this rules list. Calling setFeeRules again replaces the handler,
     * but it does not reset views already inflated or bound by an earlier call.
     */
    public final void setFeeRules(final List<? extends ChargeRulesBean> rules) {
        if (((AppCompatTextView) getCachedView(R.id.tv_near_detail_charging_rule)) != null) {
            ((AppCompatTextView) getCachedView(R.id.tv_near_detail_charging_rule)).setOnClickListener(new View.OnClickListener() {
                @Override
                @RalsaLioInstrumented
                public final void onClick(View v) {
                    // A null or empty list shows a toast. Otherwise the rule activity is started
                    // from this view's context.
                    Collection<? extends ChargeRulesBean> collection = rules;
                    if (collection == null || collection.isEmpty()) {
                        ToastUtils.show(ChargeStationFeeRuleView.this.getContext().getString(R.string.near_detail_rules_is_null));
                    } else {
                        ChargingRuleActivity.Companion companion = ChargingRuleActivity.Companion;
                        Context context = ChargeStationFeeRuleView.this.getContext();
                        Intrinsics.checkExpressionValueIsNotNull(context, "context");
                        companion.start(context);
                    }
                    RalsaLioAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        Integer size;
        if (rules != null) {
            size = Integer.valueOf(rules.size());
        } else {
            size = null;
        }
        // Only a size of exactly 1 takes the flat-rate path. Null, 0 or 2 and more take the ladder
        // path.
        if (size == null || size.intValue() != 1) {
            bindLadderFees(rules);
        } else {
            bindNormalFee((ChargeRulesBean) rules.get(0));
        }
    }

    /**
     * The chart lives in the ladder stub, so it must be called after setFeeRules has inflated that
     * stub. Otherwise both lookups return null and no listener is set.
     */
    public final void setRecyclerView(@NotNull RecyclerView recyclerView) {
        Intrinsics.checkParameterIsNotNull(recyclerView, "recyclerView");
        if (((ChargeRuleChart) getCachedView(R.id.chart_charge_fee)) != null) {
            ((ChargeRuleChart) getCachedView(R.id.chart_charge_fee)).setParentView((ViewGroup) recyclerView);
        }
        if (((ChargeRuleChart) getCachedView(R.id.chart_charge_fee)) != null) {
            ((ChargeRuleChart) getCachedView(R.id.chart_charge_fee)).setListener(this);
        }
    }
}
