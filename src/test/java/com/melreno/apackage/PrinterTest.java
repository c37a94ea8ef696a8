/*
 * Tests the PrinterUtils React module against Robolectric's Bluetooth shadows. setUp clears the
 * static state of SppUtils and BleUtil by reflection, grants the Bluetooth permissions, enables
 * the adapter and takes the module from a newly built MainActivity. Classic printing is judged by
 * the bytes written to a BluetoothSocket. That is either a shadow socket that SppUtils opens,
 * drained by a printer-side thread, or a seeded socket placed in SppUtils.socket that records each
 * write. Promise results come back through Result, device events are read from the RNDeviceEvent
 * log tag, and BLE and broadcast callbacks run only once the main looper is idled.
 */
package com.melreno.apackage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReadableMap;
import com.melreno.apackage.react.modules.PrinterUtils;
import com.melreno.apackage.utils.BitmapUtils;
import com.melreno.apackage.utils.BleUtil;
import com.melreno.apackage.utils.SppUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PipedOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/** Classic printer scan and print, BLE printer connect; Robolectric's Bluetooth shadows play the printers. */
@RunWith(RobolectricTestRunner.class)
public class PrinterTest {
    /**
     * The address job() prints to, and the one a seeded socket stands for.
     */
    private static final String MAC = "00:11:22:AA:BB:CC";
    private MainActivity activity;
    private PrinterUtils printer;
    private BluetoothAdapter adapter;

