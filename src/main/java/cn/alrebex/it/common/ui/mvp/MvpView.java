/*
 * Marker type bounding the view a presenter may attach.
 */
package cn.alrebex.it.common.ui.mvp;

public interface MvpView {
}
