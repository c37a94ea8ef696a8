/*
 * Exercises the location, share, analytics-event and image-upload native modules. Each module is
 * taken from the React context of a freshly set-up main activity and called with JavaOnlyMap
 * arguments and a PromiseImpl that records every value it resolves with. Asynchronous work is
 * driven by idling the main looper. Outside effects are observed through Robolectric shadows:
 * simulated fixes and provider state on the location manager, activities started for the WeChat
 * package, toasts, requested permissions, and log lines for analytics. Failure cases are expected
 * to resolve neutral values, zeros for location and an empty path for upload.
 */
package com.melreno.apackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.util.Base64;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReadableMap;
import com.melreno.apackage.react.modules.LocationUtils;
import com.melreno.apackage.react.modules.ShareOptionUtils;
import com.melreno.apackage.react.modules.UmengEventClickUtils;
import com.melreno.apackage.react.modules.UploadQiniuUtils;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** Location, share, analytics event, upload. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    private MainActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private Object module(String name) {
        // Modules come from the live React context, so they share the app's state; callers cast
        // them to the concrete module class.
        return activity.getReactInstanceManager().getCurrentReactContext().getNativeModule(name);
    }

    /** Every value a promise was resolved with. */
    private static PromiseImpl promise(List<Object> resolved) {
        // Only a resolve callback is given. Each resolve appends its first argument, so the list's
        // size counts how many times a call resolved; nothing here captures a rejection.
        return new PromiseImpl(args -> resolved.add(args[0]));
    }

    private static void idle() {
        // Tests call this before checking results that are delivered through the main looper, such
        // as location updates and upload callbacks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String latLng(Object map) {
        ReadableMap m = (ReadableMap) map;
        // Location results carry lat and lng as strings and are joined as given, so 31.25 and
        // 121.5 become "31.25,121.5".
        return m.getString("lat") + "," + m.getString("lng");
    }

    private ShadowLocationManager locationShadow() {
        return shadowOf((LocationManager) activity.getApplication().getSystemService(Context.LOCATION_SERVICE));
    }

    private void installWeChat() {
        PackageInfo info = new PackageInfo();
        // A package registered under WeChat's package name is what lets the direct shares start
        // WeChat; tests without it take the failure paths.
        info.packageName = "com.tencent.mm";
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    /** The next intent started for WeChat (the permission request is passed over), or null. */
    private Intent startedForWeChat() {
        // Drains started activities in order and skips non-matching ones such as the permission
        // request. Each call consumes what it passed over, so a later call sees only newer starts.
        for (Intent sent; (sent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            // Explicit intents carry the package in their component and implicit ones through
            // setPackage, so both are checked.
            String target = sent.getComponent() != null ? sent.getComponent().getPackageName() : sent.getPackage();
            if ("com.tencent.mm".equals(target)) {
                return sent;
            }
        }
        return null;
    }

    private static Location fix(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    // A fix resolves {lat, lng} as strings and the updates stop.
    @Test
    public void location_fixResolvesLatLngOnceAndStopsUpdates() {
        // With the permission granted, the request stays pending, with nothing resolved, until a
        // fix arrives.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        List<Object> resolved = new ArrayList<>();
        ((LocationUtils) module("LocationUtils")).getLocation(JavaOnlyMap.of(), promise(resolved));
        assertTrue(resolved.isEmpty());

        locationShadow().simulateLocation(fix(31.25, 121.5));
        idle();
        assertEquals(1, resolved.size());
        assertEquals("31.25,121.5", latLng(resolved.get(0)));

        // A second fix resolves nothing more, because updates stopped after the first resolve.
        locationShadow().simulateLocation(fix(1, 2));
        idle();
        assertEquals(1, resolved.size());
    }

    // Location failures: a refused request and a location error both resolve "0","0".
    @Test
    public void location_failuresResolveZeros() {
        LocationUtils m = (LocationUtils) module("LocationUtils");
        List<Object> resolved = new ArrayList<>();
        // Without the location permission the call resolves 0,0 at once, with no idle needed.
        m.getLocation(JavaOnlyMap.of(), promise(resolved));
        assertEquals("0,0", latLng(resolved.get(0)));

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        resolved.clear();
        m.getLocation(JavaOnlyMap.of(), promise(resolved));
        assertTrue(resolved.isEmpty());
        // Disabling both providers is the location error here; the pending request resolves 0,0
        // once the looper idles.
        locationShadow().setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        locationShadow().setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        idle();
        assertEquals(1, resolved.size());
        assertEquals("0,0", latLng(resolved.get(0)));
    }

    // The mini program request and the picture go to WeChat; the missing permissions are asked for.
    @Test
    public void share_miniProgramAndPictureGoToWeChat() throws Exception {
        installWeChat();
        ShareOptionUtils m = (ShareOptionUtils) module("ShareOptionUtils");
        // The mini program share passes appId as the username and url as the page path; both
        // arrive as extras of the activity started in the WeChat package.
        m.sharePlatform(JavaOnlyMap.of("platform", "MiniProgram", "appId", "gh_0001", "url", "pages/home?id=7"),
                promise(new ArrayList<>()));
        Intent sent = startedForWeChat();
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        assertEquals("gh_0001", sent.getStringExtra("_launch_wxminiprogram_username"));
        assertEquals("pages/home?id=7", sent.getStringExtra("_launch_wxminiprogram_path"));
        // The share also asks for the storage permission, and startedForWeChat skipped over that
        // request.
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));

        // A 120x80 solid red PNG, base64 encoded, is the picture; it has to decode for the share
        // to reach WeChat.
        Bitmap bitmap = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        String base64 = Base64.encodeToString(png.toByteArray(), Base64.DEFAULT);
        int[] scenes = new int[2];
        // platformType goes as a double, the way numbers arrive from JS. Types 1 and 2 map to
        // scenes 0 and 1, chat then timeline.
        for (int type = 1; type <= 2; type++) {
            m.sharePlatform(JavaOnlyMap.of("platform", "BigPicture", "path", base64, "platformType", (double) type),
                    promise(new ArrayList<>()));
            sent = startedForWeChat();
            // Both a thumbnail and the full image bytes are attached.
            assertTrue(sent.getByteArrayExtra("_wxobject_thumbdata").length > 0);
            assertTrue(sent.getByteArrayExtra("_wximageobject_imageData").length > 0);
            scenes[type - 1] = sent.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1);
        }
        assertEquals("chat then timeline", "[0, 1]", Arrays.toString(scenes));
        // No toast at all means neither the mini program share nor the picture shares hit a
        // failure path.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    // Share failures: without WeChat each direct share shows its own toast.
    @Test
    public void share_withoutWeChatToastsFailure() {
        ShareOptionUtils m = (ShareOptionUtils) module("ShareOptionUtils");
        m.sharePlatform(JavaOnlyMap.of("platform", "MiniProgram", "appId", "gh_0001", "url", ""),
                promise(new ArrayList<>()));
        // Without WeChat installed, the mini program share toasts its own failure text and starts
        // nothing.
        assertEquals("小程序调用失败", ShadowToast.getTextOfLatestToast());

        Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        m.sharePlatform(JavaOnlyMap.of("platform", "BigPicture", "platformType", 1.0,
                "path", Base64.encodeToString(png.toByteArray(), Base64.DEFAULT)), promise(new ArrayList<>()));
        // The picture share toasts a different failure text of its own, and neither share starts
        // an activity for WeChat.
        assertEquals("图片分享失败", ShadowToast.getTextOfLatestToast());
        assertNull(startedForWeChat());
    }

    // Share failure: a picture that does not decode toasts failure; each missing permission is asked for once.
    @Test
    public void share_pictureThatIsNoImageToastsFailure() {
        installWeChat();
        // Makes BitmapFactory return null for bytes that are not an image, so the three bytes
        // below fail to decode.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        ShareOptionUtils m = (ShareOptionUtils) module("ShareOptionUtils");
        // Shared twice so the test can show that repeated shares don't add the same permission
        // twice to a request.
        for (int i = 0; i < 2; i++) {
            m.sharePlatform(JavaOnlyMap.of("platform", "BigPicture", "platformType", 1.0,
                    "path", Base64.encodeToString(new byte[]{1, 2, 3}, Base64.DEFAULT)), promise(new ArrayList<>()));
        }
        assertEquals("图片分享失败", ShadowToast.getTextOfLatestToast());
        assertNull(startedForWeChat());
        List<String> asked = Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // A set the same size as the list shows that no permission appears twice in the last
        // request.
        assertEquals(new HashSet<>(asked).size(), asked.size());
    }

    // A web page goes through the share service; its outcome toasts per platform and releases the API.
    @Test
    public void share_webPageOutcomesToastAndRelease() {
        installWeChat();
        ShareOptionUtils m = (ShareOptionUtils) module("ShareOptionUtils");
        // The share service's API object is read for the platform and the listener the module
        // handed it.
        UMShareAPI api = UMShareAPI.get(activity);
        m.sharePlatform(JavaOnlyMap.of("platform", "web", "webpageUrl", "http://127.0.0.1/p", "title", "T",
                "desc", "D", "platformType", 1.0), promise(new ArrayList<>()));
        Intent sent = startedForWeChat();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.tencent.mm", sent.getPackage());
        // The text is the description, a newline, then the url; the title is not part of it.
        assertEquals("D\nhttp://127.0.0.1/p", sent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(SHARE_MEDIA.WEIXIN, api.getSharePlatform());
        // Calling the listener directly plays the share service's success callback for the chat
        // platform.
        api.getShareListener().onResult(SHARE_MEDIA.WEIXIN);
        assertEquals(" 微信分享成功啦", ShadowToast.getTextOfLatestToast());
        // Once the outcome is handled the listener is released, so the API no longer holds the
        // module's callback.
        assertNull(api.getShareListener());

        m.sharePlatform(JavaOnlyMap.of("platform", "web", "webpageUrl", "http://127.0.0.1/p", "title", "T",
                "desc", "D", "platformType", 2.0), promise(new ArrayList<>()));
        // platformType 2 selects the timeline platform. A cancel toasts the timeline's cancel text
        // and also releases the listener.
        assertEquals(SHARE_MEDIA.WEIXIN_CIRCLE, api.getSharePlatform());
        api.getShareListener().onCancel(SHARE_MEDIA.WEIXIN_CIRCLE);
        assertEquals(" 朋友圈分享取消了", ShadowToast.getTextOfLatestToast());
        assertNull(api.getShareListener());
    }

    // Share failure: with the target app missing the share service reports an error.
    @Test
    public void share_webPageWithoutAppToastsError() {
        ((ShareOptionUtils) module("ShareOptionUtils")).sharePlatform(JavaOnlyMap.of("platform", "web",
                "webpageUrl", "http://127.0.0.1/p", "title", "T", "desc", "D", "platformType", 2.0),
                promise(new ArrayList<>()));
        // Without WeChat installed, the timeline web share ends in the service's error path and
        // its error toast.
        assertEquals(" 朋友圈分享失败啦", ShadowToast.getTextOfLatestToast());
        assertNull(startedForWeChat());
    }

    // The event and its label reach the analytics service.
    @Test
    public void analytics_eventAndLabelReachService() {
        // Startup logs are cleared so that the first MobclickAgent line is this event.
        ShadowLog.clear();
        ((UmengEventClickUtils) module("UmengEventClickUtils"))
                .eventClick(JavaOnlyMap.of("event", "home_banner", "label", "slot2"), promise(new ArrayList<>()));
        // The event id and label reach the service and show up in its log, separated by spaces.
        assertEquals("event home_banner slot2", ShadowLog.getLogsForTag("MobclickAgent").get(0).msg);
    }

    // The upload resolves the public path of its key; the file is stored under that key.
    @Test
    public void upload_resolvesPathFromKey() throws Exception {
        File photo = File.createTempFile("photo", ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write("jpeg bytes".getBytes("UTF-8"));
        }
        // A nanoTime key keeps a run from finding a file stored by an earlier run.
        String key = "orders/" + System.nanoTime() + ".jpg";
        List<Object> resolved = new ArrayList<>();
        ((UploadQiniuUtils) module("UploadQiniuUtils")).upLoadImage(JavaOnlyMap.of("filePath", photo.getPath(),
                "fileName", key, "qiNiuToken", "ak:sign:policy"), promise(resolved));
        idle();
        // The resolved path is the public base followed by the key, unchanged.
        assertEquals("http://uploads.example/" + key, ((ReadableMap) resolved.get(0)).getString("path"));
        // Stored files sit under qiniu-uploads in the temp directory, at the path the key gives,
        // slash included.
        File stored = new File(new File(System.getProperty("java.io.tmpdir"), "qiniu-uploads"), key);
        assertEquals("jpeg bytes", new String(Files.readAllBytes(stored.toPath()), "UTF-8"));
    }

    // Upload failures: no file or no token resolves an empty path.
    @Test
    public void upload_failuresResolveEmptyPath() throws Exception {
        File photo = File.createTempFile("photo", ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(1);
        }
        UploadQiniuUtils m = (UploadQiniuUtils) module("UploadQiniuUtils");
        List<Object> resolved = new ArrayList<>();
        // A missing file and an empty token each resolve once with an empty path, so two calls
        // give two resolutions.
        m.upLoadImage(JavaOnlyMap.of("filePath", photo.getPath() + ".missing", "fileName", "a.jpg",
                "qiNiuToken", "ak:sign:policy"), promise(resolved));
        m.upLoadImage(JavaOnlyMap.of("filePath", photo.getPath(), "fileName", "b.jpg", "qiNiuToken", ""),
                promise(resolved));
        // Idling delivers both failure results before they are counted.
        idle();
        assertEquals(2, resolved.size());
        for (Object r : resolved) {
            assertEquals("", ((ReadableMap) r).getString("path"));
        }
    }
}
