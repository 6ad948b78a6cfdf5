/*
 * Builds a reusable search panel: it inflates a layout holding a text field, a results list, a
 * clear icon, a cancel button and an empty-state view. Subclasses supply the list adapter and the
 * empty-state text and drawable, and they receive every change of the query through
 * onQueryChanged. Each edit first toggles the list and clear icon, then hides the empty view, and
 * only then forwards the text. The clear and cancel buttons route through onClick, and cancel also
 * reaches the listener stored by setOnClickListener. All child views are found through
 * getCachedView, which keeps a map from id to view.
 */
package com.hd.smartCharge.ui.home.near.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import cn.alrebex.it.common.ui.adapter.BaseMultiTypeAdapter;
import cn.alrebex.it.hdtoolkits.keyboard.KeyboardUtils;
import cn.alrebex.it.hdtoolkits.network.NetworkUtils;

import com.ralsalio.analytics.android.sdk.RalsaLioAutoTrackHelper;
import com.ralsalio.analytics.android.sdk.RalsaLioInstrumented;
import com.hd.smartCharge.R;
import com.hd.smartCharge.base.widget.TextEmptyView;

import java.util.HashMap;

/**
 * This view registers itself as the adapter's item-click listener but does not define the
 * item-click callback, so each concrete subclass must implement it.
 */
public abstract class AbsSearchView<A extends BaseMultiTypeAdapter<?>> extends FrameLayout implements View.OnClickListener, BaseMultiTypeAdapter.OnItemClickListener {
    /**
     * Set once in init from getAdapter(). The getMAdapter accessor throws instead of returning
     * null if it is read before that.
     */
    protected A adapter;
    @Nullable
    private OnClickListener clickListener;
    protected Context mContext;
    @Nullable
    private HashMap<Integer, View> viewCache;

