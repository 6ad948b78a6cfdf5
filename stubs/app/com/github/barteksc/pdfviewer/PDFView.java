/*
 * Unlike the library's PDFView, which decodes the document on a background task and then renders
 * its pages, load() here reads and counts the whole document on the calling thread, so onLoad or
 * onError is called before load() returns.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.scroll.ScrollHandle;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for AndroidPdfViewer's PDFView (the library is not served by any registry). It draws
 * no pages: load() reads the document the Configurator names, keeps its uri and counts its pages
 * from the PDF's page objects (or the page tree's /Count), then tells onLoad the count; a
 * document that cannot be read or has no pages goes to onError.
 */
public class PDFView extends RelativeLayout {

    private static final Pattern PAGE_OBJECT = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])");
    private static final Pattern PAGE_COUNT = Pattern.compile("/Count\\s+(\\d+)");

    private Uri documentUri;
    private int pageCount;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromUri(Uri uri) {
        return new Configurator(uri);
    }

    public int getPageCount() {
        return pageCount;
    }

    /**
     * The uri of the document last loaded, null before one is.
     */
    public Uri getDocumentUri() {
        return documentUri;
    }

    private void load(Configurator configurator) {
        int pages;
        try {
            pages = countPages(configurator.uri);
        } catch (IOException | RuntimeException e) {
            if (configurator.onErrorListener != null) {
                configurator.onErrorListener.onError(e);
            }
            return;
        }
        documentUri = configurator.uri;
        pageCount = pages;
        if (configurator.onLoadCompleteListener != null) {
            configurator.onLoadCompleteListener.loadComplete(pages);
        }
    }

    private int countPages(Uri uri) throws IOException {
        InputStream in = "file".equals(uri.getScheme()) ? new FileInputStream(uri.getPath())
                : getContext().getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("cannot open " + uri);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        String text = new String(bytes.toByteArray(), StandardCharsets.ISO_8859_1);
        if (!text.startsWith("%PDF-")) {
            throw new IOException("not a PDF document: " + uri);
        }
        int pages = 0;
        Matcher page = PAGE_OBJECT.matcher(text);
        while (page.find()) {
            pages++;
        }
        if (pages == 0) {
            Matcher count = PAGE_COUNT.matcher(text);
            while (count.find()) {
                pages = Math.max(pages, Integer.parseInt(count.group(1)));
            }
        }
        if (pages == 0) {
            throw new IOException("no pages in " + uri);
        }
        return pages;
    }

    public class Configurator {

        private final Uri uri;
        private boolean annotationRendering;
        private OnLoadCompleteListener onLoadCompleteListener;
        private OnPageErrorListener onPageErrorListener;
        private OnErrorListener onErrorListener;
        private ScrollHandle scrollHandle;
        private int spacing;

        private Configurator(Uri uri) {
            this.uri = uri;
        }

        /**
         * Annotation rendering, the scroll handle, the spacing and the page-error listener are
         * stored but never read in this stub, while the library uses them when it draws pages.
         */
        public Configurator enableAnnotationRendering(boolean annotationRendering) {
            this.annotationRendering = annotationRendering;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            this.onLoadCompleteListener = listener;
            return this;
        }

        public Configurator scrollHandle(ScrollHandle scrollHandle) {
            this.scrollHandle = scrollHandle;
            return this;
        }

        public Configurator spacing(int spacing) {
            this.spacing = spacing;
            return this;
        }

        public Configurator onPageError(OnPageErrorListener listener) {
            this.onPageErrorListener = listener;
            return this;
        }

        public Configurator onError(OnErrorListener listener) {
            this.onErrorListener = listener;
            return this;
        }

        public void load() {
            PDFView.this.load(this);
        }
    }
}
