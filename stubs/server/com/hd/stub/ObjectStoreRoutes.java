/*
 * Stand-in server part: the object store (files the app uploads and downloads). Any PUT stores the
 * body under its path; GET and HEAD of a stored path answer it, honouring a "Range: bytes=a-b"
 * header with 206 and Content-Range, so resumable downloads work.
 */
package com.hd.stub;

import java.util.Arrays;
import java.util.Map;

public final class ObjectStoreRoutes {

    private static final String STORE = "objects";

    private ObjectStoreRoutes() {
    }

    public static void register(StubServer server) {
        server.route("PUT", "*", request -> {
            byte[] body = request.body();
            objects(request.state()).put(request.path(), body);
            return new StubServer.Reply(200, null, new byte[0])
                    .header("ETag", "\"" + Integer.toHexString(Arrays.hashCode(body)) + "\"")
                    .header("x-oss-request-id", request.state().nextId("req"));
        });
        StubServer.Handler read = ObjectStoreRoutes::read;
        server.route("GET", "*", read);
        server.route("HEAD", "*", read);
    }

    /** Stores an object under a path (no leading slash), as an upload would. */
    public static void put(StubState state, String path, byte[] data) {
        objects(state).put(path, data);
    }

    public static byte[] get(StubState state, String path) {
        return (byte[]) objects(state).get(path);
    }

    private static Map<String, Object> objects(StubState state) {
        return state.store(STORE);
    }

    /** Answers a GET or HEAD of a stored object (with Range support); other routes may reuse it. */
    public static Object read(StubRequest request) {
        byte[] data = get(request.state(), request.path());
        if (data == null) {
            return StubServer.status(404, StubServer.fail(404, "nothing at /" + request.path()));
        }
        String range = request.header("Range");
        if (range == null || !range.startsWith("bytes=")) {
            return new StubServer.Reply(200, "application/octet-stream", data)
                    .header("Accept-Ranges", "bytes");
        }
        String spec = range.substring(6).trim();
        int dash = spec.indexOf('-');
        long total = data.length;
        long start;
        long end;
        try {
            if (dash == 0) {
                start = Math.max(0, total - Long.parseLong(spec.substring(1)));
                end = total - 1;
            } else {
                start = Long.parseLong(spec.substring(0, dash));
                String last = spec.substring(dash + 1);
                end = last.isEmpty() ? total - 1 : Math.min(Long.parseLong(last), total - 1);
            }
        } catch (NumberFormatException e) {
            return new StubServer.Reply(400, null, new byte[0]);
        }
        if (start >= total || start > end) {
            return new StubServer.Reply(416, null, new byte[0]).header("Content-Range", "bytes */" + total);
        }
        return new StubServer.Reply(206, "application/octet-stream",
                Arrays.copyOfRange(data, (int) start, (int) end + 1))
                .header("Accept-Ranges", "bytes")
                .header("Content-Range", "bytes " + start + "-" + end + "/" + total);
    }
}
