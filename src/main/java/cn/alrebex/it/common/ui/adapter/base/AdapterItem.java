/*
 * Wraps one inflated row. getView finds a child by id once and caches it, so rebinding a recycled
 * row skips findViewById. Each setter fetches its view through getView, casts it to the type it
 * needs, and returns this so calls can be chained.
 */
package cn.alrebex.it.common.ui.adapter.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表的一行：按id缓存行内控件，并提供常用的设置方法。
 */
public class AdapterItem extends RecyclerView.ViewHolder {

    /**
     * Cache keyed by view id; an id not found stores null and is searched again on the next call.
     */
    private final SparseArray<View> views = new SparseArray<>();
    private final Context context;
    private final View convertView;

    public AdapterItem(Context context, View itemView) {
        super(itemView);
        this.context = context;
        this.convertView = itemView;
    }

    public static AdapterItem create(Context context, ViewGroup parent, int layoutId) {
        // The parent supplies layout params only; RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new AdapterItem(context, itemView);
    }

    public Context getContext() {
        return context;
    }

    /**
     * 整行的视图
     */
    public View getConvertView() {
        return convertView;
    }

    /**
     * Unchecked cast: a wrong target type fails with ClassCastException where the result is
     * assigned, not here.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public AdapterItem setText(int viewId, CharSequence text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public AdapterItem setTextRes(int viewId, int textRes) {
        TextView view = getView(viewId);
        view.setText(textRes);
        return this;
    }

    public AdapterItem setTextColor(int viewId, int color) {
        TextView view = getView(viewId);
        view.setTextColor(color);
        return this;
    }

    public AdapterItem setTextColorRes(int viewId, int colorRes) {
        TextView view = getView(viewId);
        // colorRes is resolved against context first, since setTextColor takes a resolved color.
        view.setTextColor(ContextCompat.getColor(context, colorRes));
        return this;
    }

    public AdapterItem setDrawableLeft(int viewId, int drawableRes) {
        TextView view = getView(viewId);
        // 0 means no drawable.
        view.setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0);
        return this;
    }

    public AdapterItem setImageResource(int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }

    public AdapterItem setBackgroundRes(int viewId, int backgroundRes) {
        View view = getView(viewId);
        view.setBackgroundResource(backgroundRes);
        return this;
    }

    public AdapterItem setVisible(int viewId, boolean visible) {
        View view = getView(viewId);
        // false uses GONE, so the view also gives up its space.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public AdapterItem setChecked(int viewId, boolean checked) {
        // The view must implement Checkable, such as a CheckBox.
        Checkable view = getView(viewId);
        view.setChecked(checked);
        return this;
    }

    public AdapterItem setOnClickListener(int viewId, View.OnClickListener listener) {
        View view = getView(viewId);
        view.setOnClickListener(listener);
        return this;
    }
}
