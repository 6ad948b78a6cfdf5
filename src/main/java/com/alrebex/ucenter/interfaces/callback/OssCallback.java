/*
 * Passed through OssManager.uploadFileWithCallback to OssUploadTask; reports a code, an object key
 * and a stream.
 */
package com.alrebex.ucenter.interfaces.callback;

import java.io.InputStream;

public interface OssCallback {
    void onOssResult(int code, String objectKey, InputStream inputStream);
}
