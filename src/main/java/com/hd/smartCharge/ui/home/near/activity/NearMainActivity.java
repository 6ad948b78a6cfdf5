/*
 * Hosts the nearby screen as a single NearMainFragment and hands it a city chosen before launch.
 * The city travels through the static pendingCity rather than the intent: Companion.start or
 * setPendingCity store it, and initFragment reads it when it builds the fragment. The activity
 * forwards activity results to the fragment, and a back press first closes the fragment's filter.
 * No instance state is saved.
 */
package com.hd.smartCharge.ui.home.near.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import cn.alrebex.it.common.ui.activity.BaseFragmentActivity;
import cn.alrebex.it.common.ui.base.LazyFragment;

import com.hd.smartCharge.ui.home.near.bean.CityListBean;
import com.hd.smartCharge.ui.home.near.fragment.NearMainFragment;

/**
 * 附近
 */
public final class NearMainActivity extends BaseFragmentActivity {
    /**
     * Shared by all instances and may be null; initFragment does not clear it, so it keeps its
     * value until the next start, cachePendingCity or setPendingCity call.
     */
    private static CityListBean.CityBean pendingCity = null;
    public static final Companion Companion = new Companion(null);
    private NearMainFragment nearMainFragment;

    public static final void setPendingCity(CityListBean.CityBean city) {
        NearMainActivity.pendingCity = city;
    }

    /**
     * 伴生对象
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker gVar) {
            this();
        }

        /**
         * 启动
         */
        public final void start(Context context, CityListBean.CityBean cityBean) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            // The city must be stored before startActivity, because the new activity reads it only
            // when initFragment runs.
            cachePendingCity(cityBean);
            Intent intent = new Intent(context, NearMainActivity.class);
            context.startActivity(intent);
        }

        /**
         * 缓存待处理城市
         *
         * @param pendingCity Maybe null
         */
        public final void cachePendingCity(CityListBean.CityBean pendingCity) {
            NearMainActivity.pendingCity = pendingCity;
        }
    }

    @Override
    protected void initFragment(Bundle bundle) {
        // Builds a new fragment from whatever city is stored now, including null.
        nearMainFragment = NearMainFragment.Companion.newInstance(pendingCity);
        NearMainFragment nearMainFragment = this.nearMainFragment;
        if (nearMainFragment == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mNearMainFragment");
        }
        showFragment(nearMainFragment);
    }

    /**
     * The empty override skips the superclass call, so no fragment state is saved; after
     * recreation initFragment builds a fresh fragment from pendingCity.
     */
    @Override
    @SuppressLint("MissingSuperCall")
    protected void onSaveInstanceState(Bundle bundle) {
    }

    /**
     * Hands every result to the fragment; it throws if the fragment was never created.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        NearMainFragment nearMainFragment = this.nearMainFragment;
        if (nearMainFragment == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mNearMainFragment");
        }
        nearMainFragment.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onBackPressed() {
        NearMainFragment nearMainFragment = this.nearMainFragment;
        if (nearMainFragment == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mNearMainFragment");
        }
        // While the filter is open, back only closes it and consumes the press; a second press
        // leaves the screen.
        if (nearMainFragment.isFilterShowing()) {
            NearMainFragment nearMainFragment2 = this.nearMainFragment;
            if (nearMainFragment2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mNearMainFragment");
            }
            nearMainFragment2.hideFilter();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected boolean isToolbarEnabled() {
        return false;
    }
}