    @Before
    public void setUp() throws Exception {
        // The printer singletons outlive a test; each test starts them anew, as a fresh app would.
        setStatic(SppUtils.class, "sppUtil", null);
        setStatic(SppUtils.class, "socket", null);
        setStatic(SppUtils.class, "os", null);
        setStatic(SppUtils.class, "lastConnectDeviceUdid", null);
        // Resetting the flags as well means no test starts out connected or scanning.
        setStatic(SppUtils.class, "blueConnect", false);
        setStatic(SppUtils.class, "startScanStatus", false);
        setStatic(BleUtil.class, "bleUtil", null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        // The activity is built after the reset, so its React context and PrinterUtils module come
        // up from cleared state.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        printer = (PrinterUtils) activity.getReactInstanceManager().getCurrentReactContext()
                .getNativeModule("PrinterUtils");
    }

    @Test
    public void scanReportsClassicPrintersUntilStopped() throws Exception {
        printer.startScan(JavaOnlyMap.of(), new Result().promise());
        assertTrue(adapter.isDiscovering());
        // Three devices are reported: a classic one and an LE-only one while scanning, then a
        // dual-mode one after stopScan. Only the first gives a scanResult event, so LE-only
        // devices are filtered out and nothing is reported once scanning stops.
        found("00:11:22:33:44:55", "QR-380A", BluetoothDevice.DEVICE_TYPE_CLASSIC);
        found("00:11:22:33:44:66", "Band", BluetoothDevice.DEVICE_TYPE_LE);
        printer.stopScan(JavaOnlyMap.of(), new Result().promise());
        found("00:11:22:33:44:77", "Late", BluetoothDevice.DEVICE_TYPE_DUAL);

        List<String> events = events("scanResult");
        assertEquals(1, events.size());
        // The payload carries the name, the MAC address as udid, and the device type as an int.
        JSONObject json = new JSONObject(events.get(0));
        assertEquals("QR-380A", json.getString("name"));
        assertEquals("00:11:22:33:44:55", json.getString("udid"));
        assertEquals(BluetoothDevice.DEVICE_TYPE_CLASSIC, json.getInt("type"));
        assertFalse(adapter.isDiscovering());
    }

    @Test
    public void printSendsHeadWatermarkBodyAndFootToThePrinterSocket() throws Exception {
        // printed collects what the printer thread reads, and socket[0] receives the socket once
        // SppUtils has stored it.
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        BluetoothSocket[] socket = new BluetoothSocket[1];
        Thread printerSide = playPrinter(printed, socket);
        // The body holds Chinese text, so the GBK comparison below shows how it is encoded.
        String body = "TEXT 10,10,\"TSS24.BF2\",0,1,1,\"收件人 张三\"\r\n";
        Result result = new Result();
        // A single command whose <text> entry is drawn as a bitmap and placed by its own BITMAP
        // command.
        printer.printData(JavaOnlyMap.of("cmd", JavaOnlyArray.of(JavaOnlyMap.of(
                        "head", "SIZE 60 mm,40 mm\r\nCLS\r\n", "body", body, "foot", "PRINT 1\r\n",
                        "<text>", JavaOnlyMap.of("text", "已签收", "cmd", "BITMAP 0,0,0,0"))),
                "printInfo", JavaOnlyMap.of("udid", MAC)), result.promise());
        // Disconnecting closes the socket, which ends the printer thread's read loop so that the
        // join can return.
        printer.disconnectPrinter(new Result().promise());
        printerSide.join(5000);

        assertPrintResult(result, "success", "1", "0");
        assertEquals(1, events("printerStatus").size());
        assertFalse(socket[0].isConnected());
        String out = new String(printed.toByteArray(), "ISO-8859-1");
        String head = "SIZE 60 mm,40 mm\r\nCLS\r\nBITMAP 0,0,";
        assertTrue(out, out.startsWith(head));
        // The zeros of "BITMAP 0,0,0,0" are replaced by the width in bytes, the height 200 and
        // then 1. Splitting with a limit of 4 leaves everything after the third comma, the raster
        // included, in size[3].
        String[] size = out.substring(head.length()).split(",", 4);
        int rowBytes = Integer.parseInt(size[0]);
        assertEquals(200, Integer.parseInt(size[1]));
        assertEquals("1", size[2]);
        // After the BITMAP header: rowBytes x 200 bytes of dots, then body and foot in GBK.
        String rest = size[3];
        // ISO-8859-1 maps every byte to one char, so byte offsets equal string indices. Encoding
        // the expected text to GBK and reading it back the same way makes the two comparable.
        String text = new String((body + "PRINT 1\r\n").getBytes("GBK"), "ISO-8859-1");
        assertEquals(text, rest.substring(rowBytes * 200));
    }

    @Test
    public void bodyGoesOutIn256CharacterWrites() throws Exception {
        List<byte[]> writes = seedSocket(null);
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < 600; i++) {
            // Even positions are 'a', so each 256-character chunk is 128 one-byte and 128 two-byte
            // characters, 384 bytes in all. The last 88 characters give 44 + 88 = 132 bytes.
            body.append(i % 2 == 0 ? 'a' : '字');
        }
        Result result = new Result();
        printer.printData(job(cmd("H", body.toString())), result.promise());

        assertPrintResult(result, "success", "1", "0");
        // Head "H" and foot "F" are each one write of one byte, on either side of the three body
        // writes.
        List<Integer> sizes = new ArrayList<>();
        for (byte[] w : writes) {
            sizes.add(w.length);
        }
        // 600 characters: 256 + 256 + 88, each ASCII one byte and each Chinese two in GBK.
        assertEquals(Arrays.asList(1, 384, 384, 132, 1), sizes);
    }

    @Test
    public void printStopsAtTheFirstFailureOrAnUnreachablePrinter() throws Exception {
        List<byte[]> writes = seedSocket(null);
        Result result = new Result();
        // The second command, with its empty head, fails and writes nothing. The third is neither
        // sent nor counted, which leaves one success and one failure.
        printer.printData(job(cmd("H1", "a"), cmd("", "b"), cmd("H3", "c")), result.promise());
        assertPrintResult(result, "fail", "1", "1");
        assertEquals("H1aF", joined(writes));

        // Clearing the stored socket and stream keeps the next job from writing through the old
        // stream.
        setStatic(SppUtils.class, "socket", null);
        setStatic(SppUtils.class, "os", null);
        writes = seedSocket(new IOException("no printer"));
        result = new Result();
        printer.printData(job(cmd("H1", "a")), result.promise());
        // Connecting fails, so nothing is written and the single command counts as a failure.
        assertPrintResult(result, "fail", "0", "1");
        assertEquals("", joined(writes));
    }

