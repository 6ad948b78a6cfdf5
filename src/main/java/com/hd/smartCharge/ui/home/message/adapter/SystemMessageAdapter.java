/*
 * Binds each system message row from its bean: title, summary, formatted push time and an unread
 * dot.
 */
package com.hd.smartCharge.ui.home.message.adapter;

import android.content.Context;

import cn.alrebex.it.common.ui.adapter.BaseRecyclerAdapter;
import cn.alrebex.it.common.ui.adapter.base.AdapterItem;
import cn.alrebex.it.hdtoolkits.time.DateFormats;
import cn.alrebex.it.hdtoolkits.time.TimeUtils;

import com.hd.smartCharge.R;
import com.hd.smartCharge.ui.home.message.net.response.SystemMessageBean;

/**
 * 系统消息列表：标题、摘要、时间，未读的带红点
 */
public class SystemMessageAdapter extends BaseRecyclerAdapter<SystemMessageBean> {

    public SystemMessageAdapter(Context context, int layoutRes) {
        super(context, layoutRes);
    }

    @Override
    protected void convert(AdapterItem holder, SystemMessageBean bean, int position) {
        holder.setText(R.id.system_msg_title, bean.getTitle());
        holder.setText(R.id.system_msg_summary, bean.getSummary());
        // Unlike the message-center list, the time is formatted here with no check for a zero push
        // time.
        holder.setText(R.id.system_msg_time, TimeUtils.formatMillis(bean.getPushTime(), DateFormats.dateTimeMin));
        // Only a read flag of exactly 0 shows the dot; any other value counts as read.
        holder.setVisible(R.id.system_msg_unread, bean.getReadFlag() == 0);
    }
}
