package com.github.barteksc.pdfviewer.scroll;

/**
 * Stand-in for AndroidPdfViewer's ScrollHandle (the library is not served by any registry): the
 * handle shown beside the pages. The stand-in view draws no pages, so it has no members.
 */
public interface ScrollHandle {
}
