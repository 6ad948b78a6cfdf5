/*
 * Lets the user pick an area in two steps. It opens with the top-level list; a level 1 pick
 * replaces it with the level 2 list under that area's id, and a level 2 pick returns the chosen
 * AreaBean under "extra.select.area" with RESULT_OK and closes.
 */
package com.hd.smartCharge.ui.me.pile.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.alrebex.it.common.ui.activity.BaseFragmentActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.hd.smartCharge.R;
import com.hd.smartCharge.ui.me.pile.bean.AreaBean;
import com.hd.smartCharge.ui.me.pile.fragment.AreaListFragment;

/**
 * 选择第2级行政区域（省市）
 */
@Route(path = "/charge/area_select")
public class SelectAreaActivity extends BaseFragmentActivity implements AreaListFragment.OnQueryAreaListener {

    /**
     * Id of the most recent level 1 choice.
     */
    private int areaId;

    /**
     * A null area closes the screen without setting a result, so the caller gets the default
     * result.
     */
    private void finishWithArea(AreaBean areaBean) {
        if (areaBean != null) {
            Intent extra = new Intent();
            extra.putExtra("extra.select.area", areaBean);
            setResult(Activity.RESULT_OK, extra);
        }
        finishAfterTransition();
    }

    @Override
    public void onAreaSelected(int level, AreaBean areaBean) {
        if (areaBean == null) {
            return;
        }
        switch (level) {
            case 1://一级，省、直辖市
                areaId = areaBean.getId();
                showFragment(AreaListFragment.newInstance(2, areaBean.getId()));
                break;
            case 2://二级，市 || 直辖市
                finishWithArea(areaBean);
                break;
        }
    }

    @Override
    protected void initFragment(Bundle savedInstanceState) {
        showFragment(AreaListFragment.newInstance());
    }

    @Override
    protected void initViews() {
        super.initViews();
        setTitle(R.string.area_select_title);
        setLeftButtonText(R.string.cancel_action);
    }

    @Override
    protected void onBackClick() {
        onBackPressed();
    }

    @Override
    protected void onCancelClick() {
        super.onCancelClick();
        finishAfterTransition();
    }
}