    @Test
    public void printWithoutAPrinterAddressFails() {
        Result result = new Result();
        // A printInfo without a udid resolves as a failure before anything is sent.
        printer.printData(JavaOnlyMap.of("cmd", JavaOnlyArray.of(cmd("H", "a")), "printInfo", JavaOnlyMap.of()),
                result.promise());
        assertPrintResult(result, "fail", "0", "1");
    }

    @Test
    public void printAfterAFailedConnectOpensANewSocket() throws Exception {
        seedSocket(new IOException("printer off"));
        Result failed = new Result();
        printer.printData(job(cmd("H", "a")), failed.promise());
        assertPrintResult(failed, "fail", "0", "1");

        Result retried = new Result();
        // No new socket is seeded, yet the retry succeeds. After the failed connect, the module
        // does not reuse the closed stored socket.
        printer.printData(job(cmd("H", "a")), retried.promise());
        assertPrintResult(retried, "success", "1", "0");
    }

    @Test
    public void printToAnotherPrinterDoesNotReuseTheFirstOnesSocket() throws Exception {
        List<byte[]> first = seedSocket(null);
        printer.printData(job(cmd("H1", "a")), new Result().promise());
        Result other = new Result();
        printer.printData(JavaOnlyMap.of("cmd", JavaOnlyArray.of(cmd("H2", "b")),
                "printInfo", JavaOnlyMap.of("udid", "00:11:22:33:44:55")), other.promise());
        assertPrintResult(other, "success", "1", "0");
        // The seeded socket for MAC got nothing beyond the first job, so the second printer's job
        // went through a different socket.
        assertEquals("H1aF", joined(first));
    }

    @Test
    public void eachCommandPrintsOnlyItsOwnImageAndReverseText() throws Exception {
        List<byte[]> writes = seedSocket(null);
        // The first command carries a <text> image and a reverse list. The second has neither, so
        // its output must be plain "H2bF".
        JavaOnlyMap first = JavaOnlyMap.of("head", "H1", "body", "a", "foot", "F",
                "<text>", JavaOnlyMap.of("text", "已签收", "cmd", "BITMAP 0,0,0,0"),
                "reverse", JavaOnlyArray.of(JavaOnlyMap.of(
                        "text", "到付", "textsize", 24, "padding", "8,0,8,0", "cmd", "BITMAP 9,9,0,0")));
        Result result = new Result();
        printer.printData(job(first, cmd("H2", "b")), result.promise());

        assertPrintResult(result, "success", "2", "0");
        String out = joined(writes);
        // A limit of -1 keeps trailing empty strings, so the number of pieces minus one counts the
        // occurrences. The <text> bitmap is written once and not repeated for the second command.
        assertEquals(out, 1, out.split("BITMAP 0,0,", -1).length - 1);
        // "到付" at size 24 with 8 px each side: 64 px wide, 8 bytes a row.
        assertTrue(out, out.contains("BITMAP 9,9,8,24,1,"));
        assertTrue(out, out.endsWith("H2bF"));
    }

