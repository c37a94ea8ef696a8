/*
 * Starts MainActivity with Robolectric, takes its current React context, then calls the ad native
 * modules, the SplashView view manager and the static show methods, firing the ad listeners by
 * hand. Device events reach the test as log lines under the tag RNDeviceEvent in the form "name
 * json", which events() parses, and each ad's dialog is found through ShadowDialog. Together the
 * tests fix the rules: an ad is placed into the dialog's adsFl only once it has loaded, a close
 * reports successclose or close, a failed load reports close, and every close dismisses the
 * dialog.
 */
package com.melreno.apackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.FrameLayout;

import com.beizi.fusion.AdListener;
import com.beizi.fusion.BeiZis;
import com.beizi.fusion.RewardedVideoAd;
import com.beizi.fusion.SplashAd;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.huawei.hms.ads.splash.SplashView;
import com.melreno.apackage.react.modules.RewardAd;
import com.melreno.apackage.react.modules.RewardAdUtils;
import com.melreno.apackage.react.modules.SplashAdScope;
import com.melreno.apackage.react.modules.SplashAdUtils;
import com.melreno.apackage.react.modules.SplashOtherAd;
import com.melreno.apackage.react.modules.SplashOtherAdUtils;
import com.melreno.apackage.react.modules.ToAndroidUtils;
import com.melreno.apackage.react.views.Splash;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.comm.util.AdError;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Splash, other splash, rewarded video, SDK init and the splash view, the ad services played by their stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private MainActivity activity;
    private ReactApplicationContext context;

    @Before
    public void start() {
        // setup takes the activity through create, start and resume, and the modules then use it
        // as the ad's activity.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        context = (ReactApplicationContext) activity.getReactInstanceManager().getCurrentReactContext();
        // Clears the logs from startup, so events() sees only what the test itself causes.
        ShadowLog.reset();
    }

    /** Payloads of the device events sent under this name, in order. */
    private static List<JSONObject> events(String name) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("RNDeviceEvent")) {
            // The space after the name keeps an event whose name merely begins with this one from
            // matching.
            if (item.msg.startsWith(name + " ")) {
                found.add(new JSONObject(item.msg.substring(name.length() + 1)));
            }
        }
        return found;
    }

    private static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Ad dialogs must not be cancelable, so the back key cannot close them.
        assertFalse(shadowOf(dialog).isCancelable());
        return dialog;
    }

    @Test
    public void beiziSplashShowsWhenLoadedAndClosesWithSuccess() throws Exception {
        // Modules are looked up by the name they are registered under with React.
        SplashAdUtils module = (SplashAdUtils) context.getNativeModule("SplashAdUtils");
        module.show("pos-1", "beizi");
        Dialog dialog = shownDialog();
        SplashAd ad = SplashAdScope.adSuyiSplashAd;
        assertEquals("pos-1", ad.getPosId());
        assertSame(activity, ad.getContext());
        // The size asked for is the screen in dp, 100 dp shorter.
        float density = activity.getResources().getDisplayMetrics().density;
        // For example, 1920 px at density 3 is 640 dp, so the ad asks for a height of 540; the int
        // cast drops any fraction.
        assertEquals((int) (activity.getResources().getDisplayMetrics().heightPixels / density - 100), ad.getHeight());

        ad.getListener().onAdLoaded();
        assertSame(dialog.findViewById(R.id.adsFl), ad.getContainer());
        // Loading alone sends no event.
        assertTrue(events("onSplashAdClick").isEmpty());

        ad.getListener().onAdClosed();
        assertEquals("successclose", events("onSplashAdClick").get(0).getString("page"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void beiziSplashFailureSaysCloseAndJsHideCloses() throws Exception {
        SplashAdUtils module = (SplashAdUtils) context.getNativeModule("SplashAdUtils");
        // "other" takes the same route as "beizi": the ad is found in SplashAdScope.
        module.show("pos-2", "other");
        Dialog failed = shownDialog();
        // The failure code passed in does not change the event.
        SplashAdScope.adSuyiSplashAd.getListener().onAdFailedToLoad(4);
        assertEquals("close", events("onSplashAdClick").get(0).getString("page"));
        assertFalse(failed.isShowing());

        // A show after a failure must work again, and hide from JS dismisses the dialog without
        // sending an ad event.
        module.show("pos-3", "other");
        Dialog dialog = shownDialog();
        module.hide();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void beiziAndOtherSplashBeforeReactHasAnActivityShowOnTheGivenOneAndClose() {
        // A fresh ReactApplicationContext has no current activity, so the activity passed in must
        // be the one used for the ad.
        SplashAdScope.show(activity, new ReactApplicationContext(activity), "pos-4");
        Dialog dialog = shownDialog();
        assertSame(activity, SplashAdScope.adSuyiSplashAd.getContext());
        SplashAdScope.adSuyiSplashAd.getListener().onAdClosed();
        assertFalse(dialog.isShowing());

        SplashOtherAd.show(activity, new ReactApplicationContext(activity), "other-3");
        dialog = shownDialog();
        assertSame(activity, SplashOtherAd.adSuyiSplashAd.getContext());
        SplashOtherAd.adSuyiSplashAd.getListener().onAdClosed();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void splashShownTwiceClosesTheFirstDialog() {
        SplashAdUtils module = (SplashAdUtils) context.getNativeModule("SplashAdUtils");
        module.show("pos-5", "beizi");
        Dialog first = shownDialog();
        // The second show must not leave the first dialog up after hide.
        module.show("pos-6", "beizi");
        module.hide();
        assertFalse(first.isShowing());
    }

    @Test
    public void huaweiSplashLoadsInSplashViewAndClickCloses() throws Exception {
        SplashAdUtils module = (SplashAdUtils) context.getNativeModule("SplashAdUtils");
        module.show("hw-1", "huawei");
        Dialog dialog = shownDialog();
        // For "huawei", adsFl is itself a SplashView, given the position id and launch_screen as
        // its slogan.
        SplashView view = dialog.findViewById(R.id.adsFl);
        assertEquals("hw-1", view.getAdId());
        assertEquals(R.drawable.launch_screen, view.getSloganResId());

        // A click, not a close, ends this splash with successclose.
        view.getAdDisplayListener().onAdClick();
        assertEquals("successclose", events("onSplashAdClick").get(0).getString("page"));
        assertFalse(dialog.isShowing());

        module.show("hw-2", "huawei");
        dialog = shownDialog();
        ((SplashView) dialog.findViewById(R.id.adsFl)).getLoadListener().onAdFailedToLoad(1);
        // Events accumulate across the test, so the second one is at index 1.
        assertEquals("close", events("onSplashAdClick").get(1).getString("page"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void otherSplashReportsOnAdClick() throws Exception {
        SplashOtherAdUtils module = (SplashOtherAdUtils) context.getNativeModule("SplashOtherAdUtils");
        module.show("other-1");
        Dialog dialog = shownDialog();
        // This splash reports through onAdClick, with type splashAd and action close, rather than
        // through onSplashAdClick.
        AdListener listener = SplashOtherAd.adSuyiSplashAd.getListener();
        listener.onAdLoaded();
        assertSame(dialog.findViewById(R.id.adsFl), SplashOtherAd.adSuyiSplashAd.getContainer());

        listener.onAdClosed();
        JSONObject event = events("onAdClick").get(0);
        assertEquals("splashAd", event.getString("type"));
        assertEquals("close", event.getString("action"));
        assertFalse(dialog.isShowing());

        module.show("other-2");
        dialog = shownDialog();
        SplashOtherAd.adSuyiSplashAd.getListener().onAdFailedToLoad(2);
        assertEquals("close", events("onAdClick").get(1).getString("action"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void rewardedVideoShowsWhenLoadedAndReportsClose() throws Exception {
        RewardAdUtils module = (RewardAdUtils) context.getNativeModule("RewardAdUtils");
        module.show("reward-1");
        Dialog dialog = shownDialog();
        // The static field holds the latest ad. The load is requested at show, but nothing is
        // shown until adLoaded.
        RewardedVideoAd ad = RewardAd.mRewardedVideoAd;
        assertEquals("reward-1", ad.getPosId());
        assertTrue(ad.isLoadRequested());
        assertNull(ad.getShownOn());

        ad.adLoaded();
        assertSame(activity, ad.getShownOn());
        ad.getListener().onRewardedVideoAdClosed();
        JSONObject event = events("onAdClick").get(0);
        assertEquals("reward", event.getString("type"));
        assertEquals("close", event.getString("action"));

        // hide both dismisses the dialog and destroys the ad.
        module.hide();
        assertFalse(dialog.isShowing());
        assertTrue(ad.isDestroyed());

        // A failed load says the same close; the next show replaces the old ad.
        module.show("reward-2");
        // The listener fired here belongs to the new ad, and its failed load still reports close.
        RewardAd.mRewardedVideoAd.getListener().onRewardedVideoAdFailedToLoad(3);
        assertEquals("close", events("onAdClick").get(1).getString("action"));
    }

    @Test
    public void rewardedVideoShownTwiceBeforeReactHasAnActivityLeavesNoDialogAfterHide() {
        RewardAd.show(activity, new ReactApplicationContext(activity), "reward-3");
        Dialog first = shownDialog();
        // Two shows happen without React's activity; the second ad is shown on the given activity,
        // and hide(activity) must still close the first dialog.
        RewardAd.show(activity, new ReactApplicationContext(activity), "reward-4");
        RewardAd.mRewardedVideoAd.adLoaded();
        assertSame(activity, RewardAd.mRewardedVideoAd.getShownOn());
        RewardAd.hide(activity);
        assertFalse(first.isShowing());
    }

    @Test
    public void initSdkStartsBeiZiOnMainThreadWithCurrentActivity() {
        ToAndroidUtils module = (ToAndroidUtils) context.getNativeModule("ToAndroidUtils");
        module.initSDK("app-77");
        // initSDK posts its work to the main thread, so the looper is idled before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("app-77", BeiZis.getAppId());
        assertSame(activity, BeiZis.getContext());
        // The controller handed to the SDK allows location and OAID.
        assertTrue(BeiZis.getCustomController().isCanUseLocation());
        assertTrue(BeiZis.getCustomController().isCanUseOaid());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void splashViewShowsGdtSplashAndReportsClose() throws Exception {
        // The view is looked up by its registered name; createView followed by updateProperties
        // with posId is what React does when the JS view mounts.
        ViewManager<FrameLayout, ?> manager = activity.getReactInstanceManager().getViewManager("SplashView");
        FrameLayout view = manager.createView(new ThemedReactContext(context, activity));
        manager.updateProperties(view, JavaOnlyMap.of("posId", "gdt-1"));
        assertTrue(view.getChildAt(0) instanceof Splash);
        // getLast returns the SplashAD built most recently.
        SplashAD ad = SplashAD.getLast();
        assertEquals("gdt-1", ad.getPosId());
        assertSame(activity, ad.getActivity());
        assertEquals(R.id.splash_container, ad.getContainer().getId());

        // Both callbacks report under onSplashAdClick, in call order: no ad gives close, and a
        // dismissal gives successclose.
        ad.getListener().onNoAD(new AdError(5004, "no ad"));
        ad.getListener().onADDismissed();
        List<JSONObject> sent = events("onSplashAdClick");
        assertEquals("close", sent.get(0).getString("page"));
        assertEquals("successclose", sent.get(1).getString("page"));
    }
}
