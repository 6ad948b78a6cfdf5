/*
 * Lets the user choose between two build-pile application types and routes to the application
 * screen with the request ChargeLocalStore returns for that type. Both choice rows share this
 * activity's click handler, and the row id picks type 0 or type 1. The application screen is
 * started for a result with requestCode, and an OK result closes this screen too, so finishing an
 * application returns past the selection.
 */
package com.hd.smartCharge.ui.me.pile.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.ralsalio.analytics.android.sdk.RalsaLioAutoTrackHelper;
import com.ralsalio.analytics.android.sdk.RalsaLioInstrumented;
import com.hd.smartCharge.R;
import com.hd.smartCharge.base.activity.BaseChargeActivity;
import com.hd.smartCharge.router.ChargeRouter;
import com.hd.smartCharge.ui.charge.util.ChargeLocalStore;
import com.hd.smartCharge.ui.me.pile.bean.ApplyBuildPileRequest;

import java.util.HashMap;

@Route(path = "/charge/build_pile_select")
public final class BuildPileSelectActivity extends BaseChargeActivity implements View.OnClickListener {
    /**
     * Id-to-view cache used by getViewById; a missing view is stored as null and is looked up
     * again on the next call.
     */
    private HashMap viewCache;
    /**
     * Ties the code passed to applyBuildPile to the one checked in onActivityResult.
     */
    private static int requestCode = 17185;
    public static final BuildPileSelectActivity.Companion Companion = new BuildPileSelectActivity.Companion();

    public View getViewById(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }

        View view = (View) viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }

        return view;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_build_pile_select;
    }

    @Override
    protected void onActivityResult(int code, int resultCode, Intent data) {
        super.onActivityResult(code, resultCode, data);
        // -1 is Activity.RESULT_OK; any other result, such as a cancel, leaves this screen open.
        if (code == requestCode && resultCode == -1) {
            this.finish();
        }

    }

    @Override
    @RalsaLioInstrumented
    public void onClick(View clickView) {
        Integer viewId;
        if (clickView != null) {
            viewId = clickView.getId();
        } else {
            viewId = null;
        }

        ApplyBuildPileRequest request;
        // ll_build_pile maps to type 0 and ll_change_pile to type 1. The same number is passed
        // both to ChargeLocalStore and to the router.
        if (viewId != null && viewId.intValue() == R.id.ll_build_pile) {
            request = ChargeLocalStore.loadBuildPileRequest(0);
            ChargeRouter.applyBuildPile((Activity) this, request, 0, requestCode);
        } else {
            if (viewId != null) {
                if (viewId.intValue() == R.id.ll_change_pile) {
                    request = ChargeLocalStore.loadBuildPileRequest(1);
                    ChargeRouter.applyBuildPile((Activity) this, request, 1, requestCode);
                }
            }
        }
        // Tracking runs for every click, including a null view or an unmatched id.
        RalsaLioAutoTrackHelper.trackViewOnClick(clickView);

    }

    @Override
    protected void initViews() {
        super.initViews();
        this.setTitleText(R.string.charge_my_apply_build_pile);
        // Help icon with empty text; a tap opens the notice page through onHeadRightClick.
        this.setRightButton(R.string.empty_text, R.drawable.icon_help);
        LinearLayout buildPileLayout = (LinearLayout) this.getViewById(R.id.ll_build_pile);
        if (buildPileLayout != null) {
            buildPileLayout.setOnClickListener((View.OnClickListener) this);
        }

        LinearLayout changePileLayout = (LinearLayout) this.getViewById(R.id.ll_change_pile);
        if (changePileLayout != null) {
            changePileLayout.setOnClickListener((View.OnClickListener) this);
        }

    }

    @Override
    protected void onHeadRightClick() {
        super.onHeadRightClick();

        ChargeRouter.openWebUrl(this, "Protocals.html#/notice");
    }

    public static final class Companion {
        private Companion() {
        }
    }

}
