/*
 * Robolectric tests that send BaseRequest subclasses to an in-process stub server and check both
 * what the server received and what the HttpCallback heard. setUp registers three routes: an echo
 * route that counts its hits and returns the method, body phone, unionId parameter and
 * Authorization header; an account route that fails when the request has no user; and an STS token
 * route with its own reply shape. Each test subclasses Result anonymously, sends a request, then
 * waits in await until onComplete has run. The hit counter lets the offline test prove nothing was
 * sent.
 */
package cn.alrebex.it.common.http;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import cn.alrebex.it.common.http.request.BaseRequest;
import cn.alrebex.it.common.oss.OssConfig;
import cn.alrebex.it.common.oss.bean.StsConfigResponse;
import cn.alrebex.it.hdtoolkits.app.ContextHolder;

import com.hd.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseRequestTest {

    /**
     * The echo test expects the echo route's reply to parse into this with code 0 and the echoed
     * map under data, so field names follow the reply's keys.
     */
    static class Envelope<T> {
        int code;
        String message;
        T data;
    }

    /**
     * Fields match the keys put into the echo map in setUp; a renamed key would leave its field
     * null and fail its assertion.
     */
    static class Echo {
        String method;
        String phone;
        String unionId;
        String authorization;
    }

    /** A request the way the app's request classes are written: path, base URL and method. */
    static class PostRequest extends BaseRequest<Object> {
        private final String path;

        /**
         * Every instance carries the Authorization header and a unionId parameter before the
         * caller adds its own, and the echo test checks that both reach the server.
         */
        PostRequest(String path, String token) {
            this.path = path;
            setHttpConfig(HttpConfig.create(false).addHeader("Authorization", token));
            addParam("unionId", "U42");
        }

        @Override protected String getPath() {
            return path;
        }

        @Override protected String getBaseUrl() {
            return StubServer.shared().baseUrl();
        }

        /**
         * Given in lower case; the echo test asserts the server saw POST, so the method name is
         * upper-cased on its way out.
         */
        @Override protected String getMethod() {
            return "post";
        }
    }

    /** Records what a callback heard. */
    static class Result<T> extends HttpCallback<T> {
        T response;
        /**
         * Starts at -1 so a test can tell onFailure never ran; the success test asserts it is
         * still -1.
         */
        int code = -1;
        String message;
        boolean completed;

        @Override public void onSuccess(T response) {
            this.response = response;
        }

        @Override public void onFailure(int code, String message) {
            this.code = code;
            this.message = message;
        }

        @Override public void onComplete() {
            completed = true;
        }
    }

    /**
     * Counts hits on the echo route; the offline test compares it before and after its request.
     */
    private final AtomicInteger served = new AtomicInteger();

    @Before
    public void setUp() {
        ContextHolder.setContext(RuntimeEnvironment.getApplication());
        StubServer server = StubServer.shared();
        server.post("test/http/echo", request -> {
            served.incrementAndGet();
            Map<String, Object> echo = new LinkedHashMap<>();
            echo.put("method", request.method());
            echo.put("phone", request.json().has("phone") ? request.json().get("phone").getAsString() : null);
            echo.put("unionId", request.param("unionId"));
            echo.put("authorization", request.header("Authorization"));
            return StubServer.ok(echo);
        });
        // The error test sends the token no-such-token, which takes the failure branch and answers
        // with code 10000 and its message.
        server.post("test/http/account", request -> request.user() == null
                ? StubServer.fail(10000, "登录已失效，请重新登录")
                : StubServer.ok(request.user().balance));
        // Replies under result rather than data and builds AccessKeyId from the app query
        // parameter, so app=charge gives key-charge.
        server.get("sts/token", request -> {
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("AccessKeyId", "key-" + request.query("app"));
            result.put("Expiration", 3600L);
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("code", 0);
            reply.put("timestamp", System.currentTimeMillis());
            reply.put("result", result);
            return reply;
        });
    }

    /**
     * Runs up to 250 rounds, about 5 seconds at 20 ms each: idling the main looper runs whatever
     * was posted to the main thread, and the sleep gives other threads time.
     */
    private static void await(Result<?> result) throws InterruptedException {
        for (int i = 0; i < 250 && !result.completed; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("callback completed", result.completed);
    }

    @Test
    public void postSendsParamsAsJsonWithHeadersAndParsesTheEnvelope() throws Exception {
        Result<Envelope<Echo>> result = new Result<Envelope<Echo>>() { };
        // The phone goes in as the long 13800000000 and comes back as the string 13800000000,
        // since the route reads it from the JSON body with getAsString.
        new PostRequest("test/http/echo", "T-1").addParam("phone", 13800000000L).enqueue(result);
        await(result);

        assertEquals(-1, result.code);
        assertEquals(0, result.response.code);
        assertEquals("POST", result.response.data.method);
        assertEquals("13800000000", result.response.data.phone);
        assertEquals("U42", result.response.data.unionId);
        assertEquals("T-1", result.response.data.authorization);
    }

    @Test
    public void getSendsParamsInTheQueryAndParsesIntoTheCallersType() throws Exception {
        OssConfig.setStsBaseUrl(StubServer.shared().baseUrl());
        Result<StsConfigResponse> result = new Result<StsConfigResponse>() { };
        new StsConfigResponse.AsyncQuery("sts/token").addParam("app", "charge").enqueue(result);
        await(result);

        assertEquals(0, result.response.code);
        assertEquals("key-charge", result.response.result.AccessKeyId);
        assertEquals(3600L, result.response.result.Expiration);
    }

    @Test
    public void serverErrorCodeGoesToOnFailureWithItsMessage() throws Exception {
        Result<Envelope<Object>> result = new Result<Envelope<Object>>() { };
        new PostRequest("test/http/account", "no-such-token").execute(result);
        await(result);

        assertNull(result.response);
        assertEquals(10000, result.code);
        assertEquals("登录已失效，请重新登录", result.message);
    }

    @Test
    public void withoutNetworkTheRequestFailsWith1002AndIsNotSent() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        int before = served.get();
        Result<Envelope<Echo>> result = new Result<Envelope<Echo>>() { };
        new PostRequest("test/http/echo", "T-1").enqueue(result);
        await(result);

        assertEquals(HttpErrorUtils.ERROR_NETWORK, result.code);
        assertNull(result.response);
        // An unchanged hit count shows the offline check stopped the request before it was sent.
        assertEquals(before, served.get());
    }
}
