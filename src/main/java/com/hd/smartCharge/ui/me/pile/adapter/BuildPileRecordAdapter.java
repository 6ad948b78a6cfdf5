/*
 * Binds pile-building application records to list rows and routes each row's action buttons to a
 * listener supplied by the host. For every record, convert fills in the status label, station,
 * order number, property name and reject warning. bindStatusStyle then colours the label by its
 * colour code. bindActions installs five click handlers, shows only the buttons the record's
 * status allows, and tags the row by pile type. Handlers fetch the listener when clicked rather
 * than when bound, so the single listener field shared by all rows can be set or replaced at any
 * time. Each click is then reported to the analytics tracker whether or not a listener is set.
 */
package com.hd.smartCharge.ui.me.pile.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;


import cn.alrebex.it.common.ui.adapter.base.AdapterItem;
import cn.alrebex.it.common.ui.adapter.BaseRecyclerAdapter;

import com.ralsalio.analytics.android.sdk.RalsaLioAutoTrackHelper;
import com.ralsalio.analytics.android.sdk.RalsaLioInstrumented;
import com.hd.smartCharge.R;
import com.hd.smartCharge.ui.me.pile.bean.ApplyBuildPileRecord.BuildPileRecordItem;

public final class BuildPileRecordAdapter extends BaseRecyclerAdapter<BuildPileRecordItem> {

    /**
     * May be null; clicks then still reach the analytics tracker, but no action runs.
     */
    private BuildPileActionListener listener;
    /**
     * Cancel and make-sure also receive the adapter position captured when the row was bound, so
     * the host can change that one row. The other actions get only the record.
     */
    public interface BuildPileActionListener {
        void onModify(BuildPileRecordItem bean);

        void onCancel(BuildPileRecordItem bean, int position);

        void onUpload(BuildPileRecordItem bean);

        void onMakeSure(BuildPileRecordItem bean, int position);

        void onPay(BuildPileRecordItem bean);
    }

    public final void setListener(final BuildPileActionListener listener) {
        this.listener = listener;
    }

    public final BuildPileActionListener getListener() {
        return this.listener;
    }

    public BuildPileRecordAdapter(final Context context, final int layoutResId) {
        super(context, layoutResId);
    }

    public BuildPileRecordAdapter(final Context context) {
        this(context, R.layout.item_build_pile_record);
    }

    @Override
    protected void convert(final AdapterItem viewHolder, final BuildPileRecordItem item, final int position) {
        // With a null item or holder, the row is left untouched and keeps whatever it showed from
        // an earlier bind.
        if (item == null || viewHolder == null) {
            return;
        }
        // A null description, or one whose toString is empty, hides the label instead of showing
        // an empty bordered box.
        if (item.getStatusDesc() == null || item.getStatusDesc().toString().length() == 0) {
            viewHolder.setVisible(R.id.build_pile_status, false);
        } else {
            viewHolder.setVisible(R.id.build_pile_status, true);
            viewHolder.setText(R.id.build_pile_status, item.getStatusDesc());
        }
        viewHolder.setText(R.id.village_name, item.getStationName());
        // The uuid here, and the property name on the next line, are inserted into format strings
        // rather than shown raw.
        viewHolder.setText(R.id.apply_build_no, this.context.getString(R.string.build_pile_orderNo, new Object[] { item.getUuid() }));
        viewHolder.setText(R.id.property_name, this.context.getString(R.string.build_pile_property, new Object[] { item.getPropertyName() }));
        // The colour comes from statusColor, a code separate from the status that picks the
        // buttons.
        this.bindStatusStyle(viewHolder, item.getStatusColor());
        this.bindActions(viewHolder, position, item);
        // TextUtils.isEmpty treats null and "" alike, so the warning appears only for a non-empty
        // reject mark, inserted into the apply_pile_record_warning format. Otherwise it is hidden,
        // so a row rebound from a rejected record does not keep the warning.
        if (!TextUtils.isEmpty(item.getRejectMark())) {
            viewHolder.setVisible(R.id.build_pile_warning, true);
            final TextView textView;
            // If the layout has no warning TextView, visibility is still set but no text is
            // written.
            if ((textView = (TextView) viewHolder.getView(R.id.build_pile_warning)) != null) {
                textView.setText(this.context.getString(R.string.apply_pile_record_warning, new Object[] { item.getRejectMark() }));
            }
        }
        else {
            viewHolder.setVisible(R.id.build_pile_warning, false);
        }
    }

