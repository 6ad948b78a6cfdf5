/*
 * Shows the charge rules held by the ChargeRepository singleton in a vertical RecyclerView with
 * inset dividers, and opens through Companion.start with no extras. initViews builds the list and
 * its ChargingRuleAdapter, then initPresenter hands the repository's current rule list to that
 * adapter. The adapter field is the state the two steps share, so initViews has to run before
 * initPresenter.
 */
package com.hd.smartCharge.ui.home.near.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hd.smartCharge.R;
import com.hd.smartCharge.base.activity.BaseChargeActivity;
import com.hd.smartCharge.base.widget.DividerItemDecoration;
import com.hd.smartCharge.ui.charge.data.ChargeRepository;
import com.hd.smartCharge.ui.charge.net.response.ChargeRulesBean;
import com.hd.smartCharge.ui.home.near.city.ChargingRuleAdapter;

import java.util.HashMap;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ChargingRuleActivity extends BaseChargeActivity {
    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);
    private HashMap _$_findViewCache;
    private ChargingRuleAdapter adapter;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Plain launch with no extras; the rules shown come from ChargeRepository, not from the
         * intent.
         */
        public final void start(Context context) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            context.startActivity(new Intent(context, ChargingRuleActivity.class));
        }
    }

    /**
     * Each id is looked up once and its view kept in a map created on first use. An id that has no
     * view stores null, so it is searched for again on every later call.
     */
    public View _$_findCachedViewById(int id) {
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
    protected void initViews() {
        super.initViews();
        setTitleText(R.string.pile_dialog_title);
        RecyclerView recyclerView = (RecyclerView) _$_findCachedViewById(R.id.rv_charging_rule_list);
        Intrinsics.checkExpressionValueIsNotNull(recyclerView, "rv_charging_rule_list");
        Context context = this;
        // Orientation 1 is LinearLayoutManager.VERTICAL, and false keeps the normal item order, so
        // rules run from top to bottom.
        recyclerView.setLayoutManager(new LinearLayoutManager(context, 1, false));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context);
        // The divider inset comes from the dimen_13dp resource, converted to pixels for the
        // current screen density.
        dividerItemDecoration.setDividerPadding(getResources().getDimensionPixelSize(R.dimen.dimen_13dp));
        dividerItemDecoration.setDrawInside(true);
        ((RecyclerView) _$_findCachedViewById(R.id.rv_charging_rule_list)).addItemDecoration((RecyclerView.ItemDecoration) dividerItemDecoration);
        // The adapter gets the base class's context field, not this; the check throws if that
        // field is still null at this point.
        Context context2 = this.context;
        Intrinsics.checkExpressionValueIsNotNull(context2, "mContext");
        this.adapter = new ChargingRuleAdapter(context2);
        RecyclerView ruleListView = (RecyclerView) _$_findCachedViewById(R.id.rv_charging_rule_list);
        Intrinsics.checkExpressionValueIsNotNull(ruleListView, "rv_charging_rule_list");
        ruleListView.setAdapter(this.adapter);
    }

    /**
     * Fills the adapter with the rules ChargeRepository holds at this moment; nothing on this screen
     * loads or refreshes them later.
     */
    @Override
    protected void initPresenter() {
        super.initPresenter();
        ChargeRepository instance = ChargeRepository.getInstance();
        Intrinsics.checkExpressionValueIsNotNull(instance, "ChargeRepository.getInstance()");
        List<ChargeRulesBean> chargeRules = instance.getChargeRules();
        // If initPresenter ran before initViews, the adapter would still be null and the rules
        // would be skipped without any error.
        ChargingRuleAdapter chargingRuleAdapter = this.adapter;
        if (chargingRuleAdapter != null) {
            chargingRuleAdapter.setRules(chargeRules);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_charging_rule;
    }
}