    /**
     * Runs from the base constructor, so getAdapter, getEmptyText and getEmptyDrawable are called
     * before any subclass field initializers have run. Those methods must not depend on subclass
     * instance fields.
     */
    private final void init(Context context) {
        this.mContext = context;
        LayoutInflater.from(context).inflate(R.layout.layout_search, (ViewGroup) this);
        // The results list is required: a missing rv_search_list throws here. The clear and cancel
        // views further down are optional and are skipped when absent.
        RecyclerView rvSearchList = (RecyclerView) getCachedView(R.id.rv_search_list);
        if (rvSearchList == null) {
            Intrinsics.throwNpe();
        }
        // The list stays hidden until the user types.
        rvSearchList.setVisibility(View.GONE);
        RecyclerView rvSearchList2 = (RecyclerView) getCachedView(R.id.rv_search_list);
        Intrinsics.checkExpressionValueIsNotNull(rvSearchList2, "rv_search_list");
        rvSearchList2.setLayoutManager(new LinearLayoutManager(context, 1, false));
        // The adapter is created once here and also attached as the item-click source.
        this.adapter = getAdapter();
        A searchAdapter = this.adapter;
        if (searchAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
        }
        searchAdapter.setOnItemClickListener(this);
        RecyclerView rvSearchList3 = (RecyclerView) getCachedView(R.id.rv_search_list);
        Intrinsics.checkExpressionValueIsNotNull(rvSearchList3, "rv_search_list");
        A searchAdapter2 = this.adapter;
        if (searchAdapter2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
        }
        rvSearchList3.setAdapter((RecyclerView.Adapter) searchAdapter2);
        TextView tvSearchCancel = (TextView) getCachedView(R.id.tv_search_cancel);
        if (tvSearchCancel != null) {
            tvSearchCancel.setOnClickListener(this);
        }
        ImageView searchDelete = (ImageView) getCachedView(R.id.search_delete);
        if (searchDelete != null) {
            searchDelete.setOnClickListener(this);
        }
        ((TextEmptyView) getCachedView(R.id.tv_empty_view)).setWording(getEmptyText());
        ((TextEmptyView) getCachedView(R.id.tv_empty_view)).setTextViewStyle(getEmptyDrawable());
        // The panel starts with the empty view hidden.
        updateEmptyState(false);
        ((EditText) getCachedView(R.id.et_search)).addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                Intrinsics.checkParameterIsNotNull(s, "s");
                // For text "ab", the list and clear icon become visible. For "", for example after
                // the clear button is tapped, both become GONE.
                String text = s.toString();
                RecyclerView rvList = (RecyclerView) AbsSearchView.this.getCachedView(R.id.rv_search_list);
                if (rvList != null) {
                    rvList.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
                }
                ImageView deleteView = (ImageView) AbsSearchView.this.getCachedView(R.id.search_delete);
                if (deleteView != null) {
                    deleteView.setVisibility(!TextUtils.isEmpty(text) ? View.VISIBLE : View.GONE);
                }
                // Every edit hides the empty view. Only a later updateEmptyState(true) shows it
                // again.
                AbsSearchView.this.updateEmptyState(false);
                AbsSearchView.this.onQueryChanged(text);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Intrinsics.checkParameterIsNotNull(s, "s");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Intrinsics.checkParameterIsNotNull(s, "s");
            }
        });
        ((EditText) getCachedView(R.id.et_search)).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 3 is the IME search action
                if (actionId == 3) {
                    // Returning true consumes the search action after hiding the keyboard. Any
                    // other action returns false and keeps the field's default handling.
                    KeyboardUtils.hideKeyboard((EditText) AbsSearchView.this.getCachedView(R.id.et_search));
                    return true;
                }
                return false;
            }
        });
    }

    @NotNull
    public abstract A getAdapter();

    public abstract int getEmptyDrawable();

    public abstract int getEmptyText();

    /**
     * Called after the visibility updates, and also with an empty string when the field is
     * cleared.
     */
    public abstract void onQueryChanged(@NotNull String str);

    public AbsSearchView(@NotNull Context context) {
        this(context, null);
        Intrinsics.checkParameterIsNotNull(context, "context");
    }

    public AbsSearchView(@NotNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
        Intrinsics.checkParameterIsNotNull(context, "context");
    }

    /**
     * The two shorter constructors delegate here, so init runs exactly once per instance.
     */
    public AbsSearchView(@NotNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Intrinsics.checkParameterIsNotNull(context, "context");
        init(context);
    }

    @NotNull
    protected final A getMAdapter() {
        A adapter = this.adapter;
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
        }
        return adapter;
    }

    @NotNull
    protected final Context getMContext() {
        Context context = this.mContext;
        if (context == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mContext");
        }
        return context;
    }

    protected final void setMAdapter(@NotNull A p0) {
        Intrinsics.checkParameterIsNotNull(p0, "<set-?>");
        this.adapter = p0;
    }

    protected final void setMContext(@NotNull Context p0) {
        Intrinsics.checkParameterIsNotNull(p0, "<set-?>");
        this.mContext = p0;
    }

    /**
     * A null result from findViewById is stored but reads back as a miss, so a missing id is
     * searched again on every call.
     */
    public View getCachedView(int itemId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(itemId));
        if (view == null) {
            view = findViewById(itemId);
            this.viewCache.put(Integer.valueOf(itemId), view);
        }
        return view;
    }

    /**
     * With true, it reapplies the subclass wording and drawable and then shows the result state,
     * passing the current network connectivity. With false, it just hides the view.
     */
    public final void updateEmptyState(boolean z) {
        if (z) {
            ((TextEmptyView) getCachedView(R.id.tv_empty_view)).setWording(getEmptyText());
            ((TextEmptyView) getCachedView(R.id.tv_empty_view)).setTextViewStyle(getEmptyDrawable());
            TextEmptyView textEmptyView = (TextEmptyView) getCachedView(R.id.tv_empty_view);
            if (textEmptyView != null) {
                textEmptyView.showResult(NetworkUtils.isNetworkConnected());
                return;
            }
            return;
        }
        TextEmptyView textEmptyView2 = (TextEmptyView) getCachedView(R.id.tv_empty_view);
        if (textEmptyView2 != null) {
            textEmptyView2.hide();
        }
    }

    @Override
    @RalsaLioInstrumented
    public void onClick(@NotNull View v) {
        Intrinsics.checkParameterIsNotNull(v, "v");
        int viewId = v.getId();
        switch (viewId) {
            // setText("") fires afterTextChanged, which hides the list and icon and calls
            // onQueryChanged(""). The cursor is then placed at the start.
            case R.id.search_delete /*2131297012*/:
                EditText et_search = (EditText) getCachedView(R.id.et_search);
                if (et_search != null) {
                    et_search.setText("");
                }
                EditText et_search2 = (EditText) getCachedView(R.id.et_search);
                if (et_search2 != null) {
                    et_search2.setSelection(0);
                    break;
                }
                break;
            // Cancel also clears the field, which triggers the same query reset, then drops focus
            // and hides the keyboard before notifying the external listener.
            case R.id.tv_search_cancel /*2131297300*/:
                EditText et_search3 = (EditText) getCachedView(R.id.et_search);
                if (et_search3 != null) {
                    et_search3.setText("");
                }
                EditText et_search4 = (EditText) getCachedView(R.id.et_search);
                if (et_search4 != null) {
                    et_search4.clearFocus();
                }
                KeyboardUtils.hideKeyboard((View) this);
                OnClickListener onClickListener = this.clickListener;
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                    break;
                }
                break;
        }
        // The tracking call runs for every click passed here, including ids not matched by the
        // switch.
        RalsaLioAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