    /**
     * Maps the colour code to a text colour and border. 2 gives the primary colour on a green
     * border, 3 gives a grey pair, and any other value, such as 0 or a negative, falls to the
     * orange default. Java matches cases by value, so placing default first does not change this.
     */
    private void bindStatusStyle(final AdapterItem viewHolder, final int state) {
        switch (state) {
            default: {
                viewHolder.setTextColorRes(R.id.build_pile_status, R.color.color_FF9A00);
                viewHolder.setBackgroundRes(R.id.build_pile_status, R.drawable.shape_border_ff9a00);
                break;
            }
            case 3: {
                viewHolder.setTextColorRes(R.id.build_pile_status, R.color.color_near_city_tips);
                viewHolder.setBackgroundRes(R.id.build_pile_status, R.drawable.shape_border_gray);
                break;
            }
            case 2: {
                viewHolder.setTextColorRes(R.id.build_pile_status, R.color.colorPrimary);
                viewHolder.setBackgroundRes(R.id.build_pile_status, R.drawable.shape_border_green);
                break;
            }
        }
    }

    /**
     * Installs fresh handlers on each bind, replacing those left from the row's previous record.
     * Each handler closes over this record object and this position, so a click reports the
     * position the row had when it was last bound.
     */
    private void bindActions(final AdapterItem viewHolder, final int position, final BuildPileRecordItem record) {
        viewHolder.setOnClickListener(R.id.build_pile_modify, new View.OnClickListener() {
            @RalsaLioInstrumented
            @Override
            public final void onClick(final View view) {
                final BuildPileActionListener listener;
                if ((listener = BuildPileRecordAdapter.this.getListener()) != null) {
                    listener.onModify(record);
                }
                // Tracking runs after the listener returns, and also runs when no listener is set.
                RalsaLioAutoTrackHelper.trackViewOnClick(view);
            }
        });
        viewHolder.setOnClickListener(R.id.build_pile_cancel, new View.OnClickListener() {
            @RalsaLioInstrumented
            @Override
            public final void onClick(final View view) {
                final BuildPileActionListener listener;
                if ((listener = BuildPileRecordAdapter.this.getListener()) != null) {
                    listener.onCancel(record, position);
                }
                RalsaLioAutoTrackHelper.trackViewOnClick(view);
            }
        });
        viewHolder.setOnClickListener(R.id.build_pile_upload, new View.OnClickListener() {
            @RalsaLioInstrumented
            @Override
            public final void onClick(final View view) {
                final BuildPileActionListener listener;
                if ((listener = BuildPileRecordAdapter.this.getListener()) != null) {
                    listener.onUpload(record);
                }
                RalsaLioAutoTrackHelper.trackViewOnClick(view);
            }
        });
        viewHolder.setOnClickListener(R.id.build_pile_pay, new View.OnClickListener() {
            @RalsaLioInstrumented
            @Override
            public final void onClick(final View view) {
                final BuildPileActionListener listener;
                if ((listener = BuildPileRecordAdapter.this.getListener()) != null) {
                    listener.onPay(record);
                }
                RalsaLioAutoTrackHelper.trackViewOnClick(view);
            }
        });
        viewHolder.setOnClickListener(R.id.build_pile_make_sure, new View.OnClickListener() {
            @RalsaLioInstrumented
            @Override
            public final void onClick(final View view) {
                final BuildPileActionListener listener;
                if ((listener = BuildPileRecordAdapter.this.getListener()) != null) {
                    listener.onMakeSure(record, position);
                }
                RalsaLioAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // The status decides which actions show: 20 offers modify, cancel and upload; 21 offers
        // cancel and upload; 30 and 31 offer modify and cancel; 70 offers pay only; 100 offers
        // make-sure only. Any other status, such as 0 or 40, hides the bottom layout and divider
        // but leaves each button's visibility as an earlier bind set it.
        switch (record.getStatus()) {
            default: {
                viewHolder.setVisible(R.id.build_pile_bottom_layout, false);
                viewHolder.setVisible(R.id.build_pile_divider, false);
                break;
            }
            case 20: {
                // Each listed case sets all five buttons explicitly, so a row rebound from another
                // status shows exactly this set.
                viewHolder.setVisible(R.id.build_pile_bottom_layout, true);
                viewHolder.setVisible(R.id.build_pile_divider, true);
                viewHolder.setVisible(R.id.build_pile_pay, false);
                viewHolder.setVisible(R.id.build_pile_modify, true);
                viewHolder.setVisible(R.id.build_pile_cancel, true);
                viewHolder.setVisible(R.id.build_pile_upload, true);
                viewHolder.setVisible(R.id.build_pile_make_sure, false);
                break;
            }
            case 21: {
                viewHolder.setVisible(R.id.build_pile_bottom_layout, true);
                viewHolder.setVisible(R.id.build_pile_divider, true);
                viewHolder.setVisible(R.id.build_pile_pay, false);
                viewHolder.setVisible(R.id.build_pile_modify, false);
                viewHolder.setVisible(R.id.build_pile_cancel, true);
                viewHolder.setVisible(R.id.build_pile_upload, true);
                viewHolder.setVisible(R.id.build_pile_make_sure, false);
                break;
            }
            // Statuses 30 and 31 share one button set.
            case 30:
            case 31: {
                viewHolder.setVisible(R.id.build_pile_bottom_layout, true);
                viewHolder.setVisible(R.id.build_pile_divider, true);
                viewHolder.setVisible(R.id.build_pile_pay, false);
                viewHolder.setVisible(R.id.build_pile_modify, true);
                viewHolder.setVisible(R.id.build_pile_cancel, true);
                viewHolder.setVisible(R.id.build_pile_upload, false);
                viewHolder.setVisible(R.id.build_pile_make_sure, false);
                break;
            }
            case 70: {
                viewHolder.setVisible(R.id.build_pile_bottom_layout, true);
                viewHolder.setVisible(R.id.build_pile_divider, true);
                viewHolder.setVisible(R.id.build_pile_pay, true);
                viewHolder.setVisible(R.id.build_pile_modify, false);
                viewHolder.setVisible(R.id.build_pile_cancel, false);
                viewHolder.setVisible(R.id.build_pile_upload, false);
                viewHolder.setVisible(R.id.build_pile_make_sure, false);
                break;
            }
            case 100: {
                viewHolder.setVisible(R.id.build_pile_bottom_layout, true);
                viewHolder.setVisible(R.id.build_pile_divider, true);
                viewHolder.setVisible(R.id.build_pile_pay, false);
                viewHolder.setVisible(R.id.build_pile_modify, false);
                viewHolder.setVisible(R.id.build_pile_cancel, false);
                viewHolder.setVisible(R.id.build_pile_upload, false);
                viewHolder.setVisible(R.id.build_pile_make_sure, true);
                break;
            }
        }
        // pile type 0 is a new pile, anything else is a change
        if (record.getPileType() == 0) {
            // Both branches set the text, text colour and background together, so a row rebound
            // from the other pile type keeps none of its old styling.
            viewHolder.setTextRes(R.id.tv_build_pile_type, R.string.build_pile_type_new);
            viewHolder.setTextColorRes(R.id.tv_build_pile_type, R.color.colorPrimary);
            // The background here is a plain colour resource, not a bordered shape as on the
            // status label.
            viewHolder.setBackgroundRes(R.id.tv_build_pile_type, R.color.colorPrimary_t10);
        }
        else {
            viewHolder.setTextRes(R.id.tv_build_pile_type, R.string.build_pile_type_change);

            viewHolder.setTextColorRes(R.id.tv_build_pile_type, R.color.color_3AC71D);
            viewHolder.setBackgroundRes(R.id.tv_build_pile_type, R.color.color_3AC71D_t10);
        }
    }
}
