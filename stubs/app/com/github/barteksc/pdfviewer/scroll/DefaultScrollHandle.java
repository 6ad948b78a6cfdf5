package com.github.barteksc.pdfviewer.scroll;

import android.content.Context;

/**
 * Stand-in for AndroidPdfViewer's DefaultScrollHandle (the library is not served by any
 * registry); see ScrollHandle.
 */
public class DefaultScrollHandle implements ScrollHandle {

    public DefaultScrollHandle(Context context) {
    }
}
