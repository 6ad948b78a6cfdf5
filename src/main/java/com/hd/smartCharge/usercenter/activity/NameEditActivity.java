/*
 * Edits the user's name. It prefills the field from the name extra, enables the title-bar save
 * button only when the text is non-empty and differs from the original, and asks ProfilePresenter
 * to save a name the presenter accepts as valid. When the presenter reports success through
 * onProfileUpdated with code 0, the saved name goes back to the caller under the name extra with
 * RESULT_OK, which is what MyProfileActivity reads for request code 0.
 */
package com.hd.smartCharge.usercenter.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.ralsalio.analytics.android.sdk.RalsaLioAutoTrackHelper;
import com.ralsalio.analytics.android.sdk.RalsaLioInstrumented;
import com.hd.smartCharge.base.activity.BaseChargeMvpActivity;
import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.base.widget.TextWatcherAdapter;
import com.hd.smartCharge.usercenter.R;
import com.hd.smartCharge.usercenter.contract.ProfileContract;
import com.hd.smartCharge.usercenter.presenter.ProfilePresenter;
import com.hd.smartCharge.usercenter.net.bean.response.OwnerInfoResponseBean;

/**
 * Name edit activity.
 */
public class NameEditActivity extends BaseChargeMvpActivity implements ProfileContract.ProfileView {
    private EditText nameEditText;
    /**
     * Name passed in by the caller, used to tell whether the text has changed.
     */
    private String originalName;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_name_edit;
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    protected ProfilePresenter newPresenter() {
        return new ProfilePresenter();
    }

    @Override
    protected void initViews() {
        super.initViews();
        ClearClickListener listener = new ClearClickListener();
        originalName = getIntent().getStringExtra("name");
        nameEditText = findViewById(R.id.et_name);
        if (!TextUtils.isEmpty(originalName)) {
            nameEditText.setText(originalName);
            // Places the cursor at the end of the prefilled text.
            nameEditText.setSelection(nameEditText.getText().toString().length());
        }
        setTitleText(R.string.mine_name);
        setRightButton(R.string.mine_header_save, 0);

        // The color selector distinguishes the enabled and disabled states of the save button.
        ColorStateList colorStateList = getResources().getColorStateList(R.color.color_selector_personal_save);
        titleRightView.setTextColor(colorStateList);

        // Save starts disabled because the text is either empty or still equal to the original.
        titleRightView.setEnabled(false);

        findViewById(R.id.iv_clear).setOnClickListener(listener);
        // Re-evaluates the save button after every edit, including the setText done by the clear
        // button.
        nameEditText.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                updateSaveButton();
            }
        });
    }

    private void updateSaveButton() {
        String name = nameEditText.getText().toString();
        // Save is disabled for empty text or text equal to a non-empty original: with original
        // "Tom", "Tom" disables it and "Tim" enables it. With no original, any non-empty text
        // enables it.
        if (TextUtils.isEmpty(name) || (!TextUtils.isEmpty(originalName) && originalName.equals(name))) {
            titleRightView.setEnabled(false);
        } else {
            titleRightView.setEnabled(true);
        }
    }

    @Override
    protected void onHeadRightClick() {
        super.onHeadRightClick();
        if (nameEditText == null) {
            return;
        }
        String name = nameEditText.getText().toString();
        // Validation rules live in the presenter; a name it rejects is not sent.
        if (presenter != null && ((ProfilePresenter) presenter).isNameValid(name)) {
            ((ProfilePresenter) presenter).saveName(name);
        }
    }

    @Override
    public void onProfileUpdated(int code, String name, int msgId) {
        // Only code 0 closes the screen with a result; any other code keeps the user editing. The
        // third argument is not read here.
        if (code == 0) {
            Intent intent = new Intent();
            intent.putExtra("name", name);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    /**
     * 点击清除按钮时触发的监听..
     */
    private class ClearClickListener implements View.OnClickListener {
        @RalsaLioInstrumented
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.iv_clear) {
                // Clearing fires the text watcher, which then disables save.
                nameEditText.setText("");
            }
            RalsaLioAutoTrackHelper.trackViewOnClick(v);
        }
    }

    @Override
    public void onOwnerInfoLoaded(OwnerInfoResponseBean ownerInfo) {
        //NO-OP..
    }

    @Override
    public void showMessage(int resId) {
        showToast(getString(resId));
    }

    /**
     * 启动到该页面.
     *
     * @param activity    Activity.
     * @param name        当前name.
     * @param requestCode Request code.
     */
    public static void start(Activity activity, String name, int requestCode) {
        // The requestCode decides which branch of the caller's onActivityResult receives the name.
        Intent intent = new Intent(activity, NameEditActivity.class);
        intent.putExtra("name", name);
        activity.startActivityForResult(intent, requestCode);
    }
}
