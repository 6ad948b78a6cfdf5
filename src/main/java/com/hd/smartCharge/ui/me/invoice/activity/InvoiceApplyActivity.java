/*
 * Collects the invoice head and e-mail for a set of charging orders and submits the invoice
 * application. The caller passes company, fees, energy and order uuids through start(). initViews
 * reads them back from the intent and displays them, while initData asks the presenter for the
 * default head. A head arrives either through showDefaultTitle or as an InvoiceHeadEvent, and each
 * head or form change re-checks whether the next-step button is enabled. Submitting shows a
 * processing dialog tagged TAG_COUNTDOWN, which showPageState or showWarning dismiss when the
 * presenter answers.
 */
package com.hd.smartCharge.ui.me.invoice.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.ralsalio.analytics.android.sdk.RalsaLioAutoTrackHelper;
import com.ralsalio.analytics.android.sdk.RalsaLioInstrumented;
import com.hd.smartCharge.R;
import com.hd.smartCharge.base.activity.BaseChargeMvpActivity;
import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.router.ChargeRouter;
import com.hd.smartCharge.ui.me.invoice.contract.InvoiceApplyContract;
import com.hd.smartCharge.ui.me.invoice.event.InvoiceEvent;
import com.hd.smartCharge.ui.me.invoice.event.InvoiceFormState;
import com.hd.smartCharge.ui.me.invoice.event.InvoiceHeadEvent;
import com.hd.smartCharge.ui.me.invoice.net.response.InvoiceCompanyListBean;
import com.hd.smartCharge.ui.me.invoice.net.response.InvoiceHeadItemBean;
import com.hd.smartCharge.ui.me.invoice.net.response.InvoiceOrderInfoListBean;
import com.hd.smartCharge.ui.me.invoice.presenter.InvoiceApplyPresenter;
import com.hd.smartCharge.ui.me.invoice.view.InvoiceHeadView;
import com.hd.smartCharge.ui.view.ProcessingDialogFragment;
import com.hd.smartCharge.util.StringFormatter;

import cn.alrebex.it.hdtoolkits.toast.ToastUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 申请开票
 */
