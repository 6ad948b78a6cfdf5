/*
 * Stand-in server part: the Bluetooth token the app fetches (api/charging/getBluetoothToken) and
 * puts into every command it writes to a pile over Bluetooth. One token a signed-in user, 32
 * characters (the width of the command's token field), made on the first request and kept.
 */
package com.hd.stub;

import java.util.Collections;

public final class BleRoutes {

    private static final String TOKEN = "ble.token";

    private BleRoutes() {
    }

    public static void register(StubServer server) {
        server.post("api/charging/getBluetoothToken", BleRoutes::token);
    }

    private static Object token(StubRequest request) {
        StubState.User user = request.user();
        if (user == null) {
            return StubServer.fail(401, "登录已失效，请重新登录");
        }
        Object token = user.values.computeIfAbsent(TOKEN, key -> request.state().randomHex(16));
        return StubServer.ok(Collections.singletonMap("bluetoothToken", token));
    }
}
