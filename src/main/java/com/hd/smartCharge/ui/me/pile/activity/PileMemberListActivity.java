/*
 * Shows the members of one charging pile in a two-column grid and lets the user add or remove a
 * member by phone number. The pile's device number comes from the launch intent. initViews reads
 * the device number, wires the adapter and the add button, then calls deleteMember(deviceNo) on
 * the presenter and shows loading. The contract View methods below hide loading and either fill
 * the list or toast the message. Add and remove both go through dialogs whose confirm button
 * passes the phone and the stored deviceNo to the presenter, and both success callbacks repeat the
 * startup deleteMember call.
 */
package com.hd.smartCharge.ui.me.pile.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.ralsalio.analytics.android.sdk.RalsaLioAutoTrackHelper;
import com.ralsalio.analytics.android.sdk.RalsaLioInstrumented;
import com.hd.smartCharge.R;
import com.hd.smartCharge.base.activity.BaseChargeMvpActivity;
import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.base.widget.CommonDialogFragment;
import com.hd.smartCharge.base.widget.EmptyRecyclerView;
import com.hd.smartCharge.base.widget.GridSpacingItemDecoration;
import com.hd.smartCharge.ui.me.pile.adapter.PileMemberAdapter;
import com.hd.smartCharge.ui.me.pile.apply.MemberPresenter;
import com.hd.smartCharge.ui.me.pile.bean.PrivatePileMemberInfo;
import com.hd.smartCharge.ui.me.pile.contract.PrivatePileMemberContract;
import com.hd.smartCharge.ui.me.pile.widget.PileMemberInputDialog;

import java.util.HashMap;
import java.util.List;

public final class PileMemberListActivity extends BaseChargeMvpActivity implements PileMemberAdapter.PhoneCallListener, PrivatePileMemberContract.View {

    /**
     * Singleton holding the start helper that launches this screen.
     */
    public static final Companion Companion = new Companion(null);
    private PileMemberAdapter adapter;
    /**
     * Map from view id to view, created on first use by findViewCached.
     */
    private HashMap viewCache;
    /**
     * Starts empty, but initViews overwrites it with the "DEVICE_NO" extra, which is null when the
     * intent or the extra is absent; every presenter call passes it unchanged.
     */
    private String deviceNo = "";

    /**
     * Static accessor so the anonymous dialog callbacks can reach the presenter field; the result
     * may be null, and every caller checks it.
     */
    public static final PrivatePileMemberContract.Presenter getPresenter(PileMemberListActivity pileMemberListActivity) {
        return (PrivatePileMemberContract.Presenter) pileMemberListActivity.presenter;
    }

    /**
     * Static accessor the dialog callbacks use to send the current device number with their
     * requests.
     */
    public static final String getDeviceNo(PileMemberListActivity pileMemberListActivity) {
        return pileMemberListActivity.deviceNo;
    }

    /**
     * After an add succeeds, issues the same deleteMember(deviceNo) request that initViews makes
     * at startup.
     */
    @Override
    public void showAddSuccess() {
        PrivatePileMemberContract.Presenter presenter = (PrivatePileMemberContract.Presenter) this.presenter;
        if (presenter != null) {
            presenter.deleteMember(this.deviceNo);
        }
    }

    /**
     * After a removal succeeds, repeats the startup deleteMember(deviceNo) request as well.
     */
    @Override
    public void showDeleteSuccess() {
        PrivatePileMemberContract.Presenter presenter = (PrivatePileMemberContract.Presenter) this.presenter;
        if (presenter != null) {
            presenter.deleteMember(this.deviceNo);
        }
    }

    /**
     * Delegates to newPresenter, so overriding that one method changes the concrete presenter.
     */
    @Override
    public BasePresenter createPresenter() {
        return (BasePresenter) newPresenter();
    }

    @Override
    public void showDialog(String code, String msg) {
        // The Kotlin intrinsic throws on a null argument; only msg is shown to the user.
        Intrinsics.checkParameterIsNotNull(code, "code");
        Intrinsics.checkParameterIsNotNull(msg, "msg");
        hideLoading();
        showToast(msg);
    }

    @Override
    public void showMembers(List<PrivatePileMemberInfo> list) {
        hideLoading();
        if (list != null) {
            Button button = (Button) findViewCached(R.id.pile_member_add);
            Intrinsics.checkExpressionValueIsNotNull(button, "pile_member_add");
            button.setVisibility(View.VISIBLE);
            PileMemberAdapter pileMemberAdapter = this.adapter;
            if (pileMemberAdapter != null) {
                pileMemberAdapter.setData(list);
            }
        }
    }

    @Override
    public void showMemberError(String code, String msg) {
        Intrinsics.checkParameterIsNotNull(code, "code");
        Intrinsics.checkParameterIsNotNull(msg, "msg");
        hideLoading();
        showToast(msg);
    }

    @Override
    public void showConfirm(String code, String msg) {
        Intrinsics.checkParameterIsNotNull(code, "code");
        Intrinsics.checkParameterIsNotNull(msg, "msg");
        hideLoading();
        showToast(msg);
        PileMemberAdapter pileMemberAdapter = this.adapter;
        if (pileMemberAdapter != null) {
            pileMemberAdapter.clear();
            if (pileMemberAdapter.getData() == null || pileMemberAdapter.getData().size() == 0) {
                showNetworkError();
            }
        }
    }

