/*
 * Runs a one-click login that hands an access code and phone number to a listener. startLogin
 * creates a random state and asks the backend for an authorization URL. forceDataNetwork then
 * binds to the cellular network, fetchAccessCode posts to that URL over it, and parseAccessCode
 * decrypts the reply with the state. Every failure path that ends the flow calls
 * listener.onGetAccessCodeFail and then reportFailure. The single shared instance keeps the state,
 * token, results and retry counter between these steps, so init must set the listener before
 * startLogin.
 */
package com.ct.auth.onekey;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.CountDownTimer;

import com.ct.auth.GetAccessCodeListener;
import com.ct.auth.network.ResponseCallback;
import com.ct.auth.network.RequestSender;
import com.ct.auth.communication.request.AuthLoginUrlRequest;
import com.ct.auth.communication.request.GetAccessCodeDailyRequest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * 一键登录调用类，对外提供一键登录接口
 *
 */

public class OneKeyLoginManager {

    /**
     * Created on first use by getInstance and kept for the process together with the Context of
     * the first caller; the contexts of later callers are ignored.
     */
    public static OneKeyLoginManager instance;
    public Context context;
    /**
     * Called on success and on every failure path, so it must be set through init before
     * startLogin.
     */
    public GetAccessCodeListener listener;
    public String tag = "oneKeyLogin";
    //随机的全局请求标识，用来标识同一次请求的过程，后面用来解密携带此state值返回的AccessCode
    public String requestState = ""; //Request status identifiers, used to decrypt AccessCode returned with this state value
    public String accessCode = ""; //AccessCode值
    public String mobile = ""; //电话号码
    public int retryCount = 1; //接口调用失败自动重试次数
    public String pendingToken = "";//请求认证URL时携带的参数，重试时复用

    public OneKeyLoginManager(Context context) {
        this.context = context;
    }

    /**
     * Synchronized so that concurrent first calls build only one instance.
     */
    public synchronized static OneKeyLoginManager getInstance(Context context) {
        if (instance == null) {
            instance = new OneKeyLoginManager(context);
        }
        return instance;
    }

    /**
     * 初始化，设置回调
     */
    public void init(GetAccessCodeListener listener, boolean isOpenLog) {
        this.listener = listener;
        LogUtil.setLogEnabled(isOpenLog);
    }

    /**
     * 启动一键登录流程
     */
    public void startLogin(String pendingToken) {
        LogUtil.log(tag, "Start logging in with one click");
        // A fresh 16-character state is made on each start, including the retry, so each reply is
        // decrypted with the state of the latest request.
        this.requestState = RandomUtil.randomString(16); //Generate the state value of this request process
        this.pendingToken = pendingToken;
        //1、首先向后台请求认证URL
        requestAuthUrl(this.requestState, pendingToken); //Submit RequestState to the server
    }

    /**
     * 强制使用数据网络，获取运营商的返回结果
     *
     */
    public final void forceDataNetwork(Context context, final String url) {
        final ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        String reportText = "";
        // Both checks must hold: a ready data connection and API level 21 or above, where
        // NetworkRequest and requestNetwork exist. Otherwise the flow fails at once, with a report
        // text that describes the network state.
        if (NetworkUtil.isDataNetworkReady(context) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //2.1\使用Android系统的NetworkRequest特性强制使用数据网络访问运营商接口
            NetworkRequest.Builder networkRequestBuilder = new NetworkRequest.Builder();
            //2.2\只请求具备上网能力的蜂窝数据网络
            networkRequestBuilder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            networkRequestBuilder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
            NetworkRequest networkRequest = networkRequestBuilder.build();
            try {
                LogUtil.log(tag, "Start enforcing the use of data networks");
                //2.3\确认网络响应，并在onAvalible函数里回调获取accessCode
                ConnectivityManager.NetworkCallback callback = new ConnectivityManager.NetworkCallback() {
                    @Override
                    public void onAvailable(Network network) {
                        super.onAvailable(network);
                        try {
                            fetchAccessCode(url, network);
                        } finally {
                            // Unregistering in finally limits the callback to a single
                            // onAvailable, even when fetchAccessCode throws, so the URL is
                            // requested once per registration.
                            connectivityManager.unregisterNetworkCallback(this);
                        }
                    }
                };
                connectivityManager.requestNetwork(networkRequest, callback);
                // Returning here skips the failure report at the end, because the outcome now
                // arrives through onAvailable.
                return;
            } catch (Exception e) {
                e.printStackTrace();
                //2.4\强制使用数据网络异常响应
                LogUtil.log(tag, "Force the use of data network exception : " + JsonUtil.getErrorMessage(e));
                listener.onGetAccessCodeFail();//告诉用户流程已结束，失败，进行容灾
                reportText = "强制使用数据网络异常，Exception：" + JsonUtil.getErrorMessage(e);
            }
        } else {
            //2.5\网络切换异常响应
            LogUtil.log(tag, "Network or system environment does not match");
            listener.onGetAccessCodeFail();//告诉用户流程已结束，失败，进行容灾
            // When the state says a SIM is inserted and mobile data is on, the network itself is
            // fine, so the report blames the system version. Any other state text goes into the
            // report as it is.
            if (NetworkUtil.getNetworkState(context).equals("插卡且开启数据开关")) {
                reportText = "系统环境不符合，手机系统低于安卓5.0";
            } else {
                reportText = "网络环境不符合，" + NetworkUtil.getNetworkState(context);
            }
        }
        // Reached only from the two failure branches above, and each of them has set reportText.
        reportFailure(reportText, url);
    }

