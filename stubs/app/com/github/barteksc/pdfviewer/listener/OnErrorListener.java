package com.github.barteksc.pdfviewer.listener;

/**
 * Stand-in for AndroidPdfViewer's OnErrorListener (the library is not served by any registry):
 * hears why a document could not be loaded.
 */
public interface OnErrorListener {
    void onError(Throwable t);
}
