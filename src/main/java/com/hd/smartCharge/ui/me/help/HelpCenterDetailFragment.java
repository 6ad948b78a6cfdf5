/*
 * Shows the questions and answers of one help group in a vertical list. Factory.newInstance puts
 * the group bean into the fragment's arguments. onViewCreated gives the list its layout manager
 * and spacing. onActivityCreated, which the lifecycle calls afterwards, reads the bean back and
 * fills a DetailAdapter with its sub items. Views are found through a per-fragment map that
 * onDestroyView empties.
 */
package com.hd.smartCharge.ui.me.help;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.alrebex.it.common.ui.adapter.BaseRecyclerAdapter;
import cn.alrebex.it.common.ui.adapter.base.AdapterItem;
import cn.alrebex.it.hdtoolkits.display.DisplayUtils;

import com.hd.smartCharge.R;
import com.hd.smartCharge.base.fragment.BaseFragment;
import com.hd.smartCharge.base.widget.EmptyRecyclerView;
import com.hd.smartCharge.base.widget.GridSpacingItemDecoration;
import com.hd.smartCharge.ui.me.bean.HelpCenterGroupBean;

import java.util.HashMap;

/**
 * 描述：帮助中心问题
 */
public final class HelpCenterDetailFragment extends BaseFragment {

    /**
     * Shared entry point for creating the fragment; Factory's constructor is private, so this is
     * its only instance.
     */
    public static final Factory factory = new Factory();

    public static final class Factory {
        private Factory() {
        }

        public final HelpCenterDetailFragment newInstance(HelpCenterGroupBean bean) {
            HelpCenterDetailFragment fragment = new HelpCenterDetailFragment();

            Bundle bundle = new Bundle();
            // The key must match the one read in onActivityCreated. Keeping the bean in the
            // arguments lets the framework hand it back when the fragment is recreated.
            bundle.putParcelable("extra_help_center_bean", bean);
            fragment.setArguments(bundle);

            return fragment;
        }
    }

    @Override protected int getLayoutId() {
        return R.layout.activity_only_with_recyclerview;
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle arguments = getArguments();
        HelpCenterGroupBean helpCenterGroupBean = arguments != null ? arguments.getParcelable("extra_help_center_bean") : null;

        // Missing arguments or a missing key give null, and the list is then left without an
        // adapter.
        if (helpCenterGroupBean != null) {
            DetailAdapter detailAdapter = new DetailAdapter(getContext());
            EmptyRecyclerView recycler_view = (EmptyRecyclerView) _$_findCachedViewById(R.id.recycler_view);
            if (recycler_view != null) {
                recycler_view.setAdapter(detailAdapter);
            }

            detailAdapter.setData(helpCenterGroupBean.getSubItems());
        }
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        _$_clearFindViewByIdCache();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        EmptyRecyclerView recycler_view = (EmptyRecyclerView) _$_findCachedViewById(R.id.recycler_view);
        if (recycler_view != null) {
            recycler_view.setLayoutManager(new LinearLayoutManager(getContext()));
        }

        EmptyRecyclerView appCompatRecyclerView = (EmptyRecyclerView) _$_findCachedViewById(R.id.recycler_view);
        if (appCompatRecyclerView != null) {
            // Adds item spacing of 12dp, converted to pixels for the screen's density.
            appCompatRecyclerView.addItemDecoration(new GridSpacingItemDecoration(6, DisplayUtils.dpToPx(12F)));
        }
    }

    private static final class DetailAdapter extends BaseRecyclerAdapter<HelpCenterGroupBean.HelpCenterSubBean> {

        public DetailAdapter(Context context) {
            this(context, R.layout.item_help_center_detail);
        }

        public DetailAdapter(Context context, int ItemLayoutId) {
            super(context, ItemLayoutId);
        }

        @Override protected void convert(AdapterItem holder, HelpCenterGroupBean.HelpCenterSubBean item, int position) {
            if (item != null) {
                if (holder != null) {
                    // A null question or answer is shown as empty text rather than passed through.
                    holder.setText(R.id.tv_help_center_problem, item.getQuestion() != null ? item.getQuestion() : "");
                }

                if (holder != null) {
                    holder.setText(R.id.tv_help_center_answer, item.getAnswer() != null ? item.getAnswer() : "");
                }
            }
        }
    }

    private HashMap _$_findViewCache;

    /**
     * Returns the view with the given id inside the fragment's root view and keeps it in the map,
     * so later calls skip findViewById. It returns null while there is no root view, such as
     * before onCreateView or after the view is destroyed.
     */
    public android.view.View _$_findCachedViewById(int i) {
        if (_$_findViewCache == null) {
            _$_findViewCache = new HashMap();
        }
        android.view.View view = (android.view.View)_$_findViewCache.get(i);
        if (view == null) {
            view = getView();
            if (view == null) {
                return null;
            }
            view = view.findViewById(i);
            // A null lookup result is stored too, but get then reads it as a miss, so the next
            // call searches again.
            _$_findViewCache.put(i, view);
        }
        return view;
    }

    public void _$_clearFindViewByIdCache() {
        // Called from onDestroyView so that views from a destroyed layout are not handed out after
        // the view is recreated.
        if (_$_findViewCache != null) {
            _$_findViewCache.clear();
        }
    }
}
