/*
 * Implemented once per row kind and registered with BaseMultiTypeAdapter under a view type.
 */
package cn.alrebex.it.common.ui.adapter.base;

/**
 * 多类型列表中的一种行：布局、是否用于某一项、绑定数据。
 */
public interface ItemViewDelegate<T> {

    int getLayoutId();

    boolean isForViewType(T item, int position);

    void convert(AdapterItem holder, T t, int position);
}