    @Test
    public void scanWithBluetoothOffAsksToTurnItOn() {
        shadowOf(adapter).setEnabled(false);
        printer.startScan(JavaOnlyMap.of(), new Result().promise());
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, asked.getAction());
        assertFalse(adapter.isDiscovering());
    }

    @Test
    public void stopScanAndDisconnectSettleTheirPromises() {
        Result stopped = new Result();
        printer.stopScan(JavaOnlyMap.of(), stopped.promise());
        // stopScan only has to settle, whatever its value, while disconnectPrinter must resolve
        // with true even when nothing is connected.
        assertTrue(stopped.settled);
        Result disconnected = new Result();
        printer.disconnectPrinter(disconnected.promise());
        assertEquals(true, disconnected.value);
    }

    @Test
    public void rasterIsOneBitADarkDotMostSignificantFirstInWholeBytes() throws Exception {
        // Ten pixels a row pad to two bytes. Row 0 gives 0x80 for pixel 0 and 0x40 for pixel 9,
        // because grey 0x7F counts as dark. Row 1 gives 0x00, because grey 0x80 counts as light,
        // then 0x80 for pixel 8. So the dark cut-off lies between 0x7F and 0x80.
        Bitmap b = Bitmap.createBitmap(10, 2, Bitmap.Config.ARGB_8888);
        b.setPixel(0, 0, Color.BLACK);
        b.setPixel(9, 0, 0xFF7F7F7F);
        b.setPixel(1, 1, 0xFF808080);
        b.setPixel(8, 1, Color.BLACK);
        b.setPixel(9, 1, Color.WHITE);
        // Unset pixels are transparent: no dot.
        assertArrayEquals(new byte[] {(byte) 0x80, 0x40, 0x00, (byte) 0x80}, BitmapUtils.composeBitmap(b));

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Called this way, printImage writes the header with 2 bytes, 2 rows and 1, then each
        // raster byte complemented: 0x80 to 0x7F, 0x40 to 0xBF, 0x00 to 0xFF.
        BitmapUtils.printImage(null, out, "BITMAP 0,0,0,0", b, true);
        ByteArrayOutputStream expected = new ByteArrayOutputStream();
        expected.write("BITMAP 0,0,2,2,1,".getBytes("GBK"));
        expected.write(new byte[] {0x7F, (byte) 0xBF, (byte) 0xFF, 0x7F});
        assertArrayEquals(expected.toByteArray(), out.toByteArray());
    }

    @Test
    public void blePrinterConnectsReportsItsStatusAndDisconnects() {
        Result connect = new Result();
        printer.connectPrinter(JavaOnlyMap.of("udid", MAC), connect.promise());
        // connectPrinter has opened a GATT to MAC. The test then gives it a service and reports
        // the link as up.
        BluetoothGatt gatt = shadowOf(adapter.getRemoteDevice(MAC)).getBluetoothGatts().get(0);
        shadowOf(gatt).addDiscoverableService(
                new BluetoothGattService(UUID.randomUUID(), BluetoothGattService.SERVICE_TYPE_PRIMARY));
        shadowOf(gatt).notifyConnection(MAC);
        // The connect promise is read only after the posted callbacks have run on the main looper.
        idle();
        assertEquals("success", field(connect, "type"));
        assertEquals("true", status());

        Result cancel = new Result();
        printer.cancelConnectPrinter(JavaOnlyMap.of(), cancel.promise());
        idle();
        assertEquals("fail", field(cancel, "type"));
        assertEquals("false", status());
        assertTrue(shadowOf(gatt).isClosed());
    }

    @Test
    public void bleConnectFailsWhenTheLinkDropsOrTheAddressIsBad() {
        Result dropped = new Result();
        printer.connectPrinter(JavaOnlyMap.of("udid", MAC), dropped.promise());
        // A disconnect reported with this status while connecting makes the pending connect fail.
        shadowOf(adapter.getRemoteDevice(MAC)).simulateGattConnectionChange(133, BluetoothProfile.STATE_DISCONNECTED);
        idle();
        assertEquals("fail", field(dropped, "type"));

        Result bad = new Result();
        // An address that is not a MAC also fails, and the status still reads false afterwards.
        printer.connectPrinter(JavaOnlyMap.of("udid", "printer-1"), bad.promise());
        idle();
        assertEquals("fail", field(bad, "type"));
        assertEquals("false", status());
    }

    /** Resolved value of a promise, or null while unsettled. */
    private static final class Result {
        Object value;
        boolean settled;

        PromiseImpl promise() {
            // Keeps only the first argument of the callback. settled records that it ran, even
            // when that argument is null.
            return new PromiseImpl(args -> {
                value = args[0];
                settled = true;
            });
        }
    }

    private static String field(Result r, String key) {
        // The cast works on null, but getString then fails, so only call this after the promise
        // has settled.
        return ((ReadableMap) r.value).getString(key);
    }

    private static void assertPrintResult(Result r, String type, String successCount, String failCount) {
        // Every print job resolves a map holding status "print", the outcome type, and both counts
        // as strings.
        assertEquals("print", field(r, "status"));
        assertEquals(type, field(r, "type"));
        assertEquals(successCount, field(r, "successCount"));
        assertEquals(failCount, field(r, "failCount"));
    }

    private String status() {
        Result r = new Result();
        // The result is read right after the call, so connectStatus must settle before it returns.
        printer.connectStatus(JavaOnlyMap.of(), r.promise());
        return field(r, "status");
    }

    private static JavaOnlyMap cmd(String head, String body) {
        // The foot is always "F", so every command that prints fully ends its output with F.
        return JavaOnlyMap.of("head", head, "body", body, "foot", "F");
    }

    private static JavaOnlyMap job(Object... cmds) {
        // Every job targets MAC, the address that seedSocket stands for.
        return JavaOnlyMap.of("cmd", JavaOnlyArray.of(cmds), "printInfo", JavaOnlyMap.of("udid", MAC));
    }

    private void found(String mac, String name, int type) {
        BluetoothDevice device = adapter.getRemoteDevice(mac);
        shadowOf(device).setName(name);
        shadowOf(device).setType(type);
        // The found broadcast goes through the activity, and the looper is idled so the module's
        // receiver has run before any assertion.
        activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        idle();
    }

    /** Payloads of the device events sent under this name. */
    private static List<String> events(String name) {
        List<String> payloads = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("RNDeviceEvent")) {
            // Events are logged as the name, a space and the payload. Including the space keeps
            // one name from matching a longer one.
            if (item.msg.startsWith(name + " ")) {
                payloads.add(item.msg.substring(name.length() + 1));
            }
        }
        return payloads;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The printer's side of the socket SppUtils opens: reads all it is sent until it closes. */
    private static Thread playPrinter(ByteArrayOutputStream printed, BluetoothSocket[] socket) {
        Thread t = new Thread(() -> {
            try {
                // Polls every 5 ms until SppUtils has stored a socket, then takes that socket.
                while ((socket[0] = (BluetoothSocket) getStatic(SppUtils.class, "socket")) == null) {
                    Thread.sleep(5);
                }
                // The sink yields what the module writes. The loop ends on end of stream or an
                // exception, which the close in disconnectPrinter brings about.
                InputStream in = shadowOf(socket[0]).getOutputStreamSink();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    printed.write(buf, 0, n);
                }
            } catch (Exception ignored) {
                // The stream ended.
            }
        });
        // A daemon thread, so a printer side that never sees a socket does not keep the test JVM
        // alive.
        t.setDaemon(true);
        t.start();
        return t;
    }

    /**
     * A socket to MAC already opened by an earlier print, as SppUtils keeps it, recording each
     * write; connecting it fails with connectError when that is not null.
     */
    private List<byte[]> seedSocket(IOException connectError) throws Exception {
        List<byte[]> writes = new ArrayList<>();
        // Built without a device, so the socket does only what the shadow is told to do.
        BluetoothSocket socket = Shadow.newInstanceOf(BluetoothSocket.class);
        shadowOf(socket).setOutputStream(new PipedOutputStream() {
            // Each chunk is copied into its own list entry, so tests can count and size the
            // writes. flush does nothing because nothing is piped.
            @Override
            public void write(byte[] b, int off, int len) {
                writes.add(Arrays.copyOfRange(b, off, off + len));
            }

            @Override
            public void flush() {
            }
        });
        if (connectError != null) {
            // The shadow throws the set exception when a closed socket is connected.
            shadowOf(socket).setConnectException(connectError);
            socket.close();
        }
        setStatic(SppUtils.class, "socket", socket);
        return writes;
    }

    private static String joined(List<byte[]> writes) throws Exception {
        StringBuilder s = new StringBuilder();
        for (byte[] w : writes) {
            // Each write is decoded as GBK, so Chinese text reads back as it was written. A
            // character split across two writes would decode wrongly.
            s.append(new String(w, "GBK"));
        }
        return s.toString();
    }

    private static Object getStatic(Class<?> c, String name) throws Exception {
        // Reflection reaches the private static fields, and the null target selects the static
        // value.
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    private static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}
