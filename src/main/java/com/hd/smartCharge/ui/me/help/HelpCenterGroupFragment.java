/*
 * Lists help-center groups read from a bundled JSON asset and hands a clicked group to the host
 * activity. onAttach requires the host to implement OnGroupItemClickListener and keeps it until
 * onDetach. onViewCreated sets the layout manager and a divider, and onActivityCreated then builds
 * the GroupAdapter, attaches it and fills it from loadGroups. Only clicks on groups that have at
 * least one question reach the listener. Groups with id 0 show only their title. Views are found
 * through a per-fragment map that onDestroyView clears.
 */
package com.hd.smartCharge.ui.me.help;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.alrebex.it.common.ui.adapter.BaseMultiTypeAdapter;
import cn.alrebex.it.common.ui.adapter.base.AdapterItem;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.hd.smartCharge.R;
import com.hd.smartCharge.base.fragment.BaseFragment;
import com.hd.smartCharge.base.widget.DividerItemDecoration;
import com.hd.smartCharge.base.widget.EmptyRecyclerView;
import com.hd.smartCharge.ui.adapter.BaseSelectableAdapter;
import com.hd.smartCharge.ui.me.bean.HelpCenterGroupBean;
import com.hd.smartCharge.util.ResourceLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * 描述：帮助中心
 */
public final class HelpCenterGroupFragment extends BaseFragment {

    /**
     * Created in onActivityCreated; the click callback reads items back from it by position.
     */
    private GroupAdapter groupAdapter;
    /**
     * Host activity, set in onAttach and cleared in onDetach, so clicks that arrive while the
     * fragment is detached are dropped.
     */
    private OnGroupItemClickListener listener;

    public static final GroupFactory factory = new GroupFactory();

    public static final class GroupFactory {
        private GroupFactory() {
        }

        public final HelpCenterGroupFragment newInstance() {
            HelpCenterGroupFragment fragment = new HelpCenterGroupFragment();
            return fragment;
        }
    }

    public interface OnGroupItemClickListener {
        void onGroupItemClick(HelpCenterGroupBean bean);
    }

