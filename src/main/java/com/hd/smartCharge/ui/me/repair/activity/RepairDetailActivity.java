/*
 * Shows one repair record. ARouter fills repairRow from the launching intent. initViews sets the
 * title and routes image taps on the detail view to an image dialog, then initContent hands
 * repairRow to that same view. Views are found through a lazily created map from id to view, so
 * repeated lookups reuse the first result.
 */
package com.hd.smartCharge.ui.me.repair.activity;

import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.hd.smartCharge.R;
import com.hd.smartCharge.base.activity.BaseChargeActivity;
import com.hd.smartCharge.ui.me.repair.dialog.RepairImageDialogFragment;
import com.hd.smartCharge.ui.me.repair.net.response.RepairRowBean;
import com.sc.manage.ui.home.order.view.RepairOrderDetailView;

import java.util.HashMap;

/**
 * 我的报修 - 报修详情
 */
@Route(path = "/charge/repair_detail")
public final class RepairDetailActivity extends BaseChargeActivity {

    /**
     * Filled from the "key_repair_detail" extra by the generated injector. It may be null when the
     * extra is missing, and it is passed to setData unchanged.
     */
    @Autowired(name = "key_repair_detail")
    public RepairRowBean repairRow;
    private HashMap _$_findViewCache;

    protected void initContent() {
        RepairOrderDetailView repairOrderDetailView = (RepairOrderDetailView) _$_findCachedViewById(R.id.repair_order_detail_view);
        if (repairOrderDetailView != null) {
            repairOrderDetailView.setData(this.repairRow);
        }
    }

    /**
     * Caches findViewById results by id. A null result is stored too, but a cached null fails the
     * null check, so the lookup is simply repeated on the next call.
     */
    public View _$_findCachedViewById(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(i);
        this._$_findViewCache.put(Integer.valueOf(i), findViewById);
        return findViewById;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_charge_repair_detail;
    }

    @Override
    protected void initViews() {
        super.initViews();
        setTitleText(R.string.repair_detail);
        RepairOrderDetailView repairOrderDetailView = (RepairOrderDetailView) _$_findCachedViewById(R.id.repair_order_detail_view);
        if (repairOrderDetailView != null) {
            repairOrderDetailView.setOperationListener(new RepairOrderDetailView.OperationListener() {
                @Override
                public void onImageSelected(String str) {
                    RepairImageDialogFragment.Companion.newInstance(str).show(RepairDetailActivity.this.getSupportFragmentManager(), "RepairImageDialog");
                }
            });
        }
        // Runs after the operation listener is attached, so the detail view already has its
        // listener when it receives data.
        initContent();
    }
}
