/*
 * Lists repair orders through a multi-type adapter that has one delegate, registered under view
 * type 1000. The delegate fills each row's texts from a RepairRowBean and shows the evaluate
 * button and its divider only for appraisable rows. It sends evaluate clicks to the listener set
 * through setOnEvaluateClickListener, passing the row's position.
 */
package com.hd.smartCharge.ui.me.repair.adapter;

import android.content.Context;
import android.view.View;

import cn.alrebex.it.common.ui.adapter.BaseMultiTypeAdapter;
import cn.alrebex.it.common.ui.adapter.base.AdapterItem;
import cn.alrebex.it.common.ui.adapter.base.ItemViewDelegate;
import cn.alrebex.it.hdtoolkits.time.DateFormats;

import com.ralsalio.analytics.android.sdk.RalsaLioAutoTrackHelper;
import com.ralsalio.analytics.android.sdk.RalsaLioInstrumented;
import com.hd.smartCharge.R;
import com.hd.smartCharge.ui.me.repair.net.response.RepairRowBean;

import java.util.Date;

public final class RepairListAdapter extends BaseMultiTypeAdapter<RepairRowBean> {
    /**
     * Fetched at click time through the getter rather than at bind time, so setting or replacing
     * it after rows are bound still takes effect; null means clicks are only tracked.
     */
    private OnEvaluateClickListener evaluateListener;
    public static final Companion companion = new Companion();

    public interface OnEvaluateClickListener {

        void onEvaluateClick(int i);
    }


    /**
     * Built once per bind and holds that bind's position; the position is the only field the click
     * uses.
     */
    final class EvaluateClickListener implements View.OnClickListener {
        final RepairRowBean bean;
        final RepairItemDelegate delegate;
        final AdapterItem item;
        final int position;

        EvaluateClickListener(RepairRowBean repairRowBean, RepairItemDelegate repairItemDelegate, AdapterItem adapterItem, int i) {
            this.bean = repairRowBean;
            this.delegate = repairItemDelegate;
            this.item = adapterItem;
            this.position = i;
        }

        @Override
        @RalsaLioInstrumented
        public final void onClick(View view) {
            OnEvaluateClickListener onEvaluateClickListener = RepairListAdapter.this.getOnEvaluateClickListener();
            if (onEvaluateClickListener != null) {
                // This is the index convert received when the row was bound, not a position looked
                // up again at click time.
                onEvaluateClickListener.onEvaluateClick(this.position);
            }
            RalsaLioAutoTrackHelper.trackViewOnClick(view);
        }
    }

    final class RepairItemDelegate implements ItemViewDelegate<RepairRowBean> {
        @Override
        public int getLayoutId() {
            return R.layout.list_item_charge_repair;
        }

        @Override
        public void convert(AdapterItem adapterItem, RepairRowBean repairRowBean, int i) {
            if (repairRowBean != null && adapterItem != null) {
                // Each label is a format string, with the bean's value inserted as its argument.
                adapterItem.setText(R.id.repair_charge_num, RepairListAdapter.this.context.getString(R.string.repair_charge_num, repairRowBean.getDeviceQrCode()));
                adapterItem.setText(R.id.repair_charge_status, repairRowBean.getStatusDesc());
                adapterItem.setText(R.id.repair_charge_fault_type, RepairListAdapter.this.context.getString(R.string.repair_charge_fault_type, repairRowBean.getTroubleTypeDesc()));
                adapterItem.setText(R.id.repair_charge_order, RepairListAdapter.this.context.getString(R.string.repair_charge_order, repairRowBean.getUuid()));
                // createTime is passed to new Date(long), so it is taken as epoch milliseconds and
                // formatted with the dateTimeSec pattern.
                adapterItem.setText(R.id.repair_charge_submit_time, RepairListAdapter.this.context.getString(R.string.repair_charge_submit_time, DateFormats.dateTimeSec.format(new Date(repairRowBean.getCreateTime()))));
                // Only the value 1 shows the button and divider; any other value, such as 0, hides
                // both.
                adapterItem.setVisible(R.id.repair_charge_evaluate, repairRowBean.isAppraise() == 1);
                adapterItem.setVisible(R.id.repair_charge_evaluate_line, repairRowBean.isAppraise() == 1);
                // The listener is set whether or not the button is visible.
                adapterItem.setOnClickListener(R.id.repair_charge_evaluate, new EvaluateClickListener(repairRowBean, this, adapterItem, i));
            }
        }

        @Override
        public boolean isForViewType(RepairRowBean repairRowBean, int i) {
            // Claims every non-null row; a null row matches no delegate registered here.
            return repairRowBean != null;
        }

        public RepairItemDelegate() {
        }
    }

    public static final class Companion {
        private Companion() {
        }

    }

    public final void setOnEvaluateClickListener(OnEvaluateClickListener onEvaluateClickListener) {
        this.evaluateListener = onEvaluateClickListener;
    }

    public final OnEvaluateClickListener getOnEvaluateClickListener() {
        return this.evaluateListener;
    }

    public RepairListAdapter(Context context) {
        super(context);
        // 1000 is the view type key for the only delegate, so every row uses
        // list_item_charge_repair.
        addItemViewDelegate(1000, new RepairItemDelegate());
    }

}
