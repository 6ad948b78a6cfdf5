/*
 * Forwards the ConstraintLayout's current height to the dialog's listener, if one is set, on each
 * global layout pass of its view tree.
 */
package com.hd.smartCharge.ui.home.near.bottomsheet

import android.view.ViewTreeObserver

import androidx.constraintlayout.widget.ConstraintLayout

internal class ContentHeightListener(
    private val layout: ConstraintLayout,
    private val dialog: NearStationDialog
) : ViewTreeObserver.OnGlobalLayoutListener {
    
    override fun onGlobalLayout() {
        dialog.listener?.onHeightChanged(layout.height)
    }
}
