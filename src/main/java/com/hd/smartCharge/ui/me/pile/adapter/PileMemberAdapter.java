/*
 * Binds private-pile member rows: avatar, name and phone. For members whose manager value is 1,
 * the role badge is shown and the delete control is hidden. A click on the delete control forwards
 * that row's phone number to the PhoneCallListener set through setListener.
 */
package com.hd.smartCharge.ui.me.pile.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import cn.alrebex.it.common.ui.adapter.BaseRecyclerAdapter;
import cn.alrebex.it.common.ui.adapter.base.AdapterItem;

import com.ralsalio.analytics.android.sdk.RalsaLioAutoTrackHelper;
import com.ralsalio.analytics.android.sdk.RalsaLioInstrumented;
import com.hd.smartCharge.R;
import com.hd.smartCharge.base.util.ImageLoader;
import com.hd.smartCharge.ui.me.pile.bean.PrivatePileMemberInfo;

public final class PileMemberAdapter extends BaseRecyclerAdapter<PrivatePileMemberInfo> {

    /**
     * Receives the phone number of the clicked row.
     */
    public interface PhoneCallListener {
        void callPhone(final String phoneNumber);
    }
    public PileMemberAdapter(final Context context, final int layoutId) {
        super(context, layoutId);
    }

    @Override
    protected void convert(final AdapterItem holder,
                           final PrivatePileMemberInfo info, final int position) {
        if (info != null) {
            // The avatar loads from the member's URL, with the default head image as placeholder.
            ImageLoader.loadUrlImagePlaceholder(context, (ImageView) holder.getView(R.id.pile_member_head),
                    info.getAvatarUrl(), R.drawable.icn_default_head);
            holder.setVisible(R.id.pile_member_role_icon, info.getManager() == 1);
            holder.setVisible(R.id.pile_member_role, info.getManager() == 1);
            holder.setText(R.id.pile_member_name, info.getNickName());
            holder.setText(R.id.pile_member_phone, info.getPhone());
            View view = holder.getView(R.id.pile_member_delete);
            // INVISIBLE rather than GONE keeps the delete control and the divider taking up space,
            // so manager rows keep the same layout as other rows.
            view.setVisibility((info.getManager() == 1) ? View.INVISIBLE : View.VISIBLE);
            view = holder.getView(R.id.pile_member_line);
            view.setVisibility((info.getManager() == 1) ? View.INVISIBLE : View.VISIBLE);
            holder.setOnClickListener(R.id.pile_member_delete, new View.OnClickListener() {
                @Override
                @RalsaLioInstrumented
                public final void onClick(View clickedView) {
                    // The listener is read at click time, so one set after binding still takes
                    // effect; with none set, only tracking runs.
                    PhoneCallListener callListener = getListener();
                    if (callListener != null) {
                        callListener.callPhone(info.getPhone());
                    }
                    RalsaLioAutoTrackHelper.trackViewOnClick(clickedView);
                }
            });
        }

    }

    public final void setListener(PhoneCallListener listener) {
        this.listener = listener;
    }

    public final PileMemberAdapter.PhoneCallListener getListener() {
        return this.listener;
    }

    /**
     * Null until setListener is called.
     */
    private PhoneCallListener listener;
}
