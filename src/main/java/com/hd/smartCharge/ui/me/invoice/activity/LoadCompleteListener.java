/*
 * Shared PDF load listener that only logs when a document finishes loading and ignores the page
 * count.
 */
package com.hd.smartCharge.ui.me.invoice.activity;

import cn.alrebex.it.logger.Logger;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;

final class LoadCompleteListener implements OnLoadCompleteListener {


    public static final LoadCompleteListener INSTANCE  = new LoadCompleteListener();

    @Override
    public final void loadComplete(int pageCount) {
        Logger.log("PDFPreviewActivity", "load complete");
    }
}
