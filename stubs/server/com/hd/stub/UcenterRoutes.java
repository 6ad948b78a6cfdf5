/*
 * Stand-in server part: the user-centre (sign-in) server the user-centre SDK calls (its HttpUtil and
 * the H5 page's ucBridge calls). Verification codes are printed, not sent; users, tokens, auth codes
 * and profiles live in StubState. Answers use the user centre's envelope {code, msg, result}.
 */
package com.hd.stub;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class UcenterRoutes {

    /** code for a token that is unknown or signed out */
    public static final int TOKEN_INVALID = 1101;

    private static final String AUTH_CODES = "ucenter.authCodes";
    private static final String APPS = "ucenter.apps";
    private static final String H5 = "ucenter.h5";

    private UcenterRoutes() {
    }

    public static void register(StubServer server) {
        server.post("v1/sms/send_code", UcenterRoutes::sendCode);
        server.post("v1/user/login_by_code", UcenterRoutes::loginByCode);
        server.post("v1/user/check_token", request -> {
            StubState.User user = signedIn(request);
            return user == null ? invalid() : StubServer.uucOk(null);
        });
        server.post("v1/user/logout", request -> {
            StubState.User user = signedIn(request);
            if (user == null) {
                return invalid();
            }
            request.state().signOut(user);
            return StubServer.uucOk(null);
        });
        server.post("v1/user/get_profile", request -> {
            StubState.User user = signedIn(request);
            return user == null ? invalid() : StubServer.uucOk(profile(user));
        });
        server.post("v1/user/update_profile", UcenterRoutes::updateProfile);
        server.post("v1/auth/get_auth_code", UcenterRoutes::getAuthCode);
        server.post("v1/auth/check_auth_code", UcenterRoutes::checkAuthCode);
        server.post("v1/app/auth_app_list", request -> {
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("list", apps(request.state()));
            return StubServer.uucOk(result);
        });
        server.post("v1/h5/check_upgrade", UcenterRoutes::checkUpgrade);
        server.get("v1/oss/sts_token", UcenterRoutes::stsToken);
        server.get("userCenter.html", request -> {
            Path page = Paths.get("src/main/assets/dist/userCenter.html");
            if (!Files.exists(page)) {
                return StubServer.status(404, StubServer.uucFail(404, "no H5 bundle"));
            }
            return new StubServer.Reply(200, "text/html; charset=utf-8", Files.readAllBytes(page));
        });
    }

    private static Object invalid() {
        return StubServer.uucFail(TOKEN_INVALID, "登录已失效，请重新登录");
    }

    /** The user the request's access_token names, when its union_id (if given) matches. */
    private static StubState.User signedIn(StubRequest request) {
        StubState.User user = request.user();
        String unionId = request.param("union_id");
        if (user == null || (unionId != null && !unionId.isEmpty() && !unionId.equals(user.unionId))) {
            return null;
        }
        return user;
    }

    private static boolean phoneValid(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    private static Object sendCode(StubRequest request) {
        String phone = request.param("phone");
        if (!phoneValid(phone)) {
            return StubServer.uucFail(1002, "手机号格式不正确");
        }
        request.state().issueCode(phone);
        return StubServer.uucOk(null);
    }

    private static Object loginByCode(StubRequest request) {
        String phone = request.param("phone");
        String code = request.param("code");
        if (!phoneValid(phone)) {
            return StubServer.uucFail(1002, "手机号格式不正确");
        }
        if (code == null || code.isEmpty()) {
            return StubServer.uucFail(1003, "请输入验证码");
        }
        boolean registered = request.state().userByPhone(phone) != null;
        StubState.User user = request.state().signIn(phone, code);
        if (user == null) {
            return StubServer.uucFail(1001, "验证码错误");
        }
        return StubServer.uucOk(login(user, registered ? 0 : 1));
    }

    private static Map<String, Object> login(StubState.User user, int isRegister) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("access_token", user.token);
        result.put("union_id", user.unionId);
        result.put("phoneNumber", user.phone);
        result.put("phone", user.phone);
        result.put("is_register", isRegister);
        return result;
    }

    private static Map<String, Object> profile(StubState.User user) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("union_id", user.unionId);
        result.put("phone", user.phone);
        result.put("nick_name", user.nickname);
        result.put("gender", user.values.getOrDefault("gender", 0));
        result.put("avatar", user.values.getOrDefault("avatar", ""));
        return result;
    }

    private static Object updateProfile(StubRequest request) {
        StubState.User user = signedIn(request);
        if (user == null) {
            return invalid();
        }
        String nickname = request.param("nick_name");
        if (nickname != null) {
            nickname = nickname.trim();
            if (nickname.isEmpty() || nickname.length() > 20) {
                return StubServer.uucFail(1201, "昵称长度为1到20个字");
            }
            user.nickname = nickname;
        }
        String gender = request.param("gender");
        if (gender != null) {
            int value = request.intParam("gender", -1);
            if (value < 0 || value > 2) {
                return StubServer.uucFail(1202, "性别不正确");
            }
            user.values.put("gender", value);
        }
        String avatar = request.param("avatar");
        if (avatar != null) {
            user.values.put("avatar", avatar);
        }
        return StubServer.uucOk(profile(user));
    }

    /** An auth code, good once, that lets target_appid sign this user in. */
    private static Object getAuthCode(StubRequest request) {
        StubState.User user = signedIn(request);
        if (user == null) {
            return invalid();
        }
        String target = request.param("target_appid");
        if (target == null || target.isEmpty()) {
            return StubServer.uucFail(1301, "缺少目标应用");
        }
        String code = request.state().randomHex(12);
        Map<String, Object> grant = new LinkedHashMap<>();
        grant.put("unionId", user.unionId);
        grant.put("appid", target);
        request.state().store(AUTH_CODES).put(code, grant);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("auth_code", code);
        return StubServer.uucOk(result);
    }

    @SuppressWarnings("unchecked")
    private static Object checkAuthCode(StubRequest request) {
        String code = request.param("auth_code");
        Map<String, Object> grant = code == null ? null
                : (Map<String, Object>) request.state().store(AUTH_CODES).remove(code);
        if (grant == null) {
            return StubServer.uucFail(1302, "授权码无效");
        }
        String unionId = request.param("union_id");
        String appId = request.param("appid");
        StubState.User user = request.state().userByUnionId((String) grant.get("unionId"));
        if (user == null || user.token == null || !grant.get("unionId").equals(unionId)
                || (appId != null && !grant.get("appid").equals(appId))) {
            return StubServer.uucFail(1302, "授权码无效");
        }
        return StubServer.uucOk(login(user, 0));
    }

    /** The apps of the group that sign each other in; this app unless a test adds more. */
    @SuppressWarnings("unchecked")
    private static List<Object> apps(StubState state) {
        List<Object> apps = state.list(APPS);
        synchronized (apps) {
            if (apps.isEmpty()) {
                addApp(state, "100002", "充电", 4, "com.hd.smartCharge");
            }
        }
        return apps;
    }

    public static void addApp(StubState state, String appId, String name, int priority, String packageName) {
        Map<String, Object> app = new LinkedHashMap<>();
        app.put("appid", appId);
        app.put("app_name", name);
        app.put("priority", priority);
        app.put("package_name", packageName);
        state.list(APPS).add(app);
    }

    /**
     * Offers a new H5 bundle: a zip (folder entry first, as zip tools write it) holding dist/userCenter.html with the given content, stored in the
     * object store; the upgrade check offers it to clients with an older version.
     */
    public static void publishH5(StubServer server, String version, String html) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("dist/"));
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry("dist/userCenter.html"));
            zip.write(html.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        String path = "h5/userCenter-" + version + ".zip";
        ObjectStoreRoutes.put(server.state(), path, bytes.toByteArray());
        Map<String, Object> h5 = server.state().store(H5);
        h5.put("version", version);
        h5.put("download_url", server.baseUrl() + path);
    }

    private static Object checkUpgrade(StubRequest request) {
        String current = request.param("app_version", "0.0.1");
        Map<String, Object> h5 = request.state().store(H5);
        Map<String, Object> result = new LinkedHashMap<>();
        String offered = (String) h5.get("version");
        if (offered != null && compareVersions(offered, current) > 0) {
            result.put("upgrade", 1);
            result.put("version", offered);
            result.put("download_url", h5.get("download_url"));
        } else {
            result.put("upgrade", 0);
            result.put("version", current);
        }
        return StubServer.uucOk(result);
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parse(x[i]) : 0;
            int q = i < y.length ? parse(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Temporary object-store credentials for the signed-in user's uploads; the object store is this
     * server. The SDK reads result as a JSON text.
     */
    private static Object stsToken(StubRequest request) {
        Map<String, Object> sts = new LinkedHashMap<>();
        sts.put("AccessKeyId", "STS." + request.state().randomHex(8));
        sts.put("AccessKeySecret", request.state().randomHex(16));
        sts.put("SecurityToken", request.state().randomHex(24));
        sts.put("Expiration", System.currentTimeMillis() / 1000 + 3600);
        sts.put("bucket", "ucenter");
        String host = request.header("Host");
        sts.put("endpoint", "http://" + (host == null ? "127.0.0.1" : host));
        return StubServer.uucOk(StubServer.GSON.toJson(sts));
    }
}
