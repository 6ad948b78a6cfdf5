/*
 * Shows the user's carbon account: CO2 saved, a rank line and a circular progress. initViews fills
 * the texts with "--" placeholders formatted by the presenter, initData asks the presenter to
 * load, and showCarbonAccount later rewrites the same views with real values. Every view lookup
 * goes through findViewCached, and the help button opens the explanation screen.
 */
package com.hd.smartCharge.ui.me.activity;

import android.text.SpannableString;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.hd.smartCharge.R;
import com.hd.smartCharge.base.activity.BaseChargeMvpActivity;
import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.ui.me.account.CarbonAccountPresenter;
import com.hd.smartCharge.ui.me.bean.CarbonAccountBean;
import com.hd.smartCharge.ui.me.contract.EnvProtectionContract;
import com.hd.smartCharge.ui.view.GradientCircleProgress;
import com.hd.smartCharge.util.StringFormatter;

import java.util.HashMap;

/**
 * description：环保界面
 **/
@Route(path = "/charge/env_protection")
public final class EnvProtectionActivity extends BaseChargeMvpActivity implements EnvProtectionContract.View {
    /**
     * Created lazily by findViewCached; maps a view id to the view found for it.
     */
    private HashMap<Integer, View> viewCache;

    @Override
    protected void initData() {
        super.initData();
        EnvProtectionContract.Presenter contractPresenter = (EnvProtectionContract.Presenter) presenter;
        // With no presenter nothing is loaded, so the placeholders from initViews stay on screen.
        if (contractPresenter != null) {
            contractPresenter.loadData();
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        setTitleText(R.string.charge_env_pro_title);
        // The right header button carries only the help icon; a tap reaches onHeadRightClick.
        setRightButton(R.string.empty_text, R.drawable.icon_help);
        AppCompatTextView tagView = (AppCompatTextView) findViewCached(R.id.tv_co2_tag);
        if (tagView != null) {
            EnvProtectionContract.Presenter contractPresenter = (EnvProtectionContract.Presenter) presenter;
            tagView.setText(contractPresenter != null ? contractPresenter.buildTagText(this, R.string.charge_env_pro_tag) : null);
        }
        AppCompatTextView co2NumView = (AppCompatTextView) findViewCached(R.id.tv_co2_num);
        if (co2NumView != null) {
            EnvProtectionContract.Presenter contractPresenter = (EnvProtectionContract.Presenter) presenter;
            // "--" marks the CO2 amount as unknown until showCarbonAccount supplies a value.
            co2NumView.setText(contractPresenter != null ? contractPresenter.buildValueText(this, R.string.charge_env_pro_unit, "--") : null);
        }
        AppCompatTextView rankView = (AppCompatTextView) findViewCached(R.id.tv_env_rank);
        if (rankView != null) {
            EnvProtectionContract.Presenter contractPresenter = (EnvProtectionContract.Presenter) presenter;
            rankView.setText(contractPresenter != null ? contractPresenter.buildRankText(this, R.string.charge_env_pro_rank, "--") : null);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_env_protection;
    }

    @Override
    public void showMessage(String title, String message) {
        showToast(message);
    }

    @Override
    public void showCarbonAccount(CarbonAccountBean bean) {
        Float saveCo2 = bean.getSaveCo2();
        // A missing saveCo2 is shown as 0 after two-decimal formatting rather than leaving the
        // placeholder.
        String carbon = StringFormatter.formatTwoDecimals(saveCo2 != null ? saveCo2 : 0.0F);
        AppCompatTextView co2NumView = (AppCompatTextView) findViewCached(R.id.tv_co2_num);
        if (co2NumView != null) {
            EnvProtectionContract.Presenter contractPresenter = (EnvProtectionContract.Presenter) presenter;
            co2NumView.setText(contractPresenter != null ? contractPresenter.buildValueText(this, R.string.charge_env_pro_unit, carbon) : null);
        }
        AppCompatTextView rankView = (AppCompatTextView) findViewCached(R.id.tv_env_rank);
        if (rankView != null) {
            EnvProtectionContract.Presenter contractPresenter = (EnvProtectionContract.Presenter) presenter;
            SpannableString rankText = null;
            if (contractPresenter != null) {
                // The cast truncates toward zero, so 87.9 shows "87". A missing percent becomes
                // Integer 0, which prints "0".
                Float percent = bean.getPercent();
                // 有排名时取整显示
                Number rank = percent != null ? (Number) Integer.valueOf((int) percent.floatValue()) : Integer.valueOf(0);
                // The rank text always gets a number string here, never the "--" placeholder, once
                // a presenter exists.
                rankText = contractPresenter.buildRankText(this, R.string.charge_env_pro_rank, rank.toString());
            }
            rankView.setText(rankText);
        }
        GradientCircleProgress progress = (GradientCircleProgress) findViewCached(R.id.pr_env_rank);
        if (progress != null) {
            Float percent = bean.getPercent();
            // The progress gets the untruncated percent, so 87.9 fills to 87.9 while the rank text
            // reads "87"; a missing percent gives 0.
            progress.setProgress(percent != null ? percent : 0.0F);
        }
    }

    @Override
    protected void onHeadRightClick() {
        super.onHeadRightClick();
        // Opens the static explanation screen through its shared Companion.
        EnvProtectionExplainActivity.companion.start(this);
    }

    @Override
    public BasePresenter createPresenter() {
        return buildPresenter();
    }

    /**
     * Every cast of presenter to EnvProtectionContract.Presenter in this class relies on the
     * object created here.
     */
    protected EnvProtectionContract.Presenter buildPresenter() {
        return new CarbonAccountPresenter();
    }

    public EnvProtectionActivity() {
        super();
    }

    /**
     * The map is built on first use. When findViewById returns null, that null is stored, but a
     * stored null reads as a miss, so the lookup runs again on the next call.
     */
    public View findViewCached(int viewId) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(viewId);
        if (view == null) {
            view = findViewById(viewId);
            viewCache.put(viewId, view);
        }
        return view;
    }
}
