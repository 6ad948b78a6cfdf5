/*
 * Lists the communities for a province and city code and returns the one the user taps.
 * Companion.start passes both codes as extras and starts the screen for a result. initViews turns
 * off two pull modes and loads the list through CommunityPresenter. showCommunities fills the
 * adapter, and showDialog toasts an error. A tapped item is sent back under
 * "extra.select.community" with result code -1, and the page closes.
 */
package com.hd.smartCharge.ui.me.pile.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import cn.alrebex.it.common.ui.adapter.BaseMultiTypeAdapter;
import cn.alrebex.it.hdtoolkits.toast.ToastUtils;

import com.hd.smartCharge.R;
import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.base.widget.refresh.BaseSwipeRefreshActivity;
import com.hd.smartCharge.ui.me.pile.adapter.CommunityAdapter;
import com.hd.smartCharge.ui.me.pile.apply.CommunityPresenter;
import com.hd.smartCharge.ui.me.pile.bean.CommunityBean;
import com.hd.smartCharge.ui.me.pile.contract.CommunityContract;

import java.util.List;

/**
 * 选择小区界面
 */
public final class SelectCommunityActivity extends BaseSwipeRefreshActivity implements BaseMultiTypeAdapter.OnItemClickListener, CommunityContract.View {

    public static final Companion Companion = new Companion(null);

    /**
     * -1 is the value of Activity.RESULT_OK. A null bean leaves the page open with no result set.
     */
    private final void returnResult(CommunityBean communityBean) {
        if (communityBean != null) {
            Intent intent = new Intent();
            intent.putExtra("extra.select.community", (Parcelable) communityBean);
            setResult(-1, intent);
            finishPage();
        }
    }

    @Override
    protected void loadFirstPage() {
        loadCommunities();
    }

    /**
     * Requests nothing, so the list holds only what the first load delivers.
     */
    @Override
    protected void loadNextPage() {
    }

    @Override
    protected String getEmptyText() {
        String string = getString(R.string.apply_pile_no_community);
        Intrinsics.checkExpressionValueIsNotNull(string, "getString(R.string.apply_pile_no_community)");
        return string;
    }

    @Override
    protected int getEmptyIcon() {
        return R.drawable.icon_no_info;
    }

    @Override
    public RecyclerView.Adapter<?> getAdapter() {
        return createAdapter();
    }

    /**
     * Does nothing when there is no presenter. Otherwise both extras must be present, because the
     * Kotlin intrinsic throws IllegalStateException on null; Companion.start always sets them.
     */
    protected void loadCommunities() {
        CommunityPresenter communityPresenter = (CommunityPresenter) this.presenter;
        if (communityPresenter != null) {
            String stringExtra = getIntent().getStringExtra("extra.province.code");
            Intrinsics.checkExpressionValueIsNotNull(stringExtra, "intent.getStringExtra(EXTRA_PROVINCE_CODE)");
            String stringExtra2 = getIntent().getStringExtra("extra.city.code");
            Intrinsics.checkExpressionValueIsNotNull(stringExtra2, "intent.getStringExtra(EXTRA_CITY_CODE)");
            communityPresenter.loadCommunities(stringExtra, stringExtra2);
        }
    }

    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    protected void initListeners() {
    }

    protected CommunityPresenter newPresenter() {
        return new CommunityPresenter();
    }

    protected CommunityAdapter createAdapter() {
        Context mContext = this.context;
        Intrinsics.checkExpressionValueIsNotNull(mContext, "mContext");
        CommunityAdapter communityAdapter = new CommunityAdapter(mContext);
        communityAdapter.setOnItemClickListener((BaseMultiTypeAdapter.OnItemClickListener) this);
        return communityAdapter;
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
        CommunityAdapter communityAdapter = (CommunityAdapter) this.adapter;
        if (communityAdapter != null) {
            returnResult((CommunityBean) communityAdapter.getData().get(position));
        }
    }

    @Override
    public void showDialog(String code, String message) {
        Intrinsics.checkParameterIsNotNull(code, "code");
        Intrinsics.checkParameterIsNotNull(message, "message");
        if (!TextUtils.isEmpty(message)) {
            ToastUtils.showFormatted(message, new Object[0]);
        } else {
            ToastUtils.show((int) R.string.notice_load_err);
        }
        CommunityAdapter communityAdapter = (CommunityAdapter) this.adapter;
        if (communityAdapter != null) {
            communityAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showCommunities(List<CommunityBean> list) {
        if (list != null) {
            CommunityAdapter communityAdapter = (CommunityAdapter) this.adapter;
            if (communityAdapter != null) {
                communityAdapter.setData(list);
            }
        }
        CommunityAdapter communityAdapter2 = (CommunityAdapter) this.adapter;
        if (communityAdapter2 != null) {
            communityAdapter2.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
        return false;
    }

    @Override
    protected void initViews() {
        super.initViews();
        setTitle((int) R.string.apply_pile_select_community);
        // Turns off these two pull modes, so the first load is started directly by the call below
        // rather than by a gesture.
        this.pullLayout.setPullEnabled(2, false);
        this.pullLayout.setPullEnabled(8, false);
        loadFirstPage();
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Both codes become the extras that loadCommunities requires. The chosen community reaches
         * the calling activity's onActivityResult under requestCode.
         */
        public final void start(Activity activity, String provinceCode, String cityCode, int requestCode) {
            Intrinsics.checkParameterIsNotNull(activity, "context");
            Intrinsics.checkParameterIsNotNull(provinceCode, "provinceCode");
            Intrinsics.checkParameterIsNotNull(cityCode, "cityCode");
            Intent intent = new Intent(activity, SelectCommunityActivity.class);
            intent.putExtra("extra.province.code", provinceCode);
            intent.putExtra("extra.city.code", cityCode);
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
