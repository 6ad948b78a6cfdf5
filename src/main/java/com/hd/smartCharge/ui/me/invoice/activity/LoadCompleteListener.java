package com.hd.smartCharge.ui.me.invoice.activity;

import cn.alrebex.it.logger.Logger;

import com.github.barteksc.pdfviewer.c.d_2;

/**
 * Shared stateless listener that only logs when the PDF finishes loading.
 */
final class LoadCompleteListener implements d_2 {


    public static final LoadCompleteListener INSTANCE  = new LoadCompleteListener();

    @Override
    public final void a(int pageCount) {
        Logger.log("PDFPreviewActivity", "load complete");
    }
}
