/*
 * Extends the common-library view with postMessage, which the presenter callback uses to forward
 * failure codes.
 */
package com.hd.smartCharge.base.presenter;

public interface BaseView extends cn.alrebex.it.common.ui.mvp.BaseView {

    void postMessage(String message);

}
