/*
 * Reports the outcome of an invoice file request: either the ready File, or an error code and
 * message.
 */
package com.hd.smartCharge.ui.me.invoice;


import java.io.File;

/**
 * 发票文件回调
 */

public interface InvoiceCallback {
    void onFileReady(File file);
    void onError(int code, String message);
}
