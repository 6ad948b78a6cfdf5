/*
 * Wraps the invoice web API and the invoice PDF download behind one lazily created shared
 * instance. Each query method builds a ChargeRequest for one endpoint path and attaches parameters
 * or a body. It then adapts the HttpCallback result to a ResponseCallback: a failure passes on the
 * numeric code as a string with the message, and a success passes on the response's data. The PDF
 * download goes to a temporary file, which is then compared by MD5 with any earlier copy on a
 * background thread and either renamed or discarded. The final file or an error code is reported
 * through ThreadManager.post.
 */
package com.hd.smartCharge.ui.me.invoice.manager;

import android.text.TextUtils;
import android.util.Log;

import cn.alrebex.it.common.http.Downloadable;
import cn.alrebex.it.common.http.DownloadListener;
import cn.alrebex.it.common.http.HttpCallback;
import cn.alrebex.it.common.http.download.DownloadManager;
import cn.alrebex.it.hdtoolkits.file.FileUtils;
import cn.alrebex.it.hdtoolkits.thread.ThreadManager;

import com.hd.smartCharge.ApiConfig;
import com.hd.smartCharge.base.AppInfo;
import com.hd.smartCharge.base.net.EmptyRequestBody;
import com.hd.smartCharge.base.net.ResponseCallback;
import com.hd.smartCharge.base.resp.BaseChargeResponse;
import com.hd.smartCharge.base.resp.ChargeRequest;
import com.hd.smartCharge.ui.me.invoice.InvoiceCallback;
import com.hd.smartCharge.ui.me.invoice.net.request.InvoiceApplyRequest;
import com.hd.smartCharge.ui.me.invoice.net.request.InvoiceCompanyListRequest;
import com.hd.smartCharge.ui.me.invoice.net.request.InvoiceHeadCreateRequest;
import com.hd.smartCharge.ui.me.invoice.net.request.InvoiceOrderInfoListRequest;
import com.hd.smartCharge.ui.me.invoice.net.response.CompanyInfoBean;
import com.hd.smartCharge.ui.me.invoice.net.response.InvoiceCompanyListBean;
import com.hd.smartCharge.ui.me.invoice.net.response.InvoiceHeadBean;
import com.hd.smartCharge.ui.me.invoice.net.response.InvoiceHeadItemBean;
import com.hd.smartCharge.ui.me.invoice.net.response.InvoiceHistoryBean;
import com.hd.smartCharge.ui.me.invoice.net.response.InvoiceHistoryItemBean;
import com.hd.smartCharge.ui.me.invoice.net.response.InvoiceOrderInfoListBean;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InvoiceManager {

    /**
     * The private constructor leaves getInstance as the only way to obtain an instance.
     */
    private InvoiceManager() {
    }

    private static InvoiceManager instance = null;

    /**
     * A zero-length array that serves only as the monitor for the creation check in getInstance.
     */
    private static final byte[] lock = new byte[0];

    /**
     * Checks for an instance first without locking, then again inside the lock, so two threads
     * arriving together do not both construct one; later calls return the stored object.
     */
    public static InvoiceManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new InvoiceManager();
                }
            }
        }
        return instance;
    }

    /**
     * Sends keyword as the keyWord parameter on a request built from a path alone, without the
     * BASE_URL and "post" arguments the paged queries pass; a null callback makes both outcomes
     * no-ops.
     */
    public void queryCompanyCodes(String keyword, ResponseCallback<List<CompanyInfoBean>> callback) {
        new ChargeRequest<>("api/charging/invoices/queryCompanyCodeList")
                .addParam("keyWord", keyword)
                .execute(new HttpCallback<BaseChargeResponse<List<CompanyInfoBean>>>() {
                    @Override
                    public void onFailure(int code, String msg) {
                        // ResponseCallback.onFailure takes the code as a String, so the int is
                        // converted; the same adaptation repeats in every request method below.
                        if (callback != null) {
                            callback.onFailure(String.valueOf(code),msg);
                        }
                    }

                    @Override
                    public void onSuccess(BaseChargeResponse<List<CompanyInfoBean>> response) {
                        if (callback != null) {
                            callback.onSuccess(response.getData());
                        }
                    }
                });
    }


    //对公发票待开票查询
    public void queryOrderInfos(int currentPage, int pageSize,String keyword, ResponseCallback<InvoiceOrderInfoListBean> callback) {
        // Puts page number, page size and keyword into an InvoiceOrderInfoListRequest body; a null
        // response reaches the callback as null data instead of throwing.
        new ChargeRequest<>("api/charging/invoices/queryCompanyBillsByPage", ApiConfig.BASE_URL, "post")
                .setBody(new InvoiceOrderInfoListRequest(currentPage, pageSize, keyword))
                .execute(new HttpCallback<BaseChargeResponse<InvoiceOrderInfoListBean>>() {
                    @Override
                    public void onFailure(int code, String msg) {
                        if (callback != null) {
                            callback.onFailure(String.valueOf(code),msg);
                        }
                    }

                    @Override
                    public void onSuccess(BaseChargeResponse<InvoiceOrderInfoListBean> response) {
                        if (callback != null) {
                            callback.onSuccess(response != null ? response.getData() : null);
                        }
                    }
                });
    }

    //对公企业查询
    public void queryCompanies(int currentPage, int pageSize, ResponseCallback<InvoiceCompanyListBean> callback) {
        // Same shape as queryOrderInfos, with only paging in an InvoiceCompanyListRequest body.
        new ChargeRequest<>("api/charging/invoices/queryCompanyByPage", ApiConfig.BASE_URL, "post")
                .setBody(new InvoiceCompanyListRequest(currentPage, pageSize))
                .execute(new HttpCallback<BaseChargeResponse<InvoiceCompanyListBean>>() {
                    @Override
                    public void onFailure(int code, String msg) {
                        if (callback != null) {
                            callback.onFailure(String.valueOf(code),msg);
                        }
                    }

                    @Override
                    public void onSuccess(BaseChargeResponse<InvoiceCompanyListBean> response) {
                        if (callback != null) {
                            callback.onSuccess(response != null ? response.getData() : null);
                        }
                    }
                });
    }


    //提交开票申请
    public void applyInvoice(String title, String taxpayerNumber, String email, float totalAmount, float invoiceRatio, List<String> billDetails, ResponseCallback<Object> callback) {
        // Packs every argument into one InvoiceApplyRequest body, amount and ratio as floats; the
        // reply data is typed Object and forwarded without interpretation.
        new ChargeRequest<>("api/charging/invoices/addApplicationInvoice", ApiConfig.BASE_URL, "post")
                .setBody(new InvoiceApplyRequest(title, taxpayerNumber, email, totalAmount, invoiceRatio, billDetails))
                .execute(new HttpCallback<BaseChargeResponse<Object>>() {

                    @Override
                    public void onFailure(int code, String msg) {
                        if (callback != null) {
                            callback.onFailure(String.valueOf(code),msg);
                        }
                    }

                    @Override
                    public void onSuccess(BaseChargeResponse<Object> response) {
                        if (callback != null) {
                            callback.onSuccess(response != null ? response.getData() : null);
                        }
                    }
                });
    }

    //发送邮件
    public void sendInvoiceByEmail(String email, String invoiceNo, ResponseCallback<Object> callback) {
        // Email and invoice number go as two separate request parameters with no body.
        new ChargeRequest<>("api/charging/invoices/sendInvoiceByEmail2App", ApiConfig.BASE_URL, "post")
                .addParam("email", email)
                .addParam("invoiceNo", invoiceNo)
                .execute(new HttpCallback<BaseChargeResponse<Object>>() {

                    @Override
                    public void onFailure(int code, String msg) {
                        if (callback != null) {
                            callback.onFailure(String.valueOf(code),msg);
                        }
                    }

                    @Override
                    public void onSuccess(BaseChargeResponse<Object> response) {
                        if (callback != null) {
                            callback.onSuccess(response.getData());
                        }
                    }
                });
    }


    //查看发票
    public void getInvoiceDetail(String invoiceNo, ResponseCallback<InvoiceHistoryItemBean> callback) {
        // The invoice number is sent under the parameter name invoicesNo, and the reply is read as
        // a single InvoiceHistoryItemBean.
        new ChargeRequest<>("api/charging/invoices/getApplicationInvoiceDetail")
                .addParam("invoicesNo", invoiceNo)
                .execute(new HttpCallback<BaseChargeResponse<InvoiceHistoryItemBean>>() {

                    @Override
                    public void onFailure(int code, String msg) {
                        if (callback != null) {
                            callback.onFailure(String.valueOf(code),msg);
                        }
                    }

                    @Override
                    public void onSuccess(BaseChargeResponse<InvoiceHistoryItemBean> response) {
                        if (callback != null) {
                            callback.onSuccess(response != null ? response.getData() : null);
                        }
                    }
                });
    }

    //查询发票开票历史
    public void queryInvoiceHistory(int currentPage, int pageSize, ResponseCallback<InvoiceHistoryBean> callback) {
        // Paging values are turned into strings and added in one addParams call; currentPage 2 and
        // pageSize 10 become currentPage="2" and pageSize="10".
        Map<String, String> map = new HashMap<>();
        map.put("currentPage", String.valueOf(currentPage));
        map.put("pageSize", String.valueOf(pageSize));
        new ChargeRequest<>("api/charging/invoices/getInvoicesRecords")
                .addParams(map)
                .execute(new HttpCallback<BaseChargeResponse<InvoiceHistoryBean>>() {
                    @Override
                    public void onFailure(int code, String msg) {
                        if (callback != null) {
                            callback.onFailure(String.valueOf(code),msg);
                        }
                    }

                    @Override
                    public void onSuccess(BaseChargeResponse<InvoiceHistoryBean> response) {
                        if (callback != null) {
                            callback.onSuccess(response != null ? response.getData() : null);
                        }
                    }
                });
    }

    //查询抬头列表
    public void queryReceiptTitles(int currentPage, int pageSize, ResponseCallback<InvoiceHeadBean> callback) {

        // Same string-valued paging map as queryInvoiceHistory, here returning a page of saved
        // titles as an InvoiceHeadBean.
        Map<String, String> map = new HashMap<>();
        map.put("currentPage", String.valueOf(currentPage));
        map.put("pageSize", String.valueOf(pageSize));

        new ChargeRequest<>("api/charging/invoices/queryReceiptTitleByPage")
                .addParams(map)
                .execute(new HttpCallback<BaseChargeResponse<InvoiceHeadBean>>() {
                    @Override
                    public void onFailure(int code, String msg) {
                        if (callback != null) {
                            callback.onFailure(String.valueOf(code),msg);
                        }
                    }

                    @Override
                    public void onSuccess(BaseChargeResponse<InvoiceHeadBean> response) {
                        if (callback != null) {
                            callback.onSuccess(response != null ? response.getData() : null);
                        }
                    }
                });
    }

    //保存抬头信息
    public void saveReceiptTitle(InvoiceHeadCreateRequest request, ResponseCallback<String> callback) {
        // The caller-built InvoiceHeadCreateRequest is sent unchanged as the body; the String
        // reply data goes straight to the callback.
        new ChargeRequest<>("api/charging/invoices/saveReceiptTitle")
                .setBody(request)
                .execute(new HttpCallback<BaseChargeResponse<String>>() {
                    @Override
                    public void onFailure(int code, String msg) {
                        if (callback != null) {
                            callback.onFailure(String.valueOf(code),msg);
                        }
                    }

                    @Override
                    public void onSuccess(BaseChargeResponse<String> response) {
                        if (callback != null) {
                            callback.onSuccess(response != null ? response.getData() : null);
                        }
                    }
                });
    }

    //删除抬头
    public void deleteReceiptTitle(String uuid, ResponseCallback<String> callback) {
        // The title is identified only by its uuid parameter.
        new ChargeRequest<>("api/charging/invoices/deleteReceiptTitle")
                .addParam("uuid", uuid)
                .execute(new HttpCallback<BaseChargeResponse<String>>() {
                    @Override
                    public void onFailure(int code, String msg) {
                        if (callback != null) {
                            callback.onFailure(String.valueOf(code),msg);
                        }
                    }

                    @Override
                    public void onSuccess(BaseChargeResponse<String> response) {
                        if (callback != null) {
                            callback.onSuccess(response != null ? response.getData() : null);
                        }
                    }
                });
    }

    //默认抬头设置
    public void setDefaultReceiptTitle(String uuid, ResponseCallback<String> callback) {

        // Same uuid-only form as deleteReceiptTitle; only the endpoint path differs.
        new ChargeRequest<>("api/charging/invoices/setDefaultReceiptTitle")
                .addParam("uuid", uuid)
                .execute(new HttpCallback<BaseChargeResponse<String>>() {
                    @Override
                    public void onFailure(int code, String msg) {
                        if (callback != null) {
                            callback.onFailure(String.valueOf(code),msg);
                        }
                    }

                    @Override
                    public void onSuccess(BaseChargeResponse<String> response) {
                        if (callback != null) {
                            callback.onSuccess(response != null ? response.getData() : null);
                        }
                    }
                });
    }

    //默认抬头查询
    public void getDefaultReceiptTitle(ResponseCallback<InvoiceHeadItemBean> callback) {
        // Sends an EmptyRequestBody, since there are no fields, and reads the reply as one
        // InvoiceHeadItemBean, null when the response is null.
        new ChargeRequest<>("api/charging/invoices/getDefaultReceiptTitle")
                .setBody(new EmptyRequestBody())
                .execute(new HttpCallback<BaseChargeResponse<InvoiceHeadItemBean>>() {
                    @Override
                    public void onFailure(int code, String msg) {
                        if (callback != null) {
                            callback.onFailure(String.valueOf(code),msg);
                        }
                    }

                    @Override
                    public void onSuccess(BaseChargeResponse<InvoiceHeadItemBean> response) {
                        if (callback != null) {
                            callback.onSuccess(response != null ? response.getData() : null);
                        }
                    }
                });
    }

    //下载pdf
    public void downloadInvoicePdf(final String invoiceNo, String url, InvoiceCallback callback) {
        // getExternalFilesDir can return null, for example when external storage is unavailable;
        // then the callback gets error code 0 and nothing is downloaded.
        File downLoadDir = AppInfo.getInstance().getApplication().getExternalFilesDir("");
        if (downLoadDir == null) {
            if (callback != null) {
                callback.onError(0, "未获取到数据，请稍后重试");
            }
            return;
        }
        final String dirName = downLoadDir.getAbsolutePath();
        // The download goes to a temporary name so an earlier copy stays intact until compared;
        // for invoiceNo A1 in /x/files the temporary file is /x/files/A1_temp.pdf and the final
        // one /x/files/A1.pdf.
        File downLoadFile = new File(String.format("%s/%s_temp.pdf", dirName, invoiceNo));
        // DownloadManager gets only the bare file name and the directory, and the later checks
        // look for downLoadFile at that exact path, so the download must land there.
        DownloadManager.getInstance().download(url, downLoadFile.getName(), dirName, new DownloadListener() {

            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(Downloadable d) {

            }

            @Override
            public void onComplete(int type, String err) {
                // Any completion type other than 200 counts as failure and is passed on as the
                // error code with the message "download fail".
                if (type == 200) { //下载成功
                    // Hashing and renaming run through runInBackground; every outcome from there
                    // is delivered through ThreadManager.post.
                    ThreadManager.getInstance().runInBackground(() -> resolveDownloadedFile(dirName, invoiceNo, downLoadFile, callback));
                } else {
                    Log.d("InvoiceManager", String.format("download error : code = %s", type));
                    ThreadManager.getInstance().post(() -> notifyError(callback, type));
                }
            }

            // Decides what the temporary download becomes. When a final file already exists, equal
            // MD5 hashes keep it and delete the temporary file. Different hashes, or an empty hash
            // for the existing file, delete the existing file and promote the download instead.
            // With no final file, the download is promoted if present; otherwise error -3 is
            // reported.
            private void resolveDownloadedFile(String dirName, String invoiceNo, File downLoadFile, InvoiceCallback callback) {

                File newFile = new File(String.format("%s/%s.pdf", dirName, invoiceNo));
                if (newFile.exists()) { //本地文件已存在，判断内容是否有差别
                    String newFileMD5 = FileUtils.getFileMd5(downLoadFile); //新下载文件md5
                    String localFileMD5 = FileUtils.getFileMd5(newFile); //本地文件md5
                    // An existing file whose hash comes back empty counts as a mismatch, so it is
                    // replaced rather than reused.
                    boolean tempEmpty = TextUtils.isEmpty(localFileMD5);
                    boolean push = !tempEmpty && localFileMD5.equals(newFileMD5); //本地有，且md5相等
                    if (!push) { //内容不同，删除本地文件并用新下载文件替换
                        // Deleting the old copy first frees the name that finishDownload renames
                        // the temporary file to.
                        FileUtils.deleteFile(newFile);
                        finishDownload(downLoadFile, invoiceNo, dirName, callback);
                    } else { //MD5相同，重复下载，删除文件
                        Log.d("InvoiceManager", "download file is existed");
                        // The duplicate is removed and the callback gets the existing file, so
                        // repeating the download of an unchanged invoice leaves one PDF.
                        FileUtils.deleteFile(downLoadFile);
                        ThreadManager.getInstance().post(() -> notifyFileReady(callback, newFile));
                    }
                } else {
                    if (downLoadFile.exists()) {
                        finishDownload(downLoadFile, invoiceNo, dirName, callback);
                    } else {
                        // Reached when the download reported 200 but nothing is at the temporary
                        // path.
                        ThreadManager.getInstance().post(() -> notifyFailed(callback));
                    }
                }
            }
        });
    }

    /**
     * Renames the temporary file to invoiceNo plus ".pdf" in the same directory; it runs on the
     * background thread and posts the result callback.
     */
    private void finishDownload(File downloadFile, String invoiceNo, String dirName, InvoiceCallback callback) {
        if (downloadFile.exists()) {
            // 替换文件
            boolean result = FileUtils.renameFile(downloadFile, invoiceNo + ".pdf");
            // The rename result is logged, then decides between onFileReady and error -2.
            Log.d("InvoiceManager", "download success : rename result = " + result);
            ThreadManager.getInstance().post(() -> notifyDownloadResult(callback, result, dirName, invoiceNo));
        }
    }

    /**
     * Rebuilds the final path from dirName and invoiceNo instead of receiving a File, so it must
     * keep the same "%s/%s.pdf" pattern as resolveDownloadedFile; a null callback makes it a
     * no-op.
     */
    private static void notifyDownloadResult(InvoiceCallback callback, boolean result, String dirName, String invoiceNo) {
        if (callback != null) {
            if (result) {  //文件重命名成功
                callback.onFileReady(new File(String.format("%s/%s.pdf", dirName, invoiceNo)));
            } else {
                callback.onError(-2, "未获取到数据，请稍后重试");
            }
        }
    }

    /**
     * Error -3 marks a download that reported success but left no temporary file.
     */
    private static void notifyFailed(InvoiceCallback callback) {
        if (callback != null) {
            callback.onError(-3, "未获取到数据，请稍后重试");
        }
    }

    /**
     * The DownloadManager completion type is passed through unchanged as the error code.
     */
    private static void notifyError(InvoiceCallback callback, int code) {
        if (callback != null)
            callback.onError(code, "download fail");
    }

    private static void notifyFileReady(InvoiceCallback callback, File newFile) {
        if (callback != null) {
            callback.onFileReady(newFile);
        }
    }

}
