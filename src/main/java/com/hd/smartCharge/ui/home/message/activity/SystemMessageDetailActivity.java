/*
 * Shows one system message's title, content and push time. The message arrives either as JSON in
 * messageJson, parsed in initViews, or only by messageId. In the second case initPresenter shows
 * loading and calls markRead on the presenter, and the reply comes back through showMessageDetail.
 * Whatever bean is held when the user leaves by back press or the back button is serialized to
 * JSON and returned as an OK result.
 */
package com.hd.smartCharge.ui.home.message.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.alrebex.it.hdtoolkits.time.DateFormats;
import cn.alrebex.it.hdtoolkits.time.TimeUtils;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.Gson;
import com.hd.smartCharge.R;
import com.hd.smartCharge.base.activity.BaseChargeMvpActivity;
import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.ui.home.message.contract.SystemMessageContract;
import com.hd.smartCharge.ui.home.message.presenter.SystemMessagePresenter;
import com.hd.smartCharge.ui.home.message.net.response.SystemMessageBean;
import com.hd.smartCharge.ui.home.message.net.response.SystemMessageListBean;

import java.text.DateFormat;
import java.util.HashMap;

@Route(path = "/charge/system_message_detail")
public final class SystemMessageDetailActivity extends BaseChargeMvpActivity implements SystemMessageContract.SystemMessageView {
    /**
     * Filled from the intent by the generated injector under the same key names.
     */
    @Autowired(name = "KEY_SYSTEM_MSG_JSON")
    public String messageJson = "";
    @Autowired(name = "KEY_SYSTEM_MSG_ID")
    public String messageId = "";
    /**
     * Null until it is parsed from messageJson or delivered by showMessageDetail; it is the value
     * that is sent back on leaving.
     */
    private SystemMessageBean messageBean;
    private HashMap _$_findViewCache;

    private final void bindMessage() {
        SystemMessageBean systemMessageBean = this.messageBean;
        // With no bean, nothing is bound and the content layout keeps its current visibility.
        if (systemMessageBean != null) {
            TextView textView = (TextView) findCachedView(R.id.system_message_title);
            textView.setText(systemMessageBean.getTitle());
            TextView messageContentView = (TextView) findCachedView(R.id.system_message_content);
            messageContentView.setText(systemMessageBean.getContent());
            TextView timestampView = (TextView) findCachedView(R.id.system_message_timestamp);
            // The push time is formatted in milliseconds with the dateTimeMin pattern.
            timestampView.setText(TimeUtils.formatMillis(systemMessageBean.getPushTime(), DateFormats.dateTimeMin));
            LinearLayout linearLayout = (LinearLayout) findCachedView(R.id.system_message_detail_content_layout);
            linearLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initPresenter() {
        super.initPresenter();
        // Only when no bean was parsed from the intent does it fetch by id; otherwise it binds
        // straight away with no network call.
        if (this.messageBean == null) {
            showLoading();
            ((SystemMessagePresenter) this.presenter).markRead(this.messageId);
            return;
        }
        bindMessage();
    }

    @Override
    public BasePresenter createPresenter() {
        return (BasePresenter) newPresenter();
    }

    @Override
    public void showMessageDetail(SystemMessageBean systemMessageBean) {
        this.messageBean = systemMessageBean;
        SystemMessageBean systemMessageBean2 = this.messageBean;
        if (systemMessageBean2 != null) {
            // Setting the read flag locally means the JSON returned to the caller already shows
            // this message as read.
            systemMessageBean2.setReadFlag(1);
        }
        bindMessage();
        hideLoading();
    }

    /**
     * This screen only uses the detail callback, so the list callback is left empty.
     */
    @Override
    public void showMessageList(SystemMessageListBean systemMessageListBean) {
    }

    /**
     * Errors are not handled here; load failures arrive through showFailure.
     */
    @Override
    public void showError(String code, String msg) {
    }

    @Override
    public void showFailure(String code, String msg) {
        LinearLayout linearLayout = (LinearLayout) findCachedView(R.id.system_message_detail_content_layout);
        // Hides the content so a failed load shows only the network error screen.
        linearLayout.setVisibility(View.GONE);
        hideLoading();
        showNetworkError();
    }

    /**
     * Same lazy id-to-View cache as the other screens; a null lookup is retried on the next call.
     */
    public View findCachedView(int id) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(id));
        if (view == null) {
            view = findViewById(id);
            this._$_findViewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_system_msg_detail;
    }

    protected SystemMessagePresenter newPresenter() {
        return new SystemMessagePresenter();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("KEY_SYSTEM_MSG_JSON", new Gson().toJson(this.messageBean));
        // -1 is Activity.RESULT_OK; the result carries the possibly updated message as JSON.
        setResult(-1, intent);
        super.onBackPressed();
    }

    @Override
    protected void initViews() {
        super.initViews();
        setTitleText(R.string.message_system_detail_title);
        // When the extra is absent or holds no object, messageBean stays null and initPresenter
        // falls back to loading by id.
        this.messageBean = (SystemMessageBean) new Gson().fromJson(this.messageJson, SystemMessageBean.class);
    }

    @Override
    protected void onBackClick() {
        // The toolbar back button returns the same result as the system back press.
        Intent intent = new Intent();
        intent.putExtra("KEY_SYSTEM_MSG_JSON", new Gson().toJson(this.messageBean));
        setResult(-1, intent);
        super.onBackClick();
    }
}
