/*
 * Shows the user's collected stations by placing a CollectFragment in the layout's container
 * during initViews.
 */
package com.hd.smartCharge.ui.home.near.activity;


import com.alibaba.android.arouter.facade.annotation.Route;
import com.hd.smartCharge.R;
import com.hd.smartCharge.base.activity.BaseChargeActivity;
import com.hd.smartCharge.ui.home.near.fragment.CollectFragment;

/**
 * Description: 电站收藏
 */
@Route(path = "/charge/collect")
public final class StationCollectActivity extends BaseChargeActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_near_collect;
    }

    @Override
    protected void initViews() {
        super.initViews();
        setTitleText(R.string.charge_my_collect);
        CollectFragment newInstance = CollectFragment.CollectFragmentCompanion.INSTANCE.newInstance();
        // commit() runs the transaction asynchronously, so the fragment is attached after
        // initViews returns.
        getSupportFragmentManager().beginTransaction().add(R.id.fl_collect_container, newInstance).commit();
        // The visibility hint is set by hand because nothing else on this screen sets it for the
        // single fragment.
        newInstance.setUserVisibleHint(true);
    }
}
