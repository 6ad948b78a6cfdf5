/*
 * Screen shown after a successful certification, displaying a name and a masked ID card number
 * from intent extras. The static starter builds the intent with the same extra keys initViews
 * reads, so the two must stay in step.
 */
package com.hd.smartCharge.usercenter.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import kotlin.jvm.internal.DefaultConstructorMarker;

import cn.alrebex.it.hdtoolkits.idcard.IdCardUtil;

import com.hd.smartCharge.base.activity.BaseChargeActivity;
import com.hd.smartCharge.usercenter.R;

import java.util.HashMap;

public final class CertificationSuccessActivity extends BaseChargeActivity {
    private HashMap _$_findViewCache;
    /**
     * Shared starter instance, built with a null marker.
     */
    public static final CertificationSuccessActivity.Starter starter = new CertificationSuccessActivity.Starter(null);

    /**
     * Lazily built cache of views by id; ids that resolve to null are looked up again on every
     * call.
     */
    public View _$_findCachedViewById(int id) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }

        View view = (View)this._$_findViewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this._$_findViewCache.put(id, view);
        }

        return view;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_certification_success;
    }

    @Override
    protected void initViews() {
        super.initViews();
        this.setTitleText(R.string.certification_success_title);
        String name = this.getIntent().getStringExtra("key_name");
        String idCard = this.getIntent().getStringExtra("key_id_card");
        TextView nameView = (TextView)this._$_findCachedViewById(R.id.tv_certification_success_name);
        if (nameView != null) {
            nameView.setText(name);
        }

        TextView idCardView = (TextView)this._$_findCachedViewById(R.id.tv_certification_success_id_card);
        if (idCardView != null) {
            // Only the form returned by IdCardUtil.maskIdCard is shown; the raw number stays in
            // the intent.
            idCardView.setText(IdCardUtil.maskIdCard(idCard));
        }

    }

    public static final class Starter {
        public final void start(Context context, String name, String id) {
            Intent intent = new Intent(context, CertificationSuccessActivity.class);
            intent.putExtra("key_name", name);
            intent.putExtra("key_id_card", id);
            context.startActivity(intent);
        }

        private Starter() {
        }

        /**
         * Public constructor taking a marker it ignores and delegating to the private one.
         */
        public Starter(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