    @Override
    public void callPhone(String phone) {
        Intrinsics.checkParameterIsNotNull(phone, "phone");
        CommonDialogFragment.Companion.newInstance().setTitle(getString(R.string.build_pile_dialog_title)).setContent(getString(R.string.pile_member_delete_tips, phone)).setButtonClickListener((CommonDialogFragment.OnButtonClickListener) new CommonDialogFragment.OnButtonClickListener() {
            @Override
            public void onButtonClick(int which) {
                // button 0 confirms removing the member
                if (which == 0) {
                    PrivatePileMemberContract.Presenter presenter = PileMemberListActivity.getPresenter(PileMemberListActivity.this);
                    if (presenter != null) {
                        presenter.removeMember(phone, PileMemberListActivity.getDeviceNo(PileMemberListActivity.this));
                    }
                    PileMemberListActivity.this.showLoading();
                }
            }
        }).show(getSupportFragmentManager(), "charging_dialog");
    }

    /**
     * Looks a view up once and serves later calls from the cache. A null lookup is stored too, but
     * because get then returns null, the next call searches again.
     */
    public View findViewCached(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(i);
        this.viewCache.put(Integer.valueOf(i), findViewById);
        return findViewById;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pile_member;
    }

    /**
     * Concrete presenter for this screen, returned as the contract type.
     */
    protected PrivatePileMemberContract.Presenter newPresenter() {
        return (PrivatePileMemberContract.Presenter) new MemberPresenter();
    }

    @Override
    protected void onDestroy() {
        PileMemberAdapter pileMemberAdapter = this.adapter;
        if (pileMemberAdapter != null) {
            pileMemberAdapter.setListener(null);
        }
        super.onDestroy();
    }

    @Override
    protected void initViews() {
        super.initViews();
        Intent intent = getIntent();
        // Must run before the adapter setup and the presenter call below, which both rely on
        // deviceNo.
        this.deviceNo = intent != null ? intent.getStringExtra("DEVICE_NO") : null;
        setTitle((int) R.string.pile_member_title);
        Context context = this;
        this.adapter = new PileMemberAdapter(context, R.layout.item_view_pile_member);
        PileMemberAdapter pileMemberAdapter = this.adapter;
        if (pileMemberAdapter != null) {
            pileMemberAdapter.setListener(this);
        }
        EmptyRecyclerView emptyRecyclerView = (EmptyRecyclerView) findViewCached(R.id.pile_member_list);
        Intrinsics.checkExpressionValueIsNotNull(emptyRecyclerView, "pile_member_list");
        // Two items per row.
        emptyRecyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        EmptyRecyclerView emptyRecyclerView2 = (EmptyRecyclerView) findViewCached(R.id.pile_member_list);
        Intrinsics.checkExpressionValueIsNotNull(emptyRecyclerView2, "pile_member_list");
        emptyRecyclerView2.setAdapter(this.adapter);
        ((EmptyRecyclerView) findViewCached(R.id.pile_member_list)).addItemDecoration(new GridSpacingItemDecoration(7, getResources().getDimensionPixelSize(R.dimen.dimen_12dp), true));
        ((Button) findViewCached(R.id.pile_member_add)).setOnClickListener(new View.OnClickListener() {
            @Override
            @RalsaLioInstrumented
            public final void onClick(View view) {
                // Shows the input dialog under the tag "PileMemberInputDialog". The confirm
                // callback finds it again by that same tag to dismiss it, so the two strings must
                // stay equal.
                PileMemberInputDialog inputDialog = PileMemberInputDialog.factory.newInstance();
                String string = PileMemberListActivity.this.getString(R.string.pile_member_add_title);
                Intrinsics.checkExpressionValueIsNotNull(string, "getString(R.string.pile_member_add_title)");
                inputDialog.setTitle(string).setCallback((PileMemberInputDialog.ButtonCallback) new PileMemberInputDialog.ButtonCallback() {
                    @Override
                    public void onButtonClick(int which, String phone) {
                        // button 0 confirms adding the entered member
                        if (which == 0) {
                            PileMemberListActivity.this.showLoading();
                            PrivatePileMemberContract.Presenter presenter = PileMemberListActivity.getPresenter(PileMemberListActivity.this);
                            if (presenter != null) {
                                presenter.addMember(phone, PileMemberListActivity.getDeviceNo(PileMemberListActivity.this));
                            }
                            // Closes the input dialog once the add request has been sent, leaving
                            // the loading indicator up.
                            DialogFragment dialogFragment = (DialogFragment) PileMemberListActivity.this.getSupportFragmentManager().findFragmentByTag("PileMemberInputDialog");
                            if (dialogFragment != null) {
                                dialogFragment.dismiss();
                            }
                        }
                    }
                }).show(PileMemberListActivity.this.getSupportFragmentManager(), "PileMemberInputDialog");
                // Reports the click to the analytics helper after the dialog is shown.
                RalsaLioAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // Initial request for this device; loading stays visible until one of the View methods
        // hides it.
        PrivatePileMemberContract.Presenter presenter = (PrivatePileMemberContract.Presenter) this.presenter;
        if (presenter != null) {
            presenter.deleteMember(this.deviceNo);
        }
        showLoading();
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final void start(Context context, String deviceCode) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intrinsics.checkParameterIsNotNull(deviceCode, "deviceCode");
            Intent intent = new Intent(context, PileMemberListActivity.class);
            // Stores deviceCode under "DEVICE_NO", the key initViews reads back.
            intent.putExtra("DEVICE_NO", deviceCode);
            context.startActivity(intent);
        }
    }
}
