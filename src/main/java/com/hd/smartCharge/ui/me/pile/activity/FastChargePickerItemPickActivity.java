/*
 * Offers two lists of the 24 whole hours, 00:00 to 23:00, and preselects the start and end times
 * passed in the intent. On confirm it sends both to the pile through
 * PrivatePileApi.updateAvailableTime as a Gson-serialised PersonalPileConfig. Success closes the
 * page with RESULT_OK; failure keeps it open and shows the server's message.
 */
package com.hd.smartCharge.ui.me.pile.activity;

import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.Gson;
import com.hd.smartCharge.R;
import com.hd.smartCharge.base.activity.BaseChargeActivity;
import com.hd.smartCharge.base.net.ResponseCallback;
import com.hd.smartCharge.ui.me.pile.api.PrivatePileApi;
import com.hd.smartCharge.ui.me.pile.bean.PersonalPileConfig;
import com.hd.smartCharge.ui.view.commonpicker.CommonTwoItemPicker;

import cn.alrebex.it.hdtoolkits.toast.ToastUtils;

import java.util.ArrayList;

/**
 * 即插即充有效时间选择：选择开始、结束时间后提交私桩的即插即充配置
 */
@Route(path = "/charge/time_pick")
public final class FastChargePickerItemPickActivity extends BaseChargeActivity implements CommonTwoItemPicker.PickerItemChangeListener {

    /**
     * Shared by the picker lists and onPicked, so an index from the picker maps back to its time
     * label.
     */
    private final ArrayList<String> times = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fast_charge_time_pick;
    }

    @Override
    protected void initViews() {
        super.initViews();
        setTitleText(R.string.fast_charge_time_pick_title);
        for (int hour = 0; hour < 24; hour++) {
            times.add(String.format("%02d:00", hour));
        }
        CommonTwoItemPicker picker = findViewById(R.id.fast_charge_time_picker);
        picker.setTitle(getString(R.string.fast_charge_time_pick_title));
        // Each picker list gets its own copy of times.
        picker.setItems(new ArrayList<>(times), new ArrayList<>(times));
        picker.setMPickerItemChangeListener(this);
        // indexOf gives -1 for a missing extra or a label not on the list, such as 08:30, and
        // Math.max turns that into index 0, which is 00:00; 08:00 gives index 8.
        int startIndex = Math.max(0, times.indexOf(getIntent().getStringExtra("KEY_START_TIME")));
        int endIndex = Math.max(0, times.indexOf(getIntent().getStringExtra("KEY_END_TIME")));
        picker.setMFirstIndex(startIndex);
        picker.setMSecondIndex(endIndex);
        picker.hide();
        picker.show(startIndex, endIndex);
    }

    /**
     * The picker's confirm button: the chosen times go to the pile with the status the caller gave.
     */
    @Override
    public void onPicked(int firstIndex, int secondIndex) {
        // The status defaults to 1 when the caller gives none; 1 selects the sign-up success text
        // and any other value the time-changed text.
        final short status = getIntent().getShortExtra("KEY_STATUS_SIGNATURE", (short) 1);
        String deviceCode = getIntent().getStringExtra("DEVICE_NO");
        // Without a device code nothing is sent and the page simply closes, with no result set.
        if (TextUtils.isEmpty(deviceCode)) {
            finish();
            return;
        }
        // The second picker's time is passed to the constructor first and the first picker's time
        // second.
        PersonalPileConfig config = new PersonalPileConfig(times.get(secondIndex), times.get(firstIndex));
        showLoading();
        PrivatePileApi.instance.updateAvailableTime(deviceCode, status, new Gson().toJson(config), new ResponseCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                hideLoading();
                ToastUtils.show(status == 1 ? R.string.fast_charge_sign_up_success : R.string.fast_charge_effective_time_modify_success);
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(String code, String message) {
                hideLoading();
                // The page stays open after a failure, so the user can pick and confirm again.
                ToastUtils.show(message);
            }
        });
    }
}
