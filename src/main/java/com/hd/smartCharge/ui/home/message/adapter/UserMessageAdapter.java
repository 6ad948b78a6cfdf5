/*
 * Binds each personal message row to the fixed item_view_user_msg layout: title, formatted push
 * time, and a content line built from the parsed order details when the bean has them, or from its
 * raw text otherwise.
 */
package com.hd.smartCharge.ui.home.message.adapter;

import android.content.Context;

import cn.alrebex.it.common.ui.adapter.BaseRecyclerAdapter;
import cn.alrebex.it.common.ui.adapter.base.AdapterItem;
import cn.alrebex.it.hdtoolkits.time.DateFormats;
import cn.alrebex.it.hdtoolkits.time.TimeUtils;

import com.hd.smartCharge.R;
import com.hd.smartCharge.ui.home.message.net.response.UserMessageBean;
import com.hd.smartCharge.ui.home.message.net.response.UserMessageContent;

/**
 * 个人消息列表：标题、时间，以及内容中解析出的订单信息
 */
public class UserMessageAdapter extends BaseRecyclerAdapter<UserMessageBean> {

    public UserMessageAdapter(Context context) {
        super(context, R.layout.item_view_user_msg);
    }

    /**
     * Tells the list that a load has finished and its rows may have changed.
     */
    public void notifyLoaded() {
        notifyDataSetChanged();
    }

    @Override
    protected void convert(AdapterItem holder, UserMessageBean bean, int position) {
        holder.setText(R.id.user_msg_title, bean.getTitle());
        holder.setText(R.id.user_msg_time, TimeUtils.formatMillis(bean.getPushTime(), DateFormats.dateTimeMin));
        UserMessageContent content = bean.getmMessageContent();
        // With parsed content the line is the user_msg_order_detail string filled in this order:
        // order number, charged kWh, amount consumed, account balance; without it the raw content
        // text is shown.
        if (content != null) {
            holder.setText(R.id.user_msg_content, context.getString(R.string.user_msg_order_detail,
                    content.getOrderNo(), content.getElectricityKwh(), content.getConsumeAmount(), content.getAccountBalance()));
        } else {
            holder.setText(R.id.user_msg_content, bean.getContent());
        }
    }
}
