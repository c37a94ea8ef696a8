/*
 * Creates the SMS template editor through the host's view manager, as React would, and sets its
 * "sms" prop to a JSON string of professional, actionType, isArriveStation and templateContent.
 * Every content change is expected to reach JS as an sms_edit_content event, read back from the
 * last RNDeviceEvent log line. Token buttons insert braced placeholders at the cursor. StringUtils
 * turns each braced token into an ImageSpan, which the tests check by comparing the sorted
 * start-end ranges. Which buttons show depends on the three prop fields, and one test checks this
 * case by case.
 */
package com.melreno.apackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.melreno.apackage.react.views.SmstemplateView;
import com.melreno.apackage.utils.StringUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The SMS template editor view, as the host creates it and JS sets its "sms" prop. */
@RunWith(RobolectricTestRunner.class)
public class SmsTemplateViewTest {
    private MainActivity activity;
    private ReactApplicationContext reactContext;

    @Before
    public void startHost() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        reactContext = (ReactApplicationContext)
                activity.getReactInstanceManager().getCurrentReactContext();
    }

    @SuppressWarnings("unchecked")
    private LinearLayout render(String professional, String actionType, String isArriveStation,
            String content) throws Exception {
        ViewManager<LinearLayout, ?> manager =
                activity.getReactInstanceManager().getViewManager("SmstemplateView");
        // Each call makes a new view, so two renders give independent instances from the one
        // manager.
        LinearLayout view = manager.createView(new ThemedReactContext(reactContext, activity));
        setSms(view, professional, actionType, isArriveStation, content);
        return view;
    }

    private void setSms(LinearLayout view, String professional, String actionType,
            String isArriveStation, String content) throws Exception {
        // tempType is fixed at 1 and the rest come from the arguments. The whole object is sent as
        // a single JSON string prop.
        String sms = new JSONObject().put("professional", professional).put("tempType", "1")
                .put("actionType", actionType).put("templateContent", content)
                .put("isArriveStation", isArriveStation).toString();
        activity.getReactInstanceManager().getViewManager("SmstemplateView")
                .updateProperties(view, JavaOnlyMap.of("sms", sms));
    }

    private static String lastEmittedContent() throws Exception {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("RNDeviceEvent");
        // Only the last log line is read, so it has to be the edit event; the assertion message
        // shows what was logged instead.
        String msg = logs.get(logs.size() - 1).msg;
        assertTrue(msg, msg.startsWith("sms_edit_content "));
        return new JSONObject(msg.substring("sms_edit_content ".length())).getString("content");
    }

    private static List<String> spanRanges(Spanned text) {
        List<String> ranges = new ArrayList<>();
        for (ImageSpan span : text.getSpans(0, text.length(), ImageSpan.class)) {
            ranges.add(text.getSpanStart(span) + "-" + text.getSpanEnd(span));
        }
        // Ranges are sorted as strings, so "15-23" comes before "2-15"; the expected lists are
        // written in that order.
        ranges.sort(null);
        return ranges;
    }

    @Test
    public void templateLoadsAndButtonsInsertTokensAtCursor() throws Exception {
        LinearLayout view = render("0", "sms", "true", "单号{mailNo}到了");
        EditText et = view.findViewById(R.id.et_content);
        assertEquals("单号{mailNo}到了", et.getText().toString());
        // After loading, the cursor is at the end of the text, and the loaded content is emitted
        // once.
        assertEquals(et.length(), et.getSelectionStart());
        assertEquals("单号{mailNo}到了", lastEmittedContent());

        // The phone button inserts {mobile} at the end cursor. Then, with the cursor at 2, the
        // 13-character cabinet token lands at 2-15, {mailNo} shifts to 15-23 and {mobile} sits at
        // 25-33.
        view.findViewById(R.id.tv_phone).performClick();
        et.setSelection(2);
        view.findViewById(R.id.tv_open_cabinet_code).performClick();

        String expected = "单号{CabinetCode}{mailNo}到了{mobile}";
        assertEquals(expected, et.getText().toString());
        assertEquals(expected, lastEmittedContent());
        assertEquals(Arrays.asList("15-23", "2-15", "25-33"), spanRanges(et.getText()));
    }

    @Test
    public void updatingOneOfTwoViewsChangesOnlyItAndEachEditEmitsOnce() throws Exception {
        LinearLayout first = render("0", "sms", "true", "A");
        LinearLayout second = render("0", "sms", "true", "B");
        // Professional 1 on the first view shows its frame code button and replaces its text,
        // while the second view keeps B.
        setSms(first, "1", "sms", "true", "C");
        EditText et = first.findViewById(R.id.et_content);
        assertEquals("C", et.getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_frame_code).getVisibility());
        assertEquals("B", ((EditText) second.findViewById(R.id.et_content)).getText().toString());

        // Logs are cleared so that the emissions from this one edit can be counted on their own.
        ShadowLog.clear();
        first.findViewById(R.id.tv_phone).performClick();
        assertEquals("C{mobile}", et.getText().toString());
        // One inserted token gives exactly one event, and only for the view that changed.
        assertEquals(1, ShadowLog.getLogsForTag("RNDeviceEvent").size());
    }

    @Test
    public void templateViewLaysOutItsTemplate() {
        // Built directly with the activity rather than through the manager, to check that its
        // layout gives the first child a height.
        SmstemplateView view = new SmstemplateView(activity);
        // The width is exactly 480 and the height unspecified, so the measured height is what the
        // content asks for.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        view.layout(0, 0, 480, view.getMeasuredHeight());
        assertTrue(view.getChildAt(0).getHeight() > 0);
    }

    @Test
    public void buttonsFollowProfessionalActionAndStation() throws Exception {
        // professional, actionType, isArriveStation -> frame code, take code, retention time shown
        String[][] cases = {
                {"1", "sms", "false", "VGV"}, {"0", "sms", "true", "GVG"},
                {"2", "notice", "false", "GVG"}, {"1", "sms", "False", "VGG"}};
        // In these cases frame code shows only for professional 1 and take code only for the
        // others. Retention time shows only when isArriveStation is "false" in lowercase; the
        // capitalized False hides it.
        for (String[] c : cases) {
            LinearLayout view = render(c[0], c[1], c[2], "");
            String shown = "";
            for (int id : new int[]{R.id.tv_frame_code, R.id.tv_take_code, R.id.tv_zhiliu}) {
                shown += view.findViewById(id).getVisibility() == View.VISIBLE ? "V" : "G";
            }
            assertEquals(Arrays.toString(c), c[3], shown);
        }
    }

    @Test
    public void everyBracedTokenGetsAnIconSpan() {
        // {mailNo} appears twice with an a between, followed by four more tokens. The a at index 8
        // stays plain, so the spans are 0-8, 9-17, and then back to back up to 68.
        String text = "{mailNo}a{mailNo}{CabinetAddress}{address}{frameCode}{retentionTime}";
        Spanned spanned = StringUtils.getInstance(reactContext).getSmsTemplateContentSpannable(text);
        assertEquals(text, spanned.toString());
        assertEquals(Arrays.asList("0-8", "17-33", "33-42", "42-53", "53-68", "9-17"),
                spanRanges(spanned));
        // Each icon's height is scaled to the textSizeMedium dimension, checked on the first span
        // at 0-8.
        int height = (int) reactContext.getResources().getDimension(R.dimen.textSizeMedium);
        ImageSpan span = spanned.getSpans(0, 8, ImageSpan.class)[0];
        assertEquals(height, span.getDrawable().getBounds().height());
    }
}
