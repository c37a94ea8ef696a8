/*
 * Drives MainApplication and MainActivity under Robolectric and judges them by what they log,
 * toast or register. startWithConsent stores a consent string, clears the shadow log and reruns
 * onCreate, so each check sees only that start's log tags. Only the exact string "true" starts the
 * listed SDKs, while the upload manager exists either way. The other tests build MainActivity and
 * inspect its React instance manager: the CodePush key, the counts of packages, modules and view
 * managers, and the events a push click sends to JS.
 */
package com.melreno.apackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.Toast;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.melreno.apackage.react.packages.CoreReactPackage;
import com.melreno.apackage.utils.PreferenceUtils;
import com.microsoft.codepush.react.CodePush;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** App start, push click, module and view manager registry. */
@RunWith(RobolectricTestRunner.class)
public class AppHostTest {
    /**
     * Each SDK start writes under one of these log tags, so an empty list for a tag means that SDK
     * did not start.
     */
    private static final String[] SDK_TAGS = {"MobclickAgent", "MiPushRegistar", "HuaWeiRegister",
            "OppoRegister", "VivoRegister", "UMConfigure", "CrashReport"};

    /**
     * The consent is stored before onCreate so that this start sees it. The log is reset first so
     * an earlier start's entries cannot satisfy the checks.
     */
    private MainApplication startWithConsent(String consent) throws InterruptedException {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        PreferenceUtils.getInstance(app).setPrivaryModal(consent);
        ShadowLog.reset();
        app.onCreate();
        // PushHelper.init runs on its own thread: let it finish before the next start.
        for (int i = 0; "true".equals(consent) && !pushInitLogged() && i < 100; i++) {
            // The loop polls at most 100 times, 20 ms apart, about two seconds in all. For any
            // consent other than "true" it does not run, because no push init is expected.
            Thread.sleep(20);
        }
        return app;
    }

    /**
     * Returns true once UMConfigure has logged a message beginning "init ", the sign that the push
     * setup thread has finished.
     */
    private static boolean pushInitLogged() {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UMConfigure")) {
            if (item.msg.startsWith("init ")) return true;
        }
        return false;
    }

    @Test
    public void consentTrueStartsEverySdk() throws Exception {
        startWithConsent("true");
        for (String tag : SDK_TAGS) {
            assertFalse(tag, ShadowLog.getLogsForTag(tag).isEmpty());
        }
        assertTrue(pushInitLogged());
        assertNotNull(MainApplication.getUploadManager());
        assertNotNull(PushAgent.getInstance(null).getNotificationClickHandler());
    }

    @Test
    public void otherConsentStartsNoSdkButUpload() throws Exception {
        // Consent is matched exactly and by case: "false", "TRUE" and the empty string all count
        // as refusal.
        for (String consent : new String[]{"false", "TRUE", ""}) {
            startWithConsent(consent);
            for (String tag : SDK_TAGS) {
                assertTrue(consent + " " + tag, ShadowLog.getLogsForTag(tag).isEmpty());
            }
            assertNotNull(MainApplication.getUploadManager());
        }
    }

    @Test
    public void oppoFlavorTakesProdCodePushKey() {
        // setup() drives the activity through create, start and resume, so the React instance
        // manager and its package list exist afterwards.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<ReactPackage> packages = activity.getReactInstanceManager().getPackages();
        CodePush codePush = null;
        for (ReactPackage p : packages) {
            if (p instanceof CodePush) codePush = (CodePush) p;
        }
        // The deployment key must be the production key from resources. If CodePush were missing
        // from the packages, codePush stays null and this line throws.
        assertEquals(activity.getString(R.string.code_push_prod_key), codePush.getDeploymentKey());
        assertEquals(27, packages.size());
    }

    @Test
    public void pushClickReachesJs() throws Exception {
        MainApplication app = startWithConsent("true");
        Robolectric.buildActivity(MainActivity.class).setup();
        // Payload template: %s becomes after_open, and custom holds the text that go_custom shows.
        String body = "{\"body\":{\"url\":\"https://a.example/x\",\"after_open\":\"%s\",\"custom\":\"hello\"}}";
        PushAgent agent = PushAgent.getInstance(app);
        // The log is cleared after the start so that only the click events are counted.
        ShadowLog.reset();
        agent.getNotificationClickHandler().handleMessage(app, new UMessage(new JSONObject(String.format(body, "go_url"))));
        agent.getNotificationClickHandler().handleMessage(app, new UMessage(new JSONObject(String.format(body, "go_app"))));
        // Events sent to JS are logged under this tag as the event name, a space and the JSON
        // payload.
        List<ShadowLog.LogItem> events = ShadowLog.getLogsForTag(ReactContext.EVENT_TAG);
        assertEquals(2, events.size());
        for (ShadowLog.LogItem event : events) {
            // Only url and after_open reach JS, nested under aps as url and afterOpen. The custom
            // field is dropped, and the slashes come out JSON-escaped.
            assertEquals("pushNotication {\"aps\":{\"url\":\"https:\\/\\/a.example\\/x\",\"afterOpen\":\""
                    + (event == events.get(0) ? "go_url" : "go_app") + "\"}}", event.msg);
        }
        // go_custom shows the custom text as a long toast.
        agent.getNotificationClickHandler().handleMessage(app, new UMessage(new JSONObject(String.format(body, "go_custom"))));
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }

    /** Also the README's start command: prints every module and view manager by its JS name. */
    @Test
    public void registryFindsEveryModuleAndViewByJsName() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ReactContext context = activity.getReactInstanceManager().getCurrentReactContext();
        assertNotNull(context.getNativeModule("PrinterUtils"));
        for (String name : context.getNativeModules().keySet()) {
            System.out.println("native module: " + name);
        }
        for (String name : activity.getReactInstanceManager().getViewManagers().keySet()) {
            System.out.println("view manager: " + name);
        }
        // Adding or removing a module or view manager changes these counts and fails the test.
        assertEquals(27, context.getNativeModules().size());
        assertEquals(7, activity.getReactInstanceManager().getViewManagers().size());

        // A fresh CoreReactPackage built on the live context must list PrinterUtils as its first
        // module and ScanView as its first view manager.
        CoreReactPackage core = new CoreReactPackage();
        ReactApplicationContext reactContext = (ReactApplicationContext) context;
        List<NativeModule> modules = core.createNativeModules(reactContext);
        List<ViewManager> views = core.createViewManagers(reactContext);
        assertEquals(Arrays.asList("PrinterUtils", "ScanView"),
                Arrays.asList(modules.get(0).getName(), views.get(0).getName()));
    }
}
