/*
 * Lists the user's invoice headers, each with a person or company icon, account name, account
 * number, a default checkbox and an edit control. Taps on either control go to the
 * InvoiceHeadListener with the bean and its position; the adapter does not change the default on a
 * tap. setDefaultHead moves the default flag in the data and refreshes the old and new rows.
 */
package com.hd.smartCharge.ui.me.invoice.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.ralsalio.analytics.android.sdk.RalsaLioAutoTrackHelper;
import com.ralsalio.analytics.android.sdk.RalsaLioInstrumented;
import cn.alrebex.it.common.ui.adapter.base.AdapterItem;
import com.hd.smartCharge.R;
import com.hd.smartCharge.ui.adapter.BaseSelectableAdapter;
import com.hd.smartCharge.ui.me.invoice.net.response.InvoiceHeadItemBean;

import java.util.List;

/**
 * 功能描述：发票抬头列表Adapter
 */
public class InvoiceHeadAdapter extends BaseSelectableAdapter<InvoiceHeadItemBean> {

    /**
     * May be null, in which case a tap only records the analytics click.
     */
    private final InvoiceHeadListener listener;

    public InvoiceHeadAdapter(Context context, InvoiceHeadListener listener) {
        super(context, R.layout.invoice_recycle_item_head_supervise);
        this.listener = listener;
    }

    @Override
    protected void convert(final AdapterItem item, final InvoiceHeadItemBean bean, final int position) {
        if (item != null && bean != null) {
            setItemMargins(item.getConvertView(), position == 0, position == getItemCount() - 1);
            // 1为个人开票
            item.setImageResource(R.id.iv_invoice_head_flag,
                    bean.getReceiptType() == 1 ? R.drawable.icon_invoice_head_person : R.drawable.icon_invoice_head_company);
            // 显示名称
            item.setText(R.id.tv_invoice_head_name, bean.getAccountName());
            // 显示识别号
            item.setText(R.id.tv_invoice_head_identity_card, bean.getAccountNo());

            // An isDefault value of 1 marks the default header. Its select area is disabled so the
            // current default cannot be tapped again.
            boolean defaultChecked = bean.getIsDefault() == 1;
            ImageView ivSelect = (ImageView) item.getView(R.id.iv_invoice_head_select);
            View llSelect = item.getView(R.id.ll_invoice_head_select);
            llSelect.setEnabled(!defaultChecked);
            ivSelect.setImageResource(defaultChecked ? R.drawable.icn_checked : R.drawable.icn_uncheck);

            // The handlers capture bean and position from this bind; rebinding the row replaces
            // both listeners.
            item.getView(R.id.ll_invoice_head_select).setOnClickListener(new View.OnClickListener() {
                @Override
                @RalsaLioInstrumented
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onHeadSelected(bean, position);
                    }
                    // Tracking runs after the listener, so the click is recorded even when no
                    // listener is set.
                    RalsaLioAutoTrackHelper.trackViewOnClick(v);
                }
            });

            item.getView(R.id.ll_invoice_head_edit).setOnClickListener(new View.OnClickListener() {
                @Override
                @RalsaLioInstrumented
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onHeadEdit(bean, position);
                    }
                    RalsaLioAutoTrackHelper.trackViewOnClick(v);
                }
            });

        }
    }

    /**
     * Clears the first item flagged as default, stopping the scan there, then flags the given bean
     * and refreshes both positions. For example, if item 2 is the default and the call passes
     * index 0, item 2's flag becomes 0, item 0's becomes 1, and rows 2 and 0 are redrawn.
     */
    public void setDefaultHead(InvoiceHeadItemBean bean, int position) {
        List<InvoiceHeadItemBean> allData = getData();
        int defualtHeadPosition = -1;
        // 遍历列表查找默认的
        if (allData != null && allData.size() > 0) {
            int length = allData.size();
            for (int i = 0;i < length;i++) {
                InvoiceHeadItemBean temp = allData.get(i);
                if (temp != null && temp.getIsDefault() == 1) {
                    defualtHeadPosition = i;
                    temp.setIsDefault(0);
                    break;
                }
            }
        }
        // 新默认选中
        if (bean != null) {
            // The bean is updated in place, so refreshing position shows the change only when bean
            // is the element at that index.
            bean.setIsDefault(1);
        }
        // 刷新原默认选中
        notifyItemChanged(defualtHeadPosition);
        // 刷新新默认选中
        notifyItemChanged(position);
    }

    public interface InvoiceHeadListener {
        /**
         * 被选中的item
         * @param item 被选中的item
         * @param position 被选中的item索引号
         */
        void onHeadSelected(InvoiceHeadItemBean item, int position);

        /**
         * 被编辑的item
         * @param item 被编辑的item
         * @param position 被编辑的item索引号
         */
        void onHeadEdit(InvoiceHeadItemBean item, int position);
    }

}
