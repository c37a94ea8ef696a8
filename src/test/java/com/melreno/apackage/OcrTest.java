/*
 * Tests the express-receipt OCR code in two halves. The first half builds MainActivity and shows
 * three things: PredictorWrapper's licence and model init both return false, a refused init does
 * not keep its lock, and Predictor.predict throws IlleagleLicense without a licence. The second
 * half feeds plain strings and hand-built Response boxes to ExpressReceiptResult's static helpers.
 * It pins down which phone and express numbers are picked out, and how the boxes are split into an
 * upper and a lower row.
 */
package com.melreno.apackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.baidu.vis.ocrexpressreceipt.ExpressReceiptResult;
import com.baidu.vis.ocrexpressreceipt.ExpressResponse;
import com.baidu.vis.ocrexpressreceipt.Predictor;
import com.baidu.vis.ocrexpressreceipt.Response;
import com.baidu.vis.ocrexpressreceipt.SDKExceptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Collections;

/**
 * Express-receipt OCR. The OCR package is instrumented so its native methods answer
 * defaults instead of failing to link, and the licence check itself is reached.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.baidu.vis.ocrexpressreceipt")
public class OcrTest {

    @Test
    public void licenceIsRefusedSoNoModelLoads() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(PredictorWrapper.initLicense(activity));
        // refused by the licence check, not by a missing native library
        assertTrue(ShadowLog.getLogsForTag("Predictor").get(0).msg.startsWith("ErrorMsg"));
        assertFalse(PredictorWrapper.initModel(activity));
        // the refused model init leaves the lock free for another thread
        Thread other = new Thread(() -> PredictorWrapper.initLicense(activity));
        other.start();
        other.join(5000);
        assertFalse(other.isAlive());
        try {
            // A 20 x 20 bitmap and a rectangle covering all of it are enough here, because the
            // call must throw rather than return.
            Predictor.getInstance().predict(activity, Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888),
                    new Rect(0, 0, 20, 20), 1, true);
            fail("predict ran without a licence");
        } catch (SDKExceptions.IlleagleLicense expected) {
        }
    }

    @Test
    public void phoneNumbersFromOcrText() {
        // An 11-digit run beginning 13 comes back whole, as a one-element list.
        assertEquals(Collections.singletonList("13800138000"), ExpressReceiptResult.hasPhoneNumber("13800138000"));
        // a '-' within the first digits is skipped, 'B' reads as 8
        assertEquals(Collections.singletonList("01012345678"), ExpressReceiptResult.hasPhoneNumber("010-12345678"));
        assertEquals(Collections.singletonList("13880138000"), ExpressReceiptResult.hasPhoneNumber("138B0138000"));
        // Numbers separated by a space come back in text order, one entry each.
        assertEquals(Arrays.asList("13800138000", "13900139000"),
                ExpressReceiptResult.hasPhoneNumber("13800138000 13900139000"));
        assertEquals(Collections.singletonList("4001234567"), ExpressReceiptResult.hasPhoneNumber("4001234567"));
        // An 11-digit run starting 23 and a 6-digit run both give an empty list, not null.
        assertTrue(ExpressReceiptResult.hasPhoneNumber("23800138000").isEmpty());
        assertTrue(ExpressReceiptResult.hasPhoneNumber("138001").isEmpty());
        // a second stray character ends the search
        assertTrue(ExpressReceiptResult.hasPhoneNumber("Tel13800138000").isEmpty());
    }

    @Test
    public void expressNumbersFromOcrText() {
        // Two capital letters followed by ten digits are taken as the express number, and the
        // trailing " x" is left out.
        assertEquals("AB1234567890", ExpressReceiptResult.hasExpressNumber("AB1234567890 x"));
        // Eight or fifteen digits after the letters, or lower-case letters, give the empty string
        // rather than null.
        assertEquals("", ExpressReceiptResult.hasExpressNumber("AB12345678"));
        assertEquals("", ExpressReceiptResult.hasExpressNumber("AB123456789012345"));
        assertEquals("", ExpressReceiptResult.hasExpressNumber("ab1234567890"));
    }

    /**
     * Builds a box 100 wide and 10 high whose top edge sits at top. Only the text, the score and
     * the vertical position differ from box to box.
     */
    private static Response box(String text, float top, float score) {
        Response r = new Response();
        r.result = text;
        r.total_score = score;
        r.x1 = 0;
        r.y1 = top;
        r.x2 = 100;
        r.y2 = top;
        r.x3 = 100;
        r.y3 = top + 10;
        r.x4 = 0;
        r.y4 = top + 10;
        return r;
    }

    @Test
    public void responsesAreSortedIntoRowsAndNumbers() {
        ExpressResponse response = new ExpressResponse();
        // lower row first: the rows are swapped so that phoneNumbers1 is the upper one
        response.textResponses.add(box("13900139000", 100, 1.2f));
        response.textResponses.add(box("YT1234567890123", 50, 0));
        response.textResponses.add(box("13800138000", 20, 0));
        response.textResponses.add(box("13700137000", 22, 0));
        response.textResponses.add(box("13600136000", 200, 0));
        response.codeResponses.add(box("123456789012", 0, 0));
        response.codeResponses.add(box("12345678901", 0, 0));

        ExpressReceiptResult result = ExpressReceiptResult.fromExpressReponse(response, null);
        // quality_score is static, and here it ends as 1.2, the only non-zero score among the
        // boxes.
        assertEquals(1.2f, ExpressReceiptResult.quality_score, 0);
        assertTrue(result.predictorOK);
        assertEquals(Arrays.asList("13800138000", "13700137000"), texts(result.phoneNumbers1));
        assertEquals(Collections.singletonList("13900139000"), texts(result.phoneNumbers2));
        assertEquals(Collections.singletonList("YT1234567890123"), texts(result.expressNumbers_ocr));
        // Of the two barcodes, only the 12-digit one is kept, and the 11-digit one is dropped.
        assertEquals(Collections.singletonList("123456789012"), texts(result.expressNumbers_barcode));

        ExpressResponse failed = new ExpressResponse();
        failed.textResponses.add(box("5", 0, 0));
        // With only the text "5", predictorOK comes back false.
        assertFalse(ExpressReceiptResult.fromExpressReponse(failed, null).predictorOK);
    }

    @Test
    public void twoNumbersOnOneTextAreBothKept() {
        ExpressResponse response = new ExpressResponse();
        response.textResponses.add(box("13800138000 13900139000", 20, 0));
        // One box that holds two numbers adds two entries, each carrying just its own number as
        // result.
        assertEquals(Arrays.asList("13800138000", "13900139000"),
                texts(ExpressReceiptResult.fromExpressReponse(response, null).phoneNumbers1));
    }

    /**
     * Maps boxes to their result text so that lists of Response can be compared with lists of
     * strings by value.
     */
    private static java.util.List<String> texts(java.util.List<Response> list) {
        java.util.List<String> out = new java.util.ArrayList<>();
        for (Response r : list) {
            out.add(r.result);
        }
        return out;
    }
}