    @Override protected int getLayoutId() {
        return R.layout.activity_only_with_recyclerview;
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        groupAdapter = new GroupAdapter(getContext());
        groupAdapter.setOnItemClickListener(new BaseMultiTypeAdapter.OnItemClickListener() {
            @Override public void onItemClick(View v, RecyclerView.ViewHolder holder, int position) {
                HelpCenterGroupBean bean = groupAdapter.getItem(position);

                // Only groups that contain questions are opened
                Collection subItems = bean != null ? bean.getSubItems() : null;
                if (subItems != null && !subItems.isEmpty()) {
                    if (listener != null) {
                        listener.onGroupItemClick(bean);
                    }
                }
            }

            @Override public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Returning false leaves long presses unhandled.
                return false;
            }
        });
        EmptyRecyclerView recycler_view = (EmptyRecyclerView) _$_findCachedViewById(R.id.recycler_view);
        if (recycler_view != null) {
            recycler_view.setAdapter(groupAdapter);
        }
        // loadGroups returns null when the asset can't be read or parsed.
        groupAdapter.setData(loadGroups());
    }

    @Override public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface fails here, as soon as the fragment is
        // attached, rather than on the first click.
        if (context instanceof OnGroupItemClickListener) {
            listener = (OnGroupItemClickListener)context;
        } else {
            throw new IllegalArgumentException(context + " must be implements OnGroupItemClickListener");
        }
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        _$_clearFindViewByIdCache();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        EmptyRecyclerView recycler_view = (EmptyRecyclerView) _$_findCachedViewById(R.id.recycler_view);
        if (recycler_view != null) {
            recycler_view.setLayoutManager(new LinearLayoutManager(getContext()));
        }

        DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext());
        // Dividers are inset by the 16dp dimension resource, in pixels.
        itemDecoration.setDividerPadding(getResources().getDimensionPixelSize(R.dimen.dimen_16dp));
        itemDecoration.setDrawInside(true);

        EmptyRecyclerView appCompatRecyclerView = (EmptyRecyclerView) _$_findCachedViewById(R.id.recycler_view);
        if (appCompatRecyclerView != null) {
            appCompatRecyclerView.addItemDecoration(itemDecoration);
        }
    }

    private static final class GroupAdapter extends BaseSelectableAdapter<HelpCenterGroupBean> {

        public GroupAdapter(Context context) {
            this(context, R.layout.item_help_center_group);
        }

        public GroupAdapter(Context context, int ItemLayoutId) {
            super(context, ItemLayoutId);
        }

        @Override protected void convert(AdapterItem holder, HelpCenterGroupBean item, int position) {
            if (item != null) {
                // The null check keeps a null id from being unboxed, and a null id counts as not
                // root. A group with id 0 hides its icon, arrow and description, so only its title
                // stays visible.
                boolean isRootGroup = (item.getGroup_id() != null && item.getGroup_id() == 0);

                if (holder != null) {
                    holder.setVisible(R.id.icon_help_group, !isRootGroup);
                }

                if (holder != null) {
                    holder.setVisible(R.id.icon_help_arrow, !isRootGroup);
                }

                if (holder != null) {
                    holder.setVisible(R.id.tv_help_group_desc, !isRootGroup);
                }

                if (holder != null) {
                    // Title and description are set in every case, even when the description view
                    // is hidden.
                    holder.setText(R.id.tv_help_group, item.getGroup_title());
                }

                if (holder != null) {
                    holder.setText(R.id.tv_help_group_desc, item.getGroup_desc());
                }

                if (!isRootGroup) {
                    if (holder != null) {
                        // The icon is resolved through ResourceLoader from the name prefix and the
                        // group id. It is only set for groups that are not root, because the root
                        // row hides the icon.
                        holder.setImageResource(R.id.icon_help_group, ResourceLoader.INSTANCE.getDrawableId(context, "icon_help_center_group", item.getGroup_id()));
                    }
                }
            }

            // Passes whether the row is first and whether it is last. With five groups, position 0
            // gets first=true and position 4 gets last=true, and a one-group list gets both. This
            // runs even when the item is null.
            setItemMargins(holder != null ? holder.getConvertView() : null, position == 0, position == (getItemCount() - 1));
        }
    }

    /**
     * Subclassing TypeToken captures the full generic type ArrayList<HelpCenterGroupBean>, so Gson
     * builds group beans for the array's elements instead of generic maps.
     */
    private static final class GroupListTypeToken extends TypeToken<ArrayList<HelpCenterGroupBean>> {

        GroupListTypeToken() {
            super();
        }
    }

    /**
     * Reads help_center_config.json from the assets and parses it as a JSON array of groups. Read
     * and parse failures are printed, and the method returns null instead of throwing.
     */
    private List<HelpCenterGroupBean> loadGroups() {
        List<HelpCenterGroupBean> groupList = null;
        try {
            String helpConfigJsonText = ResourceLoader.INSTANCE.readAssetText("help_center_config.json");
            Gson gson = new Gson();

            groupList = gson.fromJson(helpConfigJsonText, new GroupListTypeToken().getType());
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        return groupList;
    }

    private HashMap _$_findViewCache;

    /**
     * Finds a view by id in the fragment's root view and keeps it in the map. It returns null when
     * there is no root view yet or any more.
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
            // A null result is cached too, but get reads it as a miss, so it is looked up again on
            // the next call.
            _$_findViewCache.put(i, view);
        }
        return view;
    }

    public void _$_clearFindViewByIdCache() {
        // Emptied in onDestroyView so that a recreated view is not served views from the old
        // layout.
        if (_$_findViewCache != null) {
            _$_findViewCache.clear();
        }
    }
}
