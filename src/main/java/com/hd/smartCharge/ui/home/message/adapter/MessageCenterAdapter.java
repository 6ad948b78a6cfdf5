/*
 * Binds each message-category row: type, title, push time and an unread badge.
 */
package com.hd.smartCharge.ui.home.message.adapter;

import android.content.Context;

import cn.alrebex.it.common.ui.adapter.BaseRecyclerAdapter;
import cn.alrebex.it.common.ui.adapter.base.AdapterItem;
import cn.alrebex.it.hdtoolkits.time.DateFormats;
import cn.alrebex.it.hdtoolkits.time.TimeUtils;

import com.hd.smartCharge.R;
import com.hd.smartCharge.ui.home.message.net.response.MessageCenterBean;

/**
 * 消息中心列表：每类消息一行，显示未读数量
 */
public class MessageCenterAdapter extends BaseRecyclerAdapter<MessageCenterBean> {

    public MessageCenterAdapter(Context context, int layoutRes) {
        super(context, layoutRes);
    }

    @Override
    protected void convert(AdapterItem holder, MessageCenterBean bean, int position) {
        holder.setText(R.id.message_center_type, bean.getTypeDesc());
        holder.setText(R.id.message_center_title, bean.getTitle());
        // A push time of 0 or less shows an empty time instead of being formatted.
        holder.setText(R.id.message_center_time, bean.getPushTime() > 0
                ? TimeUtils.formatMillis(bean.getPushTime(), DateFormats.dateTimeMin) : "");
        int unread = bean.getUnreadCount();
        // The badge is hidden at zero or below and its text is capped above 99, e.g. 5 shows "5"
        // and 150 shows "99+"; the text is set even while the badge is hidden.
        holder.setVisible(R.id.message_center_unread, unread > 0);
        holder.setText(R.id.message_center_unread, unread > 99 ? "99+" : String.valueOf(unread));
    }
}
