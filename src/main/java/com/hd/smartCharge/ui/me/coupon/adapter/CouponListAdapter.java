/*
 * Binds each CouponDetailBean to a coupon row. Coupon type 1 is shown as a cash coupon with an
 * enlarged yuan amount. Every other type is shown as a charging voucher with a text summary. Both
 * kinds get a range line and an end date. The status label and background come from one status
 * value shared by all rows and set through setStatus.
 */
package com.hd.smartCharge.ui.me.coupon.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.widget.TextView;

import cn.alrebex.it.common.ui.adapter.BaseRecyclerAdapter;
import cn.alrebex.it.common.ui.adapter.base.AdapterItem;

import com.hd.smartCharge.R;
import com.hd.smartCharge.ui.me.coupon.net.CouponDetailBean;

/**
 * 优惠券
 *
 */
public class CouponListAdapter extends BaseRecyclerAdapter<CouponDetailBean> {

    /**
     * Applies to every row. The fragment sets it before each notifyDataSetChanged. It defaults to
     * 1.
     */
    private int status = 1;//代表优惠券的状态

    public CouponListAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    protected void convert(AdapterItem holder, CouponDetailBean item, int position) {
        String couponRange;
        if (item.getCouponType() == 1) {//现金券
            // Deduction is truncated to an int, so 12.9 shows as "￥12". The span from index 1 to
            // the end enlarges only the digits and leaves the yuan sign at its normal size.
            SpannableString span = new SpannableString("￥" + ((int) item.getDeduction()));
            span.setSpan(new AbsoluteSizeSpan(context.getResources().getDimensionPixelSize(R.dimen.txt_size_28sp)),
                    1, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ((TextView) holder.getConvertView().findViewById(R.id.coupon_item_discount_value)).setText(span);
            // The deductible threshold is also truncated to an int before formatting.
            holder.setText(R.id.coupon_item_discount_info, context.getString(R.string.coupon_discount_tips, ((int) item.getDeductible())));
            holder.setText(R.id.coupon_item_discount_name, context.getString(R.string.coupon_name_reduction));
            couponRange = context.getString(R.string.coupon_range, context.getString(R.string.coupon_type_service_amount));
        } else {//充电代金券
            // Passes the truncated deductible as an int and the truncated deduction as a String
            // into the format.
            holder.setText(R.id.coupon_item_discount_info, context.getString(R.string.coupon_recharge_activity_tips, ((int) item.getDeductible()),
                    String.valueOf((int) item.getDeduction())));
            holder.setText(R.id.coupon_item_discount_name, context.getString(R.string.coupon_name_deduction));
            couponRange = context.getString(R.string.coupon_range, context.getString(R.string.coupon_type_recharge_activity));
        }
        holder.setText(R.id.coupon_item_range, couponRange);
        holder.setText(R.id.coupon_item_validity_term, context.getString(R.string.coupon_validity_term, item.getEndTime()));
        // Defaults to the expired label on the used background. Status 1 replaces both. Status 2
        // replaces only the label, so used coupons share the used background. Status 3 or any
        // other value keeps both defaults.
        int status = R.string.coupon_status_expired;
        int bg = R.drawable.bg_coupon_used;
        if (this.status == 1) {//未使用
            status = R.string.coupon_to_use;
            bg = R.drawable.bg_coupon_not_used;
        } else if (this.status == 2) {//已使用
            status = R.string.coupon_status_used;
        }
        holder.setText(R.id.coupon_item_status, context.getString(status));
        holder.getConvertView().setBackgroundResource(bg);
    }

    /**
     * Does not redraw the rows, so the caller must notify the adapter afterwards.
     */
    public void setStatus(int status) {
        this.status = status;
    }
}
