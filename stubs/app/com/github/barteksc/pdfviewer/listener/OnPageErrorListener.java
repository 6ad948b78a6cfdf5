package com.github.barteksc.pdfviewer.listener;

/**
 * Stand-in for AndroidPdfViewer's OnPageErrorListener (the library is not served by any
 * registry).
 */
public interface OnPageErrorListener {
    void onPageError(int page, Throwable t);
}
