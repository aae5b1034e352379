/*
 * Runs a websocket server that maps connections to user ids. A "/user/online" frame re-registers
 * the connection under the uid it carries, and a uid of 0 only unregisters it. Closing a
 * connection drops it. Each push method wraps a route and body into a JSON array and sends it to
 * all open connections of that user. The two maps are changed and read under the instance lock.
 * startAndWait blocks for up to ten seconds until onStart, or onError with no connection, releases
 * the latch.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Backend stand-in: the push websocket (port 9515) the app's SocketService talks to.
 * Client frames are JSON arrays: ["/user/online",{"uid":"<uid>"}] ties the connection to that user,
 * ["/heart",{}] is answered with the text 维持心跳. Server frames: ["/user/message",{title,subtitle,scheme}]
 * (new message), ["/user/cache",{}] (reload 我的), ["/coupon/notify",{"data":{cnt,title,amt}}],
 * ["/user/toast",{title,subtitle}].
 */
public final class Push extends WebSocketServer {

    private final int port;
    private final Map<Long, Set<WebSocket>> byUser = new HashMap<>();
    private final Map<WebSocket, Long> byConn = new HashMap<>();
    private final CountDownLatch started = new CountDownLatch(1);
    private volatile Exception startError;

    Push(int port) {
        super(new InetSocketAddress(port));
        this.port = port;
    }

    void startAndWait() {
        start();
        try {
            if (!started.await(10, TimeUnit.SECONDS) && startError == null) {
                throw new IllegalStateException("websocket on :" + port + " did not start");
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (startError != null) throw new IllegalStateException("websocket on :" + port + ": " + startError, startError);
    }

    void shutdown() {
        try {
            stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Sends a JSON text to every connection of the user. Returns how many connections got it. */
    public synchronized int push(long uid, String json) {
        int n = 0;
        for (WebSocket c : new ArrayList<>(byUser.getOrDefault(uid, new LinkedHashSet<WebSocket>()))) {
            if (c.isOpen()) {
                c.send(json);
                n++;
            }
        }
        if (n > 0) Backend.log("push to " + uid + ": " + json);
        return n;
    }

    /** Sends [route, body] to the user. */
    public int push(long uid, String route, Object body) {
        List<Object> frame = new ArrayList<>();
        frame.add(route);
        frame.add(body == null ? new Row() : body);
        return push(uid, Backend.GSON.toJson(frame));
    }

    /** New message: the app refreshes its badges and shows a dialog (foreground) or a notification. */
    public int message(long uid, String title, String subtitle, String scheme) {
        return push(uid, "/user/message", Row.of("title", title, "subtitle", subtitle, "scheme", scheme));
    }

    /** The app reloads 我的. */
    public int cache(long uid) {
        return push(uid, "/user/cache", new Row());
    }

    public int toast(long uid, String title, String subtitle) {
        return push(uid, "/user/toast", Row.of("title", title, "subtitle", subtitle));
    }

    /** Opens the app's coupon dialog. */
    public int coupon(long uid, int cnt, String title, Object amt) {
        return push(uid, "/coupon/notify", Row.of("data", Row.of("cnt", cnt, "title", title, "amt", amt)));
    }

    public synchronized boolean isOnline(long uid) {
        for (WebSocket c : byUser.getOrDefault(uid, new LinkedHashSet<WebSocket>())) {
            if (c.isOpen()) return true;
        }
        return false;
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        Backend.log("websocket open " + conn.getRemoteSocketAddress());
    }

    @Override
    public void onMessage(WebSocket conn, String text) {
        String route;
        JsonElement body;
        try {
            JsonArray a = JsonParser.parseString(text).getAsJsonArray();
            route = a.get(0).getAsString();
            body = a.size() > 1 ? a.get(1) : null;
        } catch (RuntimeException e) {
            Backend.log("websocket: not a frame: " + text);
            return;
        }
        if ("/heart".equals(route)) {
            conn.send("维持心跳");
        } else if ("/user/online".equals(route)) {
            long uid = body != null && body.isJsonObject() && body.getAsJsonObject().has("uid")
                    ? Row.toLong(body.getAsJsonObject().get("uid").getAsString(), 0) : 0;
            synchronized (this) {
                forget(conn);
                if (uid > 0) {
                    byConn.put(conn, uid);
                    byUser.computeIfAbsent(uid, k -> new LinkedHashSet<>()).add(conn);
                }
            }
            Backend.log("websocket: user " + uid + " online");
        } else {
            Backend.log("websocket: unknown frame " + text);
        }
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        synchronized (this) {
            forget(conn);
        }
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        if (conn == null) {
            startError = ex;
            started.countDown();
        } else {
            Backend.log("websocket error: " + ex);
        }
    }

    private void forget(WebSocket conn) {
        Long uid = byConn.remove(conn);
        if (uid != null) {
            Set<WebSocket> s = byUser.get(uid);
            if (s != null) {
                s.remove(conn);
                if (s.isEmpty()) byUser.remove(uid);
            }
        }
    }
}
