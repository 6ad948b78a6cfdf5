/*
 * Response bean for the STS configuration query, holding a status code, a timestamp and the
 * result; the nested AsyncQuery fetches it with a GET request to the STS base URL plus a path.
 */
package cn.alrebex.it.common.oss.bean;

import android.text.TextUtils;

import cn.alrebex.it.common.http.request.BaseRequest;
import cn.alrebex.it.common.oss.OssConfig;

public class StsConfigResponse {
    public int code;
    public long timestamp;
    public StsConfigResult result;

    public static class AsyncQuery extends BaseRequest<StsConfigResponse> {

        /**
         * Starts as an empty path, and a null or empty constructor argument leaves it that way.
         */
        private String mPath = "";

        public AsyncQuery(String path) {
            if (!TextUtils.isEmpty(path)) {
                mPath = path;
            }
        }

        @Override
        protected String getMethod() {
            return "get";
        }

        @Override
        protected String getBaseUrl() {
            return OssConfig.getStsBaseUrl();
        }

        @Override
        protected String getPath() {
            return mPath;
        }
    }
}
