/*
 * Downloads an invoice PDF through InvoiceManager and shows it in a PDFView. An error view appears
 * instead when the URL extra is empty, the download fails or a page or the whole document cannot
 * be rendered. The screen is opened through Launcher.start, which writes the two extras that
 * initViews reads. Views are looked up by id once and then reused from viewCache through
 * findViewCached, including inside the download and render callbacks.
 */
package com.hd.smartCharge.ui.me.invoice.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralsalio.analytics.android.sdk.RalsaLioAutoTrackHelper;
import com.ralsalio.analytics.android.sdk.RalsaLioInstrumented;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.hd.smartCharge.R;
import com.hd.smartCharge.base.activity.BaseChargeActivity;
import com.hd.smartCharge.ui.me.invoice.InvoiceCallback;
import com.hd.smartCharge.ui.me.invoice.manager.InvoiceManager;
import cn.alrebex.it.logger.Logger;

import java.io.File;
import java.util.HashMap;

/**
 * @description PDF预览页面
 */
public final class PDFPreviewActivity extends BaseChargeActivity {

    /**
     * Id-to-view map created on first use by findViewCached. It is a raw HashMap, so every lookup
     * casts its result.
     */
    private HashMap viewCache;

    
    /**
     * The only Launcher instance, since its constructor is private. Callers use
     * PDFPreviewActivity.launcher.start(...).
     */
    public static final Launcher launcher = new Launcher();

    public static final class Launcher {
        private Launcher() {
        }

        /**
         * The extra keys must match those read in initViews: "IMAGE_URL" and "invoice_uuid".
         */
        public final void start(Context context,
                                String imageUrl,
                                String invoiceUuid) {
            Intent intent = new Intent(context, PDFPreviewActivity.class);
            intent.putExtra("IMAGE_URL", imageUrl);
            intent.putExtra("invoice_uuid", invoiceUuid);
            context.startActivity(intent);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pdf_preview;
    }

    @Override
    protected void initViews() {
        super.initViews();

        ((TextView) findViewCached(R.id.header_left)).setOnClickListener(new View.OnClickListener() {
            @Override
            @RalsaLioInstrumented
            public final void onClick(View it) {
                finish();
                RalsaLioAutoTrackHelper.trackViewOnClick(it);
            }
        });


        String imageUrl;
        // An empty or absent URL skips the download and shows the error view at once.
        if (TextUtils.isEmpty(imageUrl = getIntent().getStringExtra("IMAGE_URL"))) {
            TextView error_view = (TextView) findViewCached(R.id.error_view);
            error_view.setVisibility(View.VISIBLE);
        } else {
            InvoiceManager.getInstance().downloadInvoicePdf(getIntent().getStringExtra("invoice_uuid"), imageUrl, new InvoiceCallback() {
                @Override
                public void onError(int code, String msg) {
                    // The failure message is both logged and shown as a toast before the error
                    // view appears.
                    Logger.log("PDFPreviewActivity", "load error code is " + code + ", msg is " + msg);
                    showToast(msg);
                    TextView error_view = (TextView) findViewCached(R.id.error_view);
                    error_view.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFileReady(File file) {
                    // Logs the file path, or null when no file was passed.
                    Logger.log("PDFPreviewActivity", new StringBuilder().append("download pdf success is ")
                            .append(file != null ? file.getAbsolutePath() : null).toString());
                    PDFView pdf_viewer = (PDFView) findViewCached(R.id.pdf_viewer);
                    Context baseContext = PDFPreviewActivity.this;
                    // Renders with annotations, a scroll handle and a spacing of 10 between pages.
                    // A single-page error and a whole-document error both show the parse_failure
                    // text and the error view. Load completion is only logged.
                    pdf_viewer.fromUri(Uri.fromFile(file)).enableAnnotationRendering(true).onLoad(LoadCompleteListener.INSTANCE).scrollHandle(new DefaultScrollHandle(baseContext)).spacing(10).onPageError(new OnPageErrorListener() {
                        @Override
                        public final void onPageError(int page, Throwable t) {
                            Logger.log("PDFPreviewActivity", "load onPageError");
                            showToast(getString(R.string.parse_failure));
                            TextView error_view = (TextView) findViewCached(R.id.error_view);
                            error_view.setVisibility(View.VISIBLE);
                        }
                    }).onError(new OnErrorListener() {
                        @Override
                        public final void onError(Throwable t) {
                            Logger.log("PDFPreviewActivity", "load error");
                            showToast(getString(R.string.parse_failure));
                            TextView error_view = (TextView) findViewCached(R.id.error_view);
                            error_view.setVisibility(View.VISIBLE);
                        }
                    }).load();
                }
            });
        }
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        // Returns false, so this screen does not take part in swipe-back.
        return false;
    }

    /**
     * Returns the view for id i and calls findViewById only when nothing non-null is cached. A
     * missing id stores null, so it is looked up again on every call.
     */
    public View findViewCached(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            this.viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }
}
