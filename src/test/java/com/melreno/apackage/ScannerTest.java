/*
 * Drives the scanner native module under Robolectric. Each test starts the main activity, takes
 * the module from its live React context, opens or stops listening, then sends broadcast intents
 * and idles the main looper so the receivers run. The events the module emits are read back from
 * log lines under the RNDeviceEvent tag, each an event name, a space and a JSON payload, and are
 * parsed in emission order. Logs are reset before every test, so no test sees another's events.
 * The last test calls the receiver's pattern checks directly, with no broadcast.
 */
package com.melreno.apackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.melreno.apackage.broadcasts.ScanBroadCastReciver;
import com.melreno.apackage.config.ConstantUtil;
import com.melreno.apackage.react.modules.HkUtils;
import com.melreno.apackage.utils.FileUtils;
import com.melreno.apackage.utils.PreferenceUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The PDA scanner, from HkUtils and the scanner broadcasts to the events JS gets. */
@RunWith(RobolectricTestRunner.class)
public class ScannerTest {
    /**
     * Device name for the generic path, which listens on the built-in scanner actions; IDP5004
     * instead configures the scanner service and relies on the receiver declared in the manifest.
     */
    private static final String OTHER = "Other PDA";
    private MainActivity activity;
    private HkUtils hk;

    @Before
    public void setUp() {
        // The module lookup on the next line needs the React context to exist once setup() has run
        // create, start and resume.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        hk = (HkUtils) activity.getReactInstanceManager().getCurrentReactContext().getNativeModule("HkUtils");
        // Cleared after startup so that only this test's events are counted, since events() reads
        // everything logged under the tag.
        ShadowLog.reset();
    }

