/*
 * Lists recharges that a user can pick for a refund, greys out the ones that can't be refunded,
 * and turns the picked ones into refund request entries. toggleItem handles a tap: it recounts the
 * checked items, enforces a limit of five, flips the item and redraws that row. getCheckedRefunds
 * later reads the same checked flags to build the request list. The flags stored on the data beans
 * are therefore the state these methods share.
 */
package com.hd.smartCharge.ui.me.bill.adapter;

import android.content.Context;
import android.widget.TextView;

import com.hd.smartCharge.R;
import com.hd.smartCharge.ui.me.bill.net.request.RefundApplyRequest;
import com.hd.smartCharge.ui.me.bill.net.response.RefundFilterInfo;
import com.hd.smartCharge.ui.adapter.BaseSelectableAdapter;
import com.hd.smartCharge.util.StringFormatter;
import cn.alrebex.it.common.ui.adapter.base.AdapterItem;
import cn.alrebex.it.hdtoolkits.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class RefundFilterAdapter extends BaseSelectableAdapter<RefundFilterInfo.RechargeBean> {

    /**
     * toggleItem recounts this from the data before each change, so items that arrive already checked are counted.
     */
    private int checkedCount = 0;

    /**
     * Private, so instances come from create, which supplies the fixed row layout.
     */
    private RefundFilterAdapter(Context context, int layoutId, List<RefundFilterInfo.RechargeBean> data) {
        super(context, layoutId, data);
    }

    public static RefundFilterAdapter create(final Context context, final List<RefundFilterInfo.RechargeBean> data) {
        return new RefundFilterAdapter(context, R.layout.item_refund_filter, data);
    }

    @Override
    protected void convert(AdapterItem holder, RefundFilterInfo.RechargeBean item, int position) {
        if (null == item) {
            return;
        }

        // The first and last positions are flagged so their row backgrounds can differ from the
        // middle rows.
        setItemBackground(holder.getConvertView(), position == 0, position == getItemCount() - 1);

        // A non-refundable item never shows as checked, even if its flag is set.
        holder.setChecked(R.id.refunds_item_check, item.isRefundable() && item.isChecked());

        TextView rechargeAmount = (TextView) holder.getView(R.id.recharge_amount);
        rechargeAmount.setText(context.getString(R.string.charging_recharge_amount, StringFormatter.formatTwoDecimals(item.getRechargeAmount())));

        // Refund way 1 gets the Alipay icon at the start of the text; any other value gets the
        // WeChat icon.
        rechargeAmount.setCompoundDrawablesRelativeWithIntrinsicBounds(item.getRefundWay() == 1 ? R.drawable.ic_alipay : R.drawable.ic_wechat, 0, 0, 0);

        holder.setText(R.id.recharge_time, item.getCreateTime());
        holder.setText(R.id.refunds_item_amount, StringFormatter.formatTwoDecimals(item.getAllowRefundAmount()));
        holder.setVisible(R.id.refunds_unable_tips, !item.isRefundable());

        final int textColorId;

        // Non-refundable rows grey out both lines, while refundable rows use a dark amount and a
        // lighter time colour. The colour chosen here is reused below for the refund amount and
        // its label.
        if (!item.isRefundable()) {
            textColorId = R.color.color_CCCCCC;
            holder.setTextColorRes(R.id.recharge_amount, R.color.color_CCCCCC);
            holder.setTextColorRes(R.id.recharge_time, R.color.color_CCCCCC);

        } else {
            textColorId = R.color.color_081530;
            holder.setTextColorRes(R.id.recharge_amount, R.color.color_081530);
            holder.setTextColorRes(R.id.recharge_time, R.color.color_081530_66);
        }

        holder.setTextColorRes(R.id.refunds_item_amount, textColorId);
        holder.setTextColorRes(R.id.refunds_amount_tips, textColorId);
    }

    public boolean toggleItem(final int position) {
        checkedCount = countChecked();
        final RefundFilterInfo.RechargeBean bean = mData.get(position);
        // A tap on a non-refundable item changes nothing and only reports whether any item is
        // checked.
        if (!bean.isRefundable()) {
            return checkedCount > 0;
        }

        // Checking a sixth item is refused with a toast, but unchecking is always allowed. The
        // result is true because at least five items are already checked.
        if (!bean.isChecked() && checkedCount >= 5) {
            ToastUtils.show(R.string.charging_refund_limit_tips);
            return true;
        }

        // The count follows the new state that toggleChecked returns, and the floor at zero keeps
        // the decrement from going negative.
        if (bean.toggleChecked()) {
            checkedCount++;
        } else {
            checkedCount--;
            if (checkedCount < 0) {
                checkedCount = 0;
            }
        }
        refreshItem(position);

        // True while at least one refundable item is checked.
        return checkedCount > 0;
    }

    private int countChecked() {
        int count = 0;
        for (RefundFilterInfo.RechargeBean item : mData) {
            // Only refundable items are counted, which matches what convert shows as checked.
            if (null != item && item.isRefundable() && item.isChecked()) {
                count++;
            }
        }
        return count;
    }

    public List<RefundApplyRequest.RefundApplyBean> getCheckedRefunds() {

        // Returns null when there is no data at all, but an empty list when there is data and
        // nothing is checked.
        if (null == mData || mData.size() <= 0) {
            return null;
        }

        final List<RefundApplyRequest.RefundApplyBean> list = new ArrayList<>();
        for (RefundFilterInfo.RechargeBean bean : mData) {
            if (bean.isRefundable() && bean.isChecked()) {
                final RefundApplyRequest.RefundApplyBean applyBean = new RefundApplyRequest.RefundApplyBean();
                applyBean.setRechargeId(bean.getRechargeId());
                applyBean.setRefundWay(bean.getRefundWay());
                applyBean.setTradeNo(bean.getTradeNo());
                // The requested amount is the item's allowed refund amount, not its original
                // recharge amount.
                applyBean.setRefundAmount(bean.getAllowRefundAmount());
                applyBean.setTransactionId(bean.getTransactionId());
                list.add(applyBean);
            }
        }

        return list;
    }

}
