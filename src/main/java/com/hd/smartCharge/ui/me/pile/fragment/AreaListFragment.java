/*
 * Shows one level of a region picker and reports the tapped region to its host activity.
 * newInstance stores the query type and parent id as arguments; after the view is built, onRefresh
 * reads them and asks AreaPresenter to load, and the presenter answers through showAreas or
 * showDialog. A tap passes the stored query type and the tapped AreaBean to the host, which
 * onAttach requires to implement OnQueryAreaListener.
 */
package com.hd.smartCharge.ui.me.pile.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.hd.smartCharge.R;
import com.hd.smartCharge.base.presenter.BasePresenter;
import com.hd.smartCharge.base.widget.refresh.BaseRefreshFragment;
import com.hd.smartCharge.ui.me.pile.adapter.AreaSelectAdapter;
import com.hd.smartCharge.ui.me.pile.apply.AreaPresenter;
import com.hd.smartCharge.ui.me.pile.bean.AreaBean;
import com.hd.smartCharge.ui.me.pile.contract.AreaContract;

import java.util.List;

import cn.alrebex.it.common.ui.adapter.BaseMultiTypeAdapter;
import cn.alrebex.it.hdtoolkits.toast.ToastUtils;

/**
 * 区域列表fragment.
 */
public class AreaListFragment
        extends BaseRefreshFragment
        implements BaseMultiTypeAdapter.OnItemClickListener, AreaContract.View {

    private OnQueryAreaListener listener;

    public interface OnQueryAreaListener {

        /**
         * 区域选择
         * @param type 查询类型
         * @param areaBean 选择地区信息
         */
        void onAreaSelected(int type, AreaBean areaBean);

    }

    /** 查询类型 */
    private int queryType = 1;

    /**
     * Both values reach onRefresh through the arguments Bundle, which the system keeps when it
     * recreates the fragment.
     */
    public static AreaListFragment newInstance(int queryType, int paramsId) {
        Bundle bundle = new Bundle();
        bundle.putInt("extra_query_type", queryType);
        bundle.putInt("extra_params_id", paramsId);
        AreaListFragment fragment = new AreaListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Without arguments, onRefresh falls back to query type 1 and parent id 0.
     */
    public static AreaListFragment newInstance() {
        return new AreaListFragment();
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        if (listener != null) {
            // Reads the bean at the clicked position from the adapter, which must be an
            // AreaSelectAdapter as built by newAdapter.
            AreaBean areaBean = (AreaBean) ((AreaSelectAdapter) adapter).getItem(position);
            listener.onAreaSelected(queryType, areaBean);
        }
    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
        return false;
    }

    @Override
    public void showDialog(String title, String message) {
        // The title is not shown; the message appears as a toast after tryLoadData is called.
        tryLoadData();
        ToastUtils.show(message);
    }

    @Override
    public void showAreas(List<AreaBean> areaBeanList, int size) {
        // A null or empty result goes to tryLoadData and leaves the adapter's current rows
        // unchanged.
        if (areaBeanList == null || areaBeanList.size() <= 0) {
            tryLoadData();
            return;
        }
        if (adapter != null) {
            ((AreaSelectAdapter) adapter).setData(areaBeanList);
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected String getEmptyText() {
        return getString(R.string.apply_pile_area_empty);
    }

    @Override
    protected int getEmptyIcon() {
        return R.drawable.icon_no_bill;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the callback fails at attach time with
        // IllegalArgumentException instead of taps being dropped.
        if (context instanceof OnQueryAreaListener) {
            listener = (OnQueryAreaListener) context;
        } else {
            throw new IllegalArgumentException(context.toString()
                    + " must be implements OnQueryAreaListener");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Turns off pull directions 2 and 8 and then loads at once, without waiting for a pull
        // gesture.
        pullLayout.setPullEnabled(2, false);
        pullLayout.setPullEnabled(8, false);
        onRefresh();
    }

    @Override
    protected BaseMultiTypeAdapter createAdapter() {
        return newAdapter();
    }

    @Override
    public void onRefresh() {
        Bundle bundle = getArguments();
        int parentId = 0;
        if (bundle == null) {
            queryType = 1;
        } else {
            // getInt returns 0 for a missing key, so a Bundle lacking either entry gives 0 for it.
            queryType = bundle.getInt("extra_query_type");
            parentId = bundle.getInt("extra_params_id");
        }
        if (presenter != null) {
            ((AreaPresenter) presenter).dispatchAction(queryType, parentId);
        }
    }

    @Override
    public void onLoadMore() {
        // no op
    }

    protected AreaSelectAdapter newAdapter() {
        // The query type is passed by value, so the adapter keeps whatever queryType held when
        // this runs, even if onRefresh changes the field later.
        AreaSelectAdapter adapter = new AreaSelectAdapter(getContext(), queryType);
        // 条目点击事件
        adapter.setOnItemClickListener(this);
        return adapter;
    }

    protected AreaPresenter newPresenter() {
        return new AreaPresenter();
    }
}
