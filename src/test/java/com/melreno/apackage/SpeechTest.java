/*
 * Tests the speech modules of the React instance inside a Robolectric MainActivity: iFlytek
 * dictation through IFlytekVoiceUtils, Baidu recognition through SpeechRecognitionUtils and
 * SpeechRecogUtils, and JsonParser.parseIatResult. Each test calls module methods and then plays
 * the engine's side by calling listeners directly. The iFlytek listener comes from the recognizer
 * that SpeechRecognizer.getRecognizer() returns. The Baidu side goes through the engine in
 * EventManagerFactory.last, whose recorded commands show what the module sent. What reaches JS is
 * read back from RNDeviceEvent log lines through events(), promise outcomes from settled, and
 * permission prompts are answered through answerPermissions.
 */
package com.melreno.apackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.baidu.speech.EventManagerFactory;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.PromiseImpl;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.melreno.apackage.react.modules.IFlytekVoiceUtils;
import com.melreno.apackage.react.modules.speech.SpeechRecogUtils;
import com.melreno.apackage.react.modules.speech.SpeechRecognitionUtils;
import com.melreno.apackage.utils.JsonParser;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** iFlytek dictation and Baidu recognition, the services played through the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class SpeechTest {
    private MainActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // The recognizer is reached through a static getter, so one left listening would carry
        // into the next test; the tests also check that it is null after stop.
        SpeechRecognizer rec = SpeechRecognizer.getRecognizer();
        if (rec != null) {
            rec.destroy();
        }
    }

    private NativeModule module(String name) {
        return activity.getReactInstanceManager().getCurrentReactContext().getNativeModule(name);
    }

    /** Values the promises handed out so far were settled with. */
    private final List<Object> settled = new ArrayList<>();

    private PromiseImpl promise() {
        return new PromiseImpl(args -> settled.add(args[0]));
    }

    private void grant(String... permissions) {
        // Grants at the application level, so permission checks made afterwards pass; it does not
        // answer a request that is already pending.
        shadowOf(activity.getApplication()).grantPermissions(permissions);
    }

    /** The system hands on the user's answer to the last permission request, alike for each permission. */
    private void answerPermissions(int result) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The same result is filled in for every requested permission.
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, result);
        Intent answer = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        // Dispatching an activity result under the requestPermissions prefix is how Activity
        // routes a permission answer to onRequestPermissionsResult. The request code must be the
        // one the module asked with.
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode,
                Activity.RESULT_OK, answer);
    }

    /** Payloads of the device events of that name, in order. */
    private static List<String> events(String name) {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("RNDeviceEvent")) {
            // Matching the name plus a space keeps one event name from matching another name that
            // starts with it; "onBeginOfSpeech {...}" yields "{...}".
            if (item.msg.startsWith(name + " ")) {
                out.add(item.msg.substring(name.length() + 1));
            }
        }
        return out;
    }

    private static String iat(String... words) {
        StringBuilder ws = new StringBuilder();
        for (String w : words) {
            // Commas go only between word entries, and words are inserted unescaped, so they must
            // hold no quote or backslash. iat("你好", "世界") gives two ws entries, each with one cw
            // candidate.
            ws.append(ws.length() == 0 ? "" : ",").append("{\"cw\":[{\"w\":\"").append(w).append("\",\"sc\":0}]}");
        }
        return "{\"sn\":1,\"ls\":false,\"ws\":[" + ws + "]}";
    }

    private static void deliver(String event, String json) {
        // Goes to the engine created last, so a module must have created one first; data is null,
        // and offset and length are 0.
        EventManagerFactory.last.deliver(event, json, null, 0, 0);
    }

    private static String finalResult(String text) {
        // The same text goes into results_recognition and best_result, marked final_result with
        // error 0.
        return "{\"results_recognition\":[\"" + text + "\"],\"result_type\":\"final_result\",\"best_result\":\""
                + text + "\",\"error\":0}";
    }

    private static String lastCommand() {
        List<String> commands = EventManagerFactory.last.commands;
        // Fails with an index error if the engine has received no command yet.
        return commands.get(commands.size() - 1);
    }

    private static JSONObject startParams() throws Exception {
        String cmd = lastCommand();
        assertTrue(cmd, cmd.startsWith("asr.start "));
        // Everything after the command name is the JSON the module sent as start parameters.
        return new JSONObject(cmd.substring("asr.start ".length()));
    }

    @Test
    public void iflytekDictationSendsTextAndVolumeAndKeepsListeningUntilStop() throws Exception {
        // Both permissions are granted up front, so start needs no prompt.
        grant(Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION);
        IFlytekVoiceUtils voice = (IFlytekVoiceUtils) module("IFlytekVoiceUtils");
        voice.startRecognition(JavaOnlyMap.of(), promise());

        SpeechRecognizer rec = SpeechRecognizer.getRecognizer();
        assertTrue(rec.isListening());
        // A volume of 12 must reach JS as the volume field of SpeechRecognition_volume.
        rec.getListener().onVolumeChanged(12, new byte[4]);
        // The result is flagged as the last one, which ends the session; in continuous mode the
        // module must start listening again, as checked below.
        rec.endSession().onResult(new RecognizerResult(iat("你好", "世界")), true);

        assertEquals("12", new JSONObject(events("SpeechRecognition_volume").get(0)).getString("volume"));
        // The two words of the iat payload are joined without a separator.
        assertEquals("你好世界", new JSONObject(events("onSpeechRecognitionText").get(0)).getString("value"));
        assertTrue("continuous mode listens again", rec.isListening());

        voice.stopRecognition(JavaOnlyMap.of(), promise());
        assertFalse(rec.isListening());
        // stop must also destroy the recognizer, since getRecognizer() gives null afterwards.
        assertNull(SpeechRecognizer.getRecognizer());
        // Only start and stop settle promises; the volume and result callbacks settle none.
        assertEquals("start and stop settle their promises", 2, settled.size());
    }

    @Test
    public void iflytekDictationStartsOnceTheUserGrantsRecording() {
        IFlytekVoiceUtils voice = (IFlytekVoiceUtils) module("IFlytekVoiceUtils");
        // No permission is granted yet, so start must ask for permission instead of listening.
        voice.startRecognition(JavaOnlyMap.of(), promise());
        // The permissions are granted before the answer arrives, so a re-check in the result
        // handler passes.
        grant(Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION);
        answerPermissions(PackageManager.PERMISSION_GRANTED);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(SpeechRecognizer.getRecognizer().isListening());
    }

    @Test
    public void iflytekErrorTwoEndsDictationOtherErrorsRestartAndNoPermissionOnlyToasts() {
        IFlytekVoiceUtils voice = (IFlytekVoiceUtils) module("IFlytekVoiceUtils");
        voice.startRecognition(JavaOnlyMap.of(), promise());
        // Denying every requested permission only shows the toast.
        answerPermissions(PackageManager.PERMISSION_DENIED);
        assertEquals("请在设置中允许启用录音功能", ShadowToast.getTextOfLatestToast());
        // The request covered two permissions.
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestedPermissions.length);
        // A recognizer exists but is not listening after the denial.
        assertFalse(SpeechRecognizer.getRecognizer().isListening());
        voice.stopRecognition(JavaOnlyMap.of(), promise());

        // With recording granted but location not, start still prompts; after another denial, the
        // recognizer below comes from this start.
        grant(Manifest.permission.RECORD_AUDIO);
        voice.startRecognition(JavaOnlyMap.of(), promise());
        answerPermissions(PackageManager.PERMISSION_DENIED);
        SpeechRecognizer rec = SpeechRecognizer.getRecognizer();
        // Error 10118 restarts listening.
        rec.endSession().onError(new SpeechError(10118, "您好像没有说话哦"));
        assertTrue(rec.isListening());
        // Error 2 ends dictation.
        rec.endSession().onError(new SpeechError(2, "识别错误"));
        assertFalse(rec.isListening());
        // Neither error sends text to JS.
        assertTrue(events("onSpeechRecognitionText").isEmpty());
    }

    @Test
    public void baiduRecognitionStartsWithStoredParamsAndSendsBeginTextVolume() throws Exception {
        // The module reads its parameters from the default preferences. pid is stored as a string
        // and the endpoint timeout as an int, and both must reach asr.start as numbers.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString("pid", "1537").putInt("vad.endpoint-timeout", 800).apply();
        SpeechRecognitionUtils speech = (SpeechRecognitionUtils) module("SpeechRecognitionUtils");
        speech.startRecognition(JavaOnlyMap.of());

        JSONObject params = startParams();
        assertEquals(1537, params.getInt("pid"));
        assertEquals(800, params.getInt("vad.endpoint-timeout"));
        // Volume events are requested in the start parameters.
        assertTrue(params.getBoolean("accept-audio-volume"));

        deliver("asr.ready", "{}");
        deliver("asr.begin", "{}");
        deliver("asr.volume", "{\"volume-percent\":40,\"volume\":900}");
        // A partial_result is not forwarded; only the final result below produces text, as the
        // count of 1 shows.
        deliver("asr.partial", "{\"results_recognition\":[\"打\"],\"result_type\":\"partial_result\"}");
        // The final text ends with a Chinese full stop, which the module strips, so "打开。" reaches
        // JS as "打开".
        deliver("asr.partial", finalResult("打开。"));
        assertEquals("yes", new JSONObject(events("onBeginOfSpeech").get(0)).getString("beginOfSpeech"));
        // volume-percent (40), not the raw volume (900), is what goes to JS.
        assertEquals(40, new JSONObject(events("SpeechRecognition_volume").get(0)).getInt("volume"));
        assertEquals(1, events("onSpeechRecognitionText").size());
        assertEquals("打开", new JSONObject(events("onSpeechRecognitionText").get(0)).getString("value"));

        int sent = EventManagerFactory.last.commands.size();
        // asr.exit must make the module send exactly one new asr.start.
        deliver("asr.exit", "{}");
        assertEquals("idle engine listens again", sent + 1, EventManagerFactory.last.commands.size());
        startParams();

        speech.stopRecognition();
        // Stop sends a cancel with empty params and unregisters the module's listener.
        assertTrue(EventManagerFactory.last.commands.contains("asr.cancel {}"));
        assertTrue(EventManagerFactory.last.listeners.isEmpty());
    }

    @Test
    public void speechRecogUtilsModesAndAccumulatedSentence() throws Exception {
        SpeechRecogUtils speech = (SpeechRecogUtils) module("SpeechRecogUtils");
        speech.startLongSpeech(JavaOnlyMap.of());
        // Long speech sets vad.endpoint-timeout to 0.
        assertEquals(0, startParams().getInt("vad.endpoint-timeout"));
        speech.startVadTouch(JavaOnlyMap.of());
        assertTrue(startParams().getBoolean("touch"));
        // Both checks read the same last command: touch mode leaves the timeout out.
        assertFalse(startParams().has("vad.endpoint-timeout"));

        deliver("asr.partial", finalResult("你好"));
        // Final results accumulate into one sentence, so the second event sends the whole "你好世界".
        deliver("asr.partial", finalResult("世界"));
        List<String> texts = events("onSpeechRecognitionText");
        assertEquals("你好世界", new JSONObject(texts.get(texts.size() - 1)).getString("value"));

        speech.stopRecognition(promise());
        // Stop's promise is the only one handed out in this test.
        assertEquals("stop settles its promise", 1, settled.size());
        // A new start after stop begins with an empty sentence.
        speech.startRecognition(JavaOnlyMap.of());
        deliver("asr.partial", finalResult("再见"));
        texts = events("onSpeechRecognitionText");
        assertEquals("stop clears the sentence", "再见", new JSONObject(texts.get(texts.size() - 1)).getString("value"));
    }

    @Test
    public void speechRecogUtilsVadTouchAsFirstStart() throws Exception {
        SpeechRecogUtils speech = (SpeechRecogUtils) module("SpeechRecogUtils");
        // Touch mode must work without an earlier start having set up the engine.
        speech.startVadTouch(JavaOnlyMap.of());
        assertTrue(startParams().getBoolean("touch"));
    }

    @Test
    public void baiduErrorCodes() throws Exception {
        SpeechRecognitionUtils speech = (SpeechRecognitionUtils) module("SpeechRecognitionUtils");
        speech.startRecognition(JavaOnlyMap.of());
        // Error 2 with sub-error 2000 is only logged: no cancel is sent, and the listener stays
        // registered.
        deliver("asr.finish", "{\"error\":2,\"sub_error\":2000,\"desc\":\"Network error\"}");
        assertFalse("a listed code is only logged", EventManagerFactory.last.commands.contains("asr.cancel {}"));
        assertEquals(1, EventManagerFactory.last.listeners.size());

        // Sub-error 3001 sends an empty text event with id 0, sends a cancel and unregisters the
        // listener.
        deliver("asr.finish", "{\"error\":3,\"sub_error\":3001,\"desc\":\"Recorder open failed\"}");
        JSONObject empty = new JSONObject(events("onSpeechRecognitionText").get(0));
        assertEquals("", empty.getString("value"));
        assertEquals(0, empty.getInt("id"));
        assertTrue(EventManagerFactory.last.commands.contains("asr.cancel {}"));
        assertTrue(EventManagerFactory.last.listeners.isEmpty());

        speech.stopRecognition();
        speech.startRecognition(JavaOnlyMap.of());
        // 9001 also unregisters the listener but sends no text, so the count stays at the one
        // event from 3001.
        deliver("asr.finish", "{\"error\":9,\"sub_error\":9001,\"desc\":\"No recorder permission\"}");
        assertTrue(EventManagerFactory.last.listeners.isEmpty());
        assertEquals("9001 sends no text", 1, events("onSpeechRecognitionText").size());
    }

    @Test
    public void baiduStartAfterRecorderErrorListensAgain() throws Exception {
        SpeechRecognitionUtils speech = (SpeechRecognitionUtils) module("SpeechRecognitionUtils");
        speech.startRecognition(JavaOnlyMap.of());
        deliver("asr.finish", "{\"error\":3,\"sub_error\":3001,\"desc\":\"Recorder open failed\"}");
        // After 3001 has unregistered the listener, a new start must register it again, exactly
        // once, and send asr.start.
        speech.startRecognition(JavaOnlyMap.of());
        startParams();
        assertEquals(1, EventManagerFactory.last.listeners.size());
    }

    @Test
    public void parseIatResultJoinsFirstCandidates() {
        // Only the first candidate of each cw list is taken, so 一 wins over 衣.
        String json = "{\"ws\":[{\"cw\":[{\"w\":\"一\"},{\"w\":\"衣\"}]},{\"cw\":[{\"w\":\"二\"}]}]}";
        assertEquals("一二", JsonParser.parseIatResult(json));
        // An empty cw list adds nothing.
        assertEquals("一", JsonParser.parseIatResult("{\"ws\":[{\"cw\":[{\"w\":\"一\"}]},{\"cw\":[]}]}"));
        // Text that is not JSON, or null, gives an empty string.
        assertEquals("", JsonParser.parseIatResult("not json"));
        assertEquals("", JsonParser.parseIatResult(null));
    }
}
