package com.github.barteksc.pdfviewer.listener;

/**
 * Stand-in for AndroidPdfViewer's OnLoadCompleteListener (the library is not served by any
 * registry): hears the page count once a document is loaded.
 */
public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
