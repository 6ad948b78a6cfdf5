package com.hd.smartCharge.ui.view.wheelview;

/**
 * Told when a wheel starts scrolling (state 1) and when it settles (state 0).
 */
public interface OnPickScrollListener {

    void onScrollStateChanged(int state);
}