@Route(path = "/charge/invoice_write")
public class InvoiceApplyActivity extends BaseChargeMvpActivity
        implements View.OnClickListener, InvoiceApplyContract.View {
    private Button nextStepButton;//下一步。
    private String companyNo;//公司编号。
    private String companyName;//公司名称。
    private float electricFee;//电费。
    private float serviceFee;//服务费。
    private float electricAmount;//充电量。
    /**
     * Uuids of the consumption orders being invoiced; stays null if the intent lacks the extra,
     * and is handed as is to applyInvoice.
     */
    private ArrayList<String> consumeUuidList;
    private InvoiceHeadView headView;
    /**
     * Currently chosen head; null until a default load or an event supplies one, and the next-step
     * click refuses to submit while it is null.
     */
    private InvoiceHeadItemBean invoiceHead;

    /**
     * Packs the arguments under the keys that initViews reads back, so the key strings on both
     * sides must match; a missing float extra is read back as 0.
     */
    public static void start(final Activity context, final String companyNo, final String companyName,
                             final float electricFee, final float serviceFee, final float electricAmount,
                             final ArrayList<String> uuidList) {
        Intent intent = new Intent(context, InvoiceApplyActivity.class);
        intent.putExtra("COMPANY_NO", companyNo);
        intent.putExtra("COMPANY_NAME", companyName);
        intent.putExtra("ELECTRIC_FEE", electricFee);
        intent.putExtra("SERVICE_FEE", serviceFee);
        intent.putExtra("ELECTRIC_AMOUNT", electricAmount);
        intent.putStringArrayListExtra("CONSUME_UUID_LIST", uuidList);
        context.startActivity(intent);
    }

    @Override
    protected void initData() {
        super.initData();
        // Asks for the default head only when a presenter exists; the answer comes back through
        // showDefaultTitle.
        if (null != presenter) {
            ((InvoiceApplyContract.Presenter) presenter).loadDefaultTitle();
        }
    }

    @Override
    protected boolean needTransparentWindow() {
        return false;
    }

    @Override
    protected boolean needEventBus() {
        return true;
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected boolean needLoadingPresenter() {
        return true;
    }

    /**
     * Hides the next-step button while the soft keyboard is open; when it closes, the button is
     * shown again 100 ms later through a post on the button itself rather than at once.
     */
    @Override
    public void onKeyboardChanged(int height, boolean visible) {
        if (visible) {
            nextStepButton.setVisibility(View.GONE);
        } else {
            nextStepButton.postDelayed(() -> showNextStep(), 100);
        }
    }

    private void showNextStep() {
        nextStepButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void showCompanies(InvoiceCompanyListBean companyListBean) {
    }

    @Override
    public void showDefaultTitle(InvoiceHeadItemBean invoiceHeadBean) {
        // Assigned even when null, which clears an earlier head so a later submit is rejected
        // until a new one arrives.
        invoiceHead = invoiceHeadBean;
        if (invoiceHeadBean != null) {
            //填充默认值
            headView.setInvoiceHead(invoiceHeadBean, false);
            headView.setInvoiceHeadVisible(true);
            // The button follows the head view's validity, so a default head with, for example, an
            // invalid e-mail still leaves it disabled.
            nextStepButton.setEnabled(headView.isFormValid());
        }
    }

    @Override
    public void showOrderInfos(InvoiceOrderInfoListBean orderInfoListBean) {
    }

    /**
     * Ends a submission: it dismisses the processing dialog, posts InvoiceEvent for any
     * subscribers, opens the success screen and closes. With count 1 the success screen gets 5.
     * With count 0 it gets 2 when foreign is 2 and 6 otherwise, so foreign 1 gives 6. Any other
     * count opens no screen, but the activity still finishes.
     */
    @Override
    public void showPageState(String tag, int count, int foreign) {
        DialogFragment fragment = (DialogFragment) getSupportFragmentManager().findFragmentByTag("TAG_COUNTDOWN");
        if (fragment != null) {
            fragment.dismiss();
        }
        EventBus.getDefault().post(new InvoiceEvent());
        if (1 == count) {
            ChargeRouter.showApplySuccess(this, 5, tag);
        } else if (0 == count) {
            ChargeRouter.showApplySuccess(this, foreign == 2 ? 2 : 6, tag);
        }
        finishAfterTransition();
    }

    @Override
    public void showSuccess(String tag, String message) {
    }

    @Override
    public void showFailure(String tag, String message) {
    }

    /**
     * Dismisses the processing dialog and shows the message as a toast; unlike showPageState it
     * leaves the activity open, so the user can submit again.
     */
    @Override
    public void showWarning(String tag, String message) {
        DialogFragment fragment = (DialogFragment) getSupportFragmentManager().findFragmentByTag("TAG_COUNTDOWN");
        if (fragment != null) {
            fragment.dismiss();
        }
        ToastUtils.show(message);
    }

    @Override
    public void showInfo(String tag, String message) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invoice_write;
    }

    /**
     * Factory behind createPresenter; being protected, a subclass can return another presenter
     * here.
     */
    protected InvoiceApplyPresenter newPresenter() {
        return new InvoiceApplyPresenter();
    }

    @Override
    @RalsaLioInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.create_invoice_next_step:
                // Needs both a head and a valid form. The dialog tag TAG_COUNTDOWN is the one
                // showPageState and showWarning look up to dismiss it. The e-mail comes from the
                // head view field named "email".
                if (invoiceHead != null && headView.isFormValid()) {
                    ProcessingDialogFragment.Companion.newInstance()
                            .setTips(getString(R.string.invoice_apply_processing))
                            .show(getSupportFragmentManager(), "TAG_COUNTDOWN");
                    ((InvoiceApplyContract.Presenter) presenter).applyInvoice(invoiceHead.getUuid(), companyNo,
                            headView.getFieldValue("email"),
                            electricFee, serviceFee, consumeUuidList);
                } else {
                    ToastUtils.show(R.string.invoice_write_incorrect_tip);
                }
                break;
            case R.id.rl_go_invoice_head:
                // Passes the current head uuid, or an empty string when no head is chosen yet.
                InvoiceHeadSuperviseActivity
                        .start(this, invoiceHead != null ? invoiceHead.getUuid() : "");
                break;
            default:
                break;
        }
        // Every click is reported to the analytics helper, including ids not handled above.
        RalsaLioAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Takes the head chosen elsewhere and makes it current. A null head while the head section is
     * still hidden triggers a fresh default-head load; when a head is already shown, a null head
     * leaves it in place.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(InvoiceHeadEvent event) {
        // Drops a missing event, and also any event that arrives while headView has not been bound
        // by initViews.
        if (event == null || headView == null) {
            return;
        }
        if (event.invoiceHeadItemBean != null) {
            //填充默认值
            headView.setInvoiceHead(event.invoiceHeadItemBean, false);
            headView.setInvoiceHeadVisible(true);
            invoiceHead = event.invoiceHeadItemBean;
            nextStepButton.setEnabled(headView.isFormValid());
        } else if (null != presenter && !headView.getInvoiceHeadVisible()) {
            ((InvoiceApplyContract.Presenter) presenter).loadDefaultTitle();
        }
    }

    /**
     * Any posted InvoiceFormState only re-checks validity; the stored head is not touched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInvoiceHeadItemChange(InvoiceFormState state) {
        nextStepButton.setEnabled(headView.isFormValid());
    }

    @Override
    protected void initViews() {
        super.initViews();
        setTitleText(R.string.invoice_write_title);
        nextStepButton = findViewById(R.id.create_invoice_next_step);
        nextStepButton.setOnClickListener(this);
        findViewById(R.id.rl_go_invoice_head).setOnClickListener(this);
        headView = findViewById(R.id.write_invoice_head_view);
        // The head section stays hidden until showDefaultTitle or onEvent supplies a head.
        headView.setInvoiceHeadVisible(false);
        // Without an intent, the fees and amount keep their default 0 and the strings and list
        // stay null.
        if (getIntent() != null) {
            companyName = getIntent().getStringExtra("COMPANY_NAME");
            companyNo = getIntent().getStringExtra("COMPANY_NO");
            electricFee = getIntent().getFloatExtra("ELECTRIC_FEE", 0);
            serviceFee = getIntent().getFloatExtra("SERVICE_FEE", 0);
            electricAmount = getIntent().getFloatExtra("ELECTRIC_AMOUNT", 0);
            consumeUuidList = getIntent().getStringArrayListExtra("CONSUME_UUID_LIST");
        }
        ((TextView) findViewById(R.id.invoice_detail_electricity))
                .setText(getString(R.string.invoice_detail_electricity,
                        StringFormatter.formatThreeDecimals(electricAmount)));
        ((TextView) findViewById(R.id.invoice_detail_electricity_fee))
                .setText(getString(R.string.invoice_detail_electricity_fee,
                        StringFormatter.formatTwoDecimals(electricFee)));
        ((TextView) findViewById(R.id.invoice_detail_service_fee))
                .setText(getString(R.string.invoice_detail_service_fee,
                        StringFormatter.formatTwoDecimals(serviceFee)));
        ((TextView) findViewById(R.id.invoice_detail_company)).setText(companyName);
    }
}
