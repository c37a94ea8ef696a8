/*
 * Drives three native modules of the React instance inside a Robolectric MainActivity, calling
 * their methods directly and reading the results through promises, SharedPreferences, the
 * RNDeviceEvent log and a local MockWebServer. setUp builds the activity before each test, and
 * module() looks a module up by name in the current React context. The socket tests start the
 * server, queue one upgrade response per expected connection with serve(), then open the module's
 * socket through openClose. Server-side listeners push incoming frames into received and each
 * accepted socket into serverSockets, and the test thread drains both with timeouts. tearDown
 * closes the module's socket before it shuts the server down.
 */
package com.melreno.apackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.PromiseImpl;
import com.melreno.apackage.react.modules.PublicMethodUtils;
import com.melreno.apackage.react.modules.UserInfoUtils;
import com.melreno.apackage.react.modules.WebSocketUtils;
import com.melreno.apackage.utils.DateUtil;
import com.melreno.apackage.utils.PreferenceUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** Hash for JS, user settings, the task socket (against a local MockWebServer). */
@RunWith(RobolectricTestRunner.class)
public class SocketTest {
    private MainActivity activity;
    private MockWebServer server;
    /**
     * Frames the server got from the client, plus a "closing <code>" entry when the client closes.
     * It is filled on MockWebServer threads, so a blocking queue lets the test wait on it with a
     * timeout.
     */
    private final BlockingQueue<String> received = new LinkedBlockingQueue<>();
    /**
     * The server end of each accepted connection, in order of connection, so a test can push
     * messages to the client or drop it.
     */
    private final BlockingQueue<WebSocket> serverSockets = new LinkedBlockingQueue<>();

    @Before
    public void setUp() {
        // setup() runs the activity through its start-up lifecycle, and module() relies on the
        // React context that this creates being current.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        // server stays null in tests that never start it, so only the socket tests close anything
        // here.
        if (server != null) {
            // Closing through the module first keeps the server's shutdown from looking like a
            // drop. droppedSocket_reconnectsOnlyWhileStatusAllows shows that a drop leads to a
            // reconnect while the stored status allows it.
            call(module("WebSocketUtils"), "close");
            server.shutdown();
        }
    }

    private NativeModule module(String name) {
        return activity.getReactInstanceManager().getCurrentReactContext().getNativeModule(name);
    }

    /** Resolved value of a promise, or "unsettled". */
    private static final class Result {
        /**
         * A promise that is never resolved leaves this marker, so a test can tell "not settled"
         * apart from a settled null or empty string. One Result is reused across calls, so it
         * holds the value of the last promise that settled.
         */
        Object value = "unsettled";

        PromiseImpl promise() {
            // Only the first argument passed to the callback is kept.
            return new PromiseImpl(args -> value = args[0]);
        }
    }