    /**
     * 使用数据网络，获取accessCode
     */
    public final void fetchAccessCode(String finalUrl, Network network) {
        LogUtil.log(tag, "Use the data network to get the accessCode");
        //2.6\通过数据网络发起请求
        HttpURLConnection connection = null;
        try {
            //通过数据网络打开连接
            connection = (HttpURLConnection) network.openConnection(new URL(finalUrl));
            //设置请求方法（默认为GET）
            connection.setRequestMethod("POST");
            //设置连接主机服务器的超时时间为5秒钟
            connection.setConnectTimeout(5000);
            //设置连接返回结果的超时时间为5秒钟
            connection.setReadTimeout(5000);
            //建立请求连接，获取返回状态码
            int responseCode = connection.getResponseCode();
            if (responseCode == 200) {
                LogUtil.log(tag, "AccessCode obtained successfully");
                //2.7\取到相应流，根据这个流获取想要的返回字段
                InputStream streamResult = connection.getInputStream();
                ByteArrayOutputStream streamResponse = new ByteArrayOutputStream();
                int data;
                // Reads one byte at a time until the end of the stream; toString then decodes the
                // bytes with the platform default charset.
                while ((data = streamResult.read()) != -1) {
                    streamResponse.write(data);
                }
                //处理返回的accessCode等信息
                final String responseWrapper = streamResponse.toString();
                parseAccessCode(responseWrapper, finalUrl);
            } else {
                //调用失败
                LogUtil.log(tag, "AccessCode failed to obtain");
                // A non-200 status ends the flow without a retry; only exceptions are retried.
                listener.onGetAccessCodeFail();
                String reportText = "获取AccessCode请求失败，responseCode：" + responseCode;
                reportFailure(reportText, finalUrl);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            LogUtil.log(tag, "获取AccessCode请求异常Exception：" + JsonUtil.getErrorMessage(exception));
            //当为首次获取accessCode，获取失败时进行重试；若重试还失败，则正常上报走上报逻辑
            if (retryCount == 1) {
                retryCount++;
                new CountDownTimer(2000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        startLogin(pendingToken);
                    }
                }.start();
            } else {
                listener.onGetAccessCodeFail();
                String reportText = "获取AccessCode请求异常Exception：" + JsonUtil.getErrorMessage(exception);
                reportFailure(reportText, finalUrl);
            }
        } finally {
            // Disconnects on every path, including after a retry has been scheduled.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Sends a report with encoded device and app info, the message and the URL. Both result
     * callbacks are empty, so a failed report is neither retried nor passed on.
     */
    public final void  reportFailure(String errMsg ,String url ){
        //打印失败日志，调试接口异常问题
        LogUtil.log(tag, "获取accessCode失败上报: " + errMsg);
        //上报失败信息
        GetAccessCodeDailyRequest getAccessCodeDailyRequest = new GetAccessCodeDailyRequest();
        getAccessCodeDailyRequest.setDeviceInfo(EncodeUtil.encode(DeviceInfoUtil.getDeviceInfo(context)));
        getAccessCodeDailyRequest.setAppInfo(EncodeUtil.encode(DeviceInfoUtil.getAppInfo(context)));
        getAccessCodeDailyRequest.setErrorMessage(errMsg);
        getAccessCodeDailyRequest.setUrl(url);
        RequestSender.send(RequestType.ACCESS_CODE_DAILY, getAccessCodeDailyRequest, new ResponseCallback() {
            @Override
            public void onSuccess(Object obj) {

            }

            @Override
            public void onFailure(String msg) {
            }
        });
    }

    /**
     * 请求后台授权页URL
     */
    public final void requestAuthUrl(final String requestState, final String token) {
        LogUtil.log(tag, "Start getting the url");
        AuthLoginUrlRequest request = new AuthLoginUrlRequest();
        request.setState(requestState);
        request.setToken(token);
        RequestSender.send(RequestType.AUTH_URL, request, new ResponseCallback() {
            @Override
            public void onSuccess(Object object) {
                try {
                    //返回对象
                    JSONObject obj = new JSONObject((String) object);
                    //得到url值
                    JSONObject responseData = obj.optJSONObject("responseData");
                    // A missing "responseData" or "data" object makes optJSONObject return null,
                    // so the next call throws; the catch below then fails the flow.
                    JSONObject dataObj = responseData.optJSONObject("data");
                    String authUrl = dataObj.getString("authUrl");
                    LogUtil.log(tag, "Get the URL successfully and proceed to the next step");
                    //通过authUrl访问获取accessCode
                    forceDataNetwork(context, authUrl);
                } catch (Exception exception) {
                    exception.printStackTrace();
                    LogUtil.log(tag, "Parsing the url Exception:" + JsonUtil.getErrorMessage(exception));
                    listener.onGetAccessCodeFail();
                    // No authorization URL exists at this point, so the request type is passed as
                    // the url argument of the report.
                    reportFailure("获取URL接口请求异常Exception:"+JsonUtil.getErrorMessage(exception),RequestType.AUTH_URL);
                }
            }

            @Override
            public void onFailure(String msg) {
                LogUtil.log(tag, "get the url fail");
                listener.onGetAccessCodeFail();
                reportFailure("获取URL接口调用失败:"+msg,RequestType.AUTH_URL);
            }
        });
    }

    /**
     * 解析accessCode与phone
     */
    public final void parseAccessCode(String responseWrapper, String url) {
        LogUtil.log(tag, "Start parsing the AccessCode");
        try {
            JSONObject jsonObject = new JSONObject(responseWrapper);
            //解密
            String data = JsonUtil.getString(jsonObject, "data");
            // The state made in startLogin is the decryption key, and clearing it right afterwards
            // means it serves only this one reply.
            String decryptedData = RandomUtil.decrypt(data, this.requestState);
            this.requestState = ""; //重置请求序列号
            //解析解密后的内容
            JSONObject decryptedJson = new JSONObject(decryptedData);
            this.accessCode = JsonUtil.getString(decryptedJson, "accessCode");
            this.mobile = JsonUtil.getString(decryptedJson, "number");
            // Success needs both values to be non-empty. A reply that decrypts but lacks either
            // one fails, and its decrypted string goes into the report.
            if (!JsonUtil.isEmpty(this.accessCode) && !JsonUtil.isEmpty(this.mobile)) {
                LogUtil.log(tag, "The AccessCode was parsed successfully");
                listener.onGetAccessCodeSucc(this.accessCode, this.mobile); //获取accessCode成功回调
            } else {
                //accessCode解析为空异常响应
                LogUtil.log(tag, "AccessCode parsing failed");
                listener.onGetAccessCodeFail();
                //上报
                //打印失败日志，调试接口异常问题
                String reportText = "解析AccessCode为空，解密返回的串：" + decryptedData;
                reportFailure(reportText,url);
            }
        } catch (Exception exception) {
            //2.16\解析AccessCode异常响应
            exception.printStackTrace();
            LogUtil.log(tag, "Parse the AccessCode exception : " + JsonUtil.getErrorMessage(exception));
            listener.onGetAccessCodeFail();
            reportFailure("解析AccessCode异常，Exception：" + JsonUtil.getErrorMessage(exception),url);
        }
    }
}