    private void send(Intent intent) {
        activity.sendBroadcast(intent);
        // Receivers registered at runtime are delivered through the main looper, so idling it
        // makes the module handle the scan, and log its events, before any assertion runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Extras come as alternating key and value pairs, so scan(a, "k1", "v1", "k2", "v2") sets
     * k1=v1 and k2=v2; an odd count throws ArrayIndexOutOfBoundsException on the last key.
     */
    private static Intent scan(String action, String... extras) {
        Intent intent = new Intent(action);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return intent;
    }

    /** Payloads of the device events of this name, in order. */
    private static List<JSONObject> events(String name) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("RNDeviceEvent")) {
            // Matching on the name plus a space keeps a longer event name that starts with this
            // one from being counted; the payload is everything after that space.
            if (item.msg.startsWith(name + " ")) {
                out.add(new JSONObject(item.msg.substring(name.length() + 1)));
            }
        }
        return out;
    }

    private static byte[] jpeg() {
        // An 8x8 bitmap compressed at quality 90 gives real JPEG bytes for the photo-saving path,
        // which the later FF D8 check relies on.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    @Test
    public void scannerBroadcastBecomesResultAndShelfEvents() throws Exception {
        hk.openBoardcast(JavaOnlyMap.of("deviceName", OTHER));
        // Three scans on one action: a mail number with a trailing newline, a shelf code in
        // digits-dash-digits form, and a code that matches neither. Only the first gives a result
        // event, only the second a shelf event, and the third is dropped.
        send(scan("com.android.server.scannerservice.broadcast", "scannerdata", "SF1234567890\n"));
        send(scan("com.android.server.scannerservice.broadcast", "scannerdata", "12-34"));
        send(scan("com.android.server.scannerservice.broadcast", "scannerdata", "AB12"));

        List<JSONObject> results = events("ScanView_result");
        assertEquals(1, results.size());
        // The trailing newline is stripped before the barcode is reported, and a scan without a
        // phone reports an empty phone.
        assertEquals("SF1234567890", results.get(0).getString("barcode"));
        assertEquals("", results.get(0).getString("phone"));
        assertEquals("barcode", results.get(0).getString("type"));
        List<JSONObject> shelf = events("ScanView_hj");
        assertEquals(1, shelf.size());
        assertEquals("12-34", shelf.get(0).getString("code"));
        assertEquals("hj", shelf.get(0).getString("type"));

        hk.stopBoardcast(JavaOnlyMap.of("deviceName", OTHER));
        // After the stop, the same action gives no new result event, which shows the receiver is
        // no longer listening.
        send(scan("com.android.server.scannerservice.broadcast", "scannerdata", "SF0000000001"));
        assertEquals(1, events("ScanView_result").size());
    }

    @Test
    public void givenListReplacesTheBuiltInActions() throws Exception {
        // A boardcastList replaces the built-in actions rather than adding to them. The
        // scannerservice scan sent next gives nothing, while the listed action, read through its
        // own extra key, gives the one result.
        hk.openBoardcast(JavaOnlyMap.of("deviceName", OTHER,
                "boardcastList", JavaOnlyArray.of("com.jt.jitu.scan_receive_scan_action")));
        send(scan("com.android.server.scannerservice.broadcast", "scannerdata", "SF1234567890"));
        send(scan("com.jt.jitu.scan_receive_scan_action", "JT_JITU_SCANDATA", "JT0001234567"));

        List<JSONObject> results = events("ScanView_result");
        assertEquals(1, results.size());
        assertEquals("JT0001234567", results.get(0).getString("barcode"));
    }

    @Test
    public void hikrobotScansArriveThroughTheManifestReceiver() throws Exception {
        // The image setting is opened first so that the JPEG sent with the scan is saved as an
        // input photo.
        PreferenceUtils.getInstance(activity).setInputGoodsImage("open");
        hk.setBoardcast(JavaOnlyMap.of("deviceName", "IDP5004"));
        hk.openBoardcast(JavaOnlyMap.of("deviceName", "IDP5004"));
        // Lists every intent the application sent, in order. setBoardcast's first intent tells the
        // scanner service the app id, and openBoardcast's last one launches the service.
        List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
        assertEquals("com.user.applicationid.set", sent.get(0).getAction());
        assertEquals("com.melreno.apackage", sent.get(0).getStringExtra("userappid"));
        assertEquals("com.pda.service.launch", sent.get(sent.size() - 1).getAction());

        // This device's scans come on their own action with barcode and ocrPhone extras. The test
        // registers no receiver, so delivery relies on the receiver declared in the manifest.
        Intent scan = scan("com.service.scanner.data", "barcode", "YT9876543210", "ocrPhone", "13812345678");
        scan.putExtra("jpegData", jpeg());
        send(scan);
        JSONObject result = events("ScanView_result").get(0);
        assertEquals("YT9876543210", result.getString("barcode"));
        assertEquals("13812345678", result.getString("phone"));

        // the photo is saved on a worker thread
        for (int i = 0; i < 100 && events("takePhoto").isEmpty(); i++) {
            Thread.sleep(50);
        }
        JSONObject photo = events("takePhoto").get(0);
        assertEquals("YT9876543210", photo.getString("mailNo"));
        File file = new File(photo.getString("path"));
        // Input photos go in the Dir_IN_PHOTO folder, named after the mail number with the suffix
        // _input.jpg.
        assertEquals(new File(FileUtils.getExternalStorageStatePath(ConstantUtil.Dir_IN_PHOTO),
                "YT9876543210_input.jpg"), file);
        byte[] saved = Files.readAllBytes(file.toPath());
        // FF D8 is the JPEG start-of-image marker, so the file holds the encoded picture that came
        // with the scan.
        assertTrue(saved.length > 2 && saved[0] == (byte) 0xFF && saved[1] == (byte) 0xD8);
    }

    @Test
    public void hikrobotSendsNoImagesWhenTheSettingIsClosed() {
        hk.setBoardcast(JavaOnlyMap.of("deviceName", "IDP5004"));
        // Index 2 is the third broadcast that setBoardcast sends. The default of true passed to
        // getBooleanExtra means a missing extra would fail, so the false status really comes from
        // the closed setting.
        Intent imageIntent = shadowOf(activity.getApplication()).getBroadcastIntents().get(2);
        assertEquals("com.service.scanner.sendimage", imageIntent.getAction());
        assertFalse(imageIntent.getBooleanExtra("status", true));
    }

    @Test
    public void repeatedPairIsDroppedUntilResetOrAValidPhone() throws Exception {
        hk.openBoardcast(JavaOnlyMap.of("deviceName", OTHER));
        // The OCR action uses the extra key barCode. Without an ocr extra the pair has an empty
        // phone.
        Intent noPhone = scan("com.ygf.scanner.ocr", "barCode", "SF1234567890");
        send(noPhone);
        // Sending the identical barcode and phone pair twice gives one event, because the receiver
        // drops a repeat of the last pair.
        send(noPhone);
        assertEquals(1, events("ScanView_result").size());

        // The reset clears the remembered pair, so the same pair is accepted once more and the
        // count goes to 2.
        hk.resetBoardcastScanData();
        send(noPhone);
        assertEquals(2, events("ScanView_result").size());

        // the same barcode with another phone is another pair
        Intent withPhone = scan("com.ygf.scanner.ocr", "barCode", "SF1234567890", "ocr", "13812345678");
        // The first send is a new pair and emits, taking the count to 3. The second repeats that
        // pair and is dropped, so the count stays at 3.
        send(withPhone);
        send(withPhone);
        assertEquals(3, events("ScanView_result").size());
    }

    @Test
    public void photoFolderFollowsTheSettingAndImageType() throws Exception {
        hk.openBoardcast(JavaOnlyMap.of("deviceName", OTHER));
        PreferenceUtils prefs = PreferenceUtils.getInstance(activity);
        Intent image = scan("com.ygf.scanner.image", "barcode", "SF1234567890");
        image.putExtra("jpegData", jpeg());

        // With the input image setting closed, no photo is saved and no takePhoto event is
        // emitted.
        prefs.setInputGoodsImage("close");
        send(image);
        assertTrue(events("takePhoto").isEmpty());

        // Image type outGood saves the photo under Dir_OUT_PHOTO as barcode_outGood.jpg, even
        // though the input setting is still closed.
        prefs.setImageType("outGood");
        send(image);
        File out = new File(events("takePhoto").get(0).getString("path"));
        assertEquals(new File(FileUtils.getExternalStorageStatePath(ConstantUtil.Dir_OUT_PHOTO),
                "SF1234567890_outGood.jpg"), out);
        assertTrue(out.length() > 0);
    }

    @Test
    public void mailNumberAndPhonePatterns() {
        // The pattern checks need no context, so a receiver built directly is enough.
        ScanBroadCastReciver r = new ScanBroadCastReciver();
        // checkMailNo accepts eight letters and digits, and dashed codes as short as 1-2. It
        // rejects seven characters and any underscore.
        assertTrue(r.checkMailNo("SF12345678"));
        assertTrue(r.checkMailNo("JD-0001-23"));
        assertTrue(r.checkMailNo("1-2"));
        assertFalse(r.checkMailNo("SF12345"));
        assertFalse(r.checkMailNo("SF_12345678"));
        // hjCheckMailNo wants at most three digits, a dash, then digits. So 999-999 passes, 1000-1
        // fails on its four leading digits, and a plain mail number fails.
        assertTrue(r.hjCheckMailNo("999-999"));
        assertFalse(r.hjCheckMailNo("1000-1"));
        assertFalse(r.hjCheckMailNo("SF12345678"));

        // checkPhone accepts 11-digit mobiles starting with 13, 11-digit numbers starting with 0,
        // a ten-digit 400 number and a masked 138****5678. It rejects a 12 prefix, a ten-digit
        // mobile and an empty string.
        assertTrue(r.checkPhone("13812345678"));
        assertTrue(r.checkPhone("01012345678"));
        assertTrue(r.checkPhone("4001234567"));
        assertTrue(r.checkPhone("138****5678"));
        assertFalse(r.checkPhone("12812345678"));
        assertFalse(r.checkPhone("1381234567"));
        assertFalse(r.checkPhone(""));
    }
}