    private static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        // BigInteger(1, d) reads the digest as a positive number, and %032x pads it to 32
        // lowercase hex digits, so a digest that begins with a zero byte still gives 32
        // characters.
        return String.format("%032x", new BigInteger(1, d));
    }

    private SharedPreferences prefs() {
        // This is the same preference store the modules write through PreferenceUtils, so the
        // tests read what the modules saved.
        return PreferenceUtils.getInstance(activity).getSharedPreference();
    }

    // ---- hash for JS

    @Test
    public void hashForJs_upperBase64OfMd5Hex_emptyOnFailure() {
        PublicMethodUtils m = (PublicMethodUtils) module("PublicMethodUtils");
        Result r = new Result();
        m.encryptMD5AndBase64WithString("abc", r.promise());
        // The expected strings are fixed values for these inputs: one input is plain ASCII, the
        // other mixes CJK characters and digits.
        assertEquals("OTAWMTUWOTGZY2QYNGZIMGQ2OTYZZJDKMJHLMTDMNZI=", r.value);
        m.encryptMD5AndBase64WithString("快递123", r.promise());
        assertEquals("ZWY0YTRHNTC4ODA5MJIXZMQ0ZDG1NTG5ZWZHMWVHNGE=", r.value);
        // A null input must resolve with an empty string rather than reject or leave the promise
        // unsettled.
        m.encryptMD5AndBase64WithString(null, r.promise());
        assertEquals("", r.value);
    }

    // ---- user settings

    @Test
    public void userSettings_landInPreferences() {
        UserInfoUtils m = (UserInfoUtils) module("UserInfoUtils");
        Result r = new Result();
        // userId arrives as the double 42.0 and must be stored as the string "42", with no decimal
        // part.
        m.updateUserInfo(JavaOnlyMap.of("userId", 42.0), r.promise());
        m.setInputGoodsImage("open", r.promise());
        m.setImageType("output", r.promise());
        m.setSplashURL("http://127.0.0.1/s.png", r.promise());
        m.setPrivaryModal("true", r.promise());
        m.setOpenSplashStatus("false", r.promise());
        // None of these setters settles its promise.
        assertEquals("unsettled", r.value);
        SharedPreferences p = prefs();
        assertEquals("42", p.getString("user_ID", null));
        assertEquals("open", p.getString("InputGoodsImage", null));
        assertEquals("output", p.getString("setImageType", null));
        assertEquals("http://127.0.0.1/s.png", p.getString("setSplashUrl", null));
        assertEquals("true", p.getString("privaryModal", null));
        // The splash status key carries the current user id as a suffix, so each user has a status
        // of its own.
        assertEquals("false", p.getString("openSplashStatus42", null));
        // setOpenSplashDate stores tomorrow's date and leaves the splash status
        m.setOpenSplashDate("2020-01-01", r.promise());
        assertEquals(DateUtil.getTomorrowFormatH(), p.getString("openSplashDate42", null));
        assertEquals("false", p.getString("openSplashStatus42", null));
        // a map without userId leaves it
        m.updateUserInfo(JavaOnlyMap.of(), r.promise());
        assertEquals("42", p.getString("user_ID", null));
    }

    @Test
    public void openSplashCount_restartsEachDayCycle_perUser() {
        UserInfoUtils m = (UserInfoUtils) module("UserInfoUtils");
        Result r = new Result();
        // userId is an int here, where the other test passes a double; both must give the same
        // plain key suffix.
        m.updateUserInfo(JavaOnlyMap.of("userId", 7), r.promise());
        // This count is set before any cycle exists and is lost: the first read starts a fresh
        // cycle at zero.
        m.setOpenSplashCount("3", r.promise());
        m.getOpenSplashCount(r.promise());
        assertEquals("0", r.value); // no cycle yet: a new one starts, ending tomorrow
        assertEquals(DateUtil.getTomorrowFormatH(), prefs().getString("openSplashDate7", null));
        m.setOpenSplashCount("3", r.promise());
        m.getOpenSplashCount(r.promise());
        assertEquals("3", r.value);
        // another user has its own cycle and count
        m.updateUserInfo(JavaOnlyMap.of("userId", 8), r.promise());
        m.getOpenSplashCount(r.promise());
        assertEquals("0", r.value);
        // user 7's cycle is stale (it ended today): the count restarts
        m.updateUserInfo(JavaOnlyMap.of("userId", 7), r.promise());
        // PreferenceUtils writes the date under the current user, here 7, as the openSplashDate7
        // check below shows. Setting it to today makes that cycle stale.
        PreferenceUtils.getInstance(activity).setOpenSplashDate(DateUtil.getToday());
        m.getOpenSplashCount(r.promise());
        assertEquals("0", r.value);
        // The reset is written back to the preferences, not only returned.
        assertEquals("0", prefs().getString("openSplashCount7", null));
        assertEquals(DateUtil.getTomorrowFormatH(), prefs().getString("openSplashDate7", null));
    }

    // ---- task socket

    private void serve(final String greeting) {
        // Each enqueue answers exactly one request with a WebSocket upgrade, so a test queues one
        // per connection it expects.
        server.enqueue(new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                serverSockets.add(webSocket);
                // With a null greeting the server sends nothing after opening.
                if (greeting != null) {
                    webSocket.send(greeting);
                }
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                received.add(text);
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                // Records the close code the client sent, then completes the close handshake with
                // 1000.
                received.add("closing " + code);
                webSocket.close(1000, null);
            }
        }));
    }

    private void startServer() throws Exception {
        server = new MockWebServer();
        // Port 0 lets the system pick a free port on the loopback address.
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
    }

    private JavaOnlyMap openArgs(String action) {
        return JavaOnlyMap.of("actionType", action, "webUrl", server.url("/task").toString().replace("http", "ws"),
                "clientCode", "C1", "userInfo", JavaOnlyMap.of("userId", 42));
    }

    private void call(NativeModule ws, String action) {
        ((WebSocketUtils) ws).openClose(openArgs(action), new Result().promise());
    }

    private Object clientIdWhenSet(WebSocketUtils m, String expected) throws InterruptedException {
        Result r = new Result();
        // Polls up to 100 times, 50 ms apart, about 5 s in all, because the client id only arrives
        // with the server's greeting on another thread. The last value seen is returned, so a
        // failing assert shows it.
        for (int i = 0; i < 100; i++) {
            m.clientId(JavaOnlyMap.of(), r.promise());
            if (expected.equals(r.value)) {
                break;
            }
            Thread.sleep(50);
        }
        return r.value;
    }

    private static JSONObject next(BlockingQueue<String> q) throws Exception {
        // Waits up to 5 s and fails with a message instead of parsing null.
        String s = q.poll(5, TimeUnit.SECONDS);
        assertNotNull("nothing reached the server", s);
        return new JSONObject(s);
    }

    private static void assertSigned(JSONObject env, String userId, String clientId) throws Exception {
        String biz = env.getString("bizData");
        String ts = env.getString("timestamp");
        // The envelope's timestamp must equal sendTime inside bizData.
        assertEquals(new JSONObject(biz).getString("sendTime"), ts);
        assertEquals(userId, env.getString("userId"));
        assertEquals("C1", env.getString("clientCode"));
        assertEquals(clientId, env.getString("clientId"));
        // The signature is the MD5 hex of bizData, userId, clientCode, clientId, timestamp and the
        // fixed text userPwd, joined in that order without separators.
        assertEquals(md5(biz + userId + "C1" + clientId + ts + "userPwd"), env.getString("sign"));
    }

    @Test
    public void taskSocket_open_clientId_heartbeat_update_receiverMsg_close() throws Exception {
        startServer();
        serve("{\"type\":\"connectSuccess\",\"content\":{\"clientId\":\"cid-9\"}}");
        WebSocketUtils m = (WebSocketUtils) module("WebSocketUtils");
        // Clears earlier log lines, so the RNDeviceEvent counts below see only this test's events.
        ShadowLog.clear();
        call(m, "open");
        // The module must append userId and clientCode from its open arguments to the given URL.
        assertEquals("/task?userId=42&clientCode=C1", server.takeRequest(5, TimeUnit.SECONDS).getPath());
        // The client id comes from the connectSuccess greeting served above.
        assertEquals("cid-9", clientIdWhenSet(m, "cid-9"));
        Result udid = new Result();
        m.getUdid(JavaOnlyMap.of(), udid.promise());
        // getUdid resolves with the clientCode passed at open.
        assertEquals("C1", udid.value);

        // every message goes to JS as receiverMsg
        serverSockets.take().send("{\"type\":\"newTask\",\"content\":{}}");
        // Entry 0 is the receiverMsg event for the greeting and entry 1 the one for newTask. The
        // loop waits because both arrive off the test thread.
        for (int i = 0; i < 100 && ShadowLog.getLogsForTag("RNDeviceEvent").size() < 2; i++) {
            Thread.sleep(50);
        }
        assertEquals(2, ShadowLog.getLogsForTag("RNDeviceEvent").size());
        assertTrue(ShadowLog.getLogsForTag("RNDeviceEvent").get(0).msg.startsWith("receiverMsg"));
        assertTrue(ShadowLog.getLogsForTag("RNDeviceEvent").get(1).msg.contains("newTask"));

        // the heartbeat follows connectSuccess
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        JSONObject beat = next(received);
        assertSigned(beat, "42", "cid-9");
        JSONObject biz = new JSONObject(beat.getString("bizData"));
        assertEquals("heartBeat", biz.getString("type"));
        assertEquals("pong", biz.getJSONObject("content").getString("ping"));

        // This update is sent after the heartbeat was taken from the queue, so the next frame on
        // the queue is the update.
        m.sendWebsocketWithID(JavaOnlyMap.of("packageId", "p1", "status", "2"), new Result().promise());
        JSONObject update = next(received);
        assertSigned(update, "42", "cid-9");
        biz = new JSONObject(update.getString("bizData"));
        assertEquals("updateTaskStatus", biz.getString("type"));
        assertEquals("0", biz.getString("code"));
        assertEquals("p1", biz.getJSONObject("content").getString("id"));
        assertEquals("2", biz.getJSONObject("content").getString("status"));

        // close: the socket is closed, nothing more is sent and no heartbeat runs
        call(m, "close");
        // The client must close with code 1000, which the server listener records.
        assertEquals("closing 1000", received.poll(5, TimeUnit.SECONDS));
        m.sendWebsocketWithID(JavaOnlyMap.of("packageId", "p2", "status", "3"), new Result().promise());
        // 30 s of looper time would run any heartbeat still scheduled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertNull(received.poll(1, TimeUnit.SECONDS));
        // A single request in all means the close caused no reconnect.
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void droppedSocket_reconnectsOnlyWhileStatusAllows() throws Exception {
        startServer();
        // Two upgrade responses are queued: one for the first connection and one for the
        // reconnect.
        serve(null);
        serve(null);
        WebSocketUtils m = (WebSocketUtils) module("WebSocketUtils");
        call(m, "open");
        // Waits for the first handshake before dropping that socket.
        server.takeRequest(5, TimeUnit.SECONDS);
        // the server drops the connection: after the interval the client connects again
        serverSockets.take().close(1001, "going away");
        assertNotNull(server.takeRequest(5, TimeUnit.SECONDS));
        WebSocket second = serverSockets.poll(5, TimeUnit.SECONDS);
        assertNotNull(second);
        // with the status off, a drop is not followed by a reconnect
        PreferenceUtils.getInstance(activity).setWebSocketStatus(false);
        second.close(1001, "going away");
        // 3 s with no new handshake, and two requests in all, show that no reconnect followed.
        assertNull(server.takeRequest(3, TimeUnit.SECONDS));
        assertEquals(2, server.getRequestCount());
    }
}
