/*
 * Shows a splash ad from the com.beizi.fusion SDK inside a full-window dialog that the user cannot
 * cancel, placed over the calling activity. The show overloads pick a dialog theme and call
 * showAd. showAd, on the UI thread, builds the dialog, inflates the layout, creates a SplashAd and
 * starts loading it; onAdLoaded then draws the ad into the layout's container. A failed load or a
 * closed ad sends a close event and calls hide. All state is static and shared by every call: a
 * weak activity reference, the current dialog, the current SplashAd and the stored React context.
 */
package com.melreno.apackage.react.modules;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.beizi.fusion.AdListener;
import com.beizi.fusion.SplashAd;
import com.melreno.apackage.R;
import com.melreno.apackage.utils.UiUtil;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;

import java.lang.ref.WeakReference;

public class SplashOtherAd {
  /**
   * Held weakly so the static field does not keep a finished activity alive; hide falls back to it
   * when it is passed a null activity.
   */
  private static WeakReference<Activity> mActivity;
  private static Dialog mSplashDialog;
  private static ReactApplicationContext reactContext;

  public static void showAd(final Activity activity, final int themeResId, String podId) {
    if (activity == null) {
      return;
    }
    mActivity = new WeakReference<Activity>(activity);
    // Creating and showing a Dialog must happen on the UI thread, and showAd may be reached from
    // the React bridge thread.
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // A finishing activity gets no dialog, and in that case no SplashAd is created either.
        if (!activity.isFinishing()) {
          // A splash still showing from an earlier show is closed before it is replaced.
          if (mSplashDialog != null && mSplashDialog.isShowing()) {
            mSplashDialog.dismiss();
          }
          mSplashDialog = new Dialog(activity, themeResId);
          LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
          final RelativeLayout relativeLayout = (RelativeLayout) layoutInflater.inflate(R.layout.activity_splash_ad2, null);
          final FrameLayout flContainer = relativeLayout.findViewById(R.id.adsFl);
          // The listener reads the static adSuyiSplashAd rather than a local, so onAdLoaded shows
          // whichever SplashAd the field holds when loading finishes.
          adSuyiSplashAd = new SplashAd(activity, null, podId, new AdListener() {
            @Override
            public void onAdTick(long millisUntilFinished) {
            }

            @Override
            public void onAdFailedToLoad(int errCode) {
              Log.i("BeiZisDemo", "onAdFailedToLoad:" + errCode);
              // The load-failure path sends the same close event as onAdClosed, minus the page
              // key, so JS handles both the same way and the dialog is removed.
              WritableMap params = Arguments.createMap();
              params.putString("type", "splashAd");
              params.putString("action", "close");
              EmitUtils.sendEvent("onAdClick",params);
              SplashOtherAd.hide(activity);
            }
            @Override
            public void onAdClosed() {
              Log.i("BeiZisDemo", "onAdClosed");
              WritableMap params = Arguments.createMap();
              params.putString("page", "SplashAdActivity");
              params.putString("type", "splashAd");
              params.putString("action", "close");
              EmitUtils.sendEvent("onAdClick",params);
              SplashOtherAd.hide(activity);
            }

            @Override
            public void onAdShown() {
              Log.i("BeiZisDemo", "onAdShown");
            }

            @Override
            public void onAdClicked() {
              Log.i("BeiZisDemo", "onAdClick");
            }

            @Override
            public void onAdLoaded() {
              Log.i("BeiZisDemo", "onAdLoaded");
              if (adSuyiSplashAd != null) {
                adSuyiSplashAd.show(flContainer);
              }
            }
          }, 5000);
          int width = (int) UiUtil.getScreenWidthDp(activity);
          // Both sizes are in dp, and 100 dp is taken off the height, so a 760 dp tall screen
          // requests a 660 dp tall ad.
          int height = (int) (UiUtil.getScreenHeightDp(activity) - 100);
          adSuyiSplashAd.loadAd(width, height);
          mSplashDialog.setContentView(relativeLayout);
          // With cancel disabled the back key cannot dismiss the splash; only hide, reached from
          // the callbacks or from JS, removes it.
          mSplashDialog.setCancelable(false);
          if (!mSplashDialog.isShowing()) {
            mSplashDialog.show();
          }

        }
      }
    });
  }

  /**
   * Stores the context, then always uses the non-fullscreen theme.
   */
  public static void show(final Activity activity, final ReactApplicationContext reactContext, String podId) {
    SplashOtherAd.reactContext = reactContext;
    show(activity, false, podId);
  }

  public static void show(final Activity activity, final boolean fullScreen, String podId) {
    // true selects the fullscreen splash style and false the normal one; the React entry point
    // always passes false.
    int resourceId = fullScreen ? R.style.SplashScreen_Fullscreen : R.style.SplashScreen_SplashTheme;
    showAd(activity, resourceId, podId);
  }
  /**
   * The SplashAd of the latest showAd call; each new call replaces it.
   */
  public static SplashAd adSuyiSplashAd;

  public static void hide(final Activity activity) {
    if (activity == null && mActivity == null) {
      return;
    }
    // The argument wins when it is given; otherwise the weakly held activity is used, and the call
    // ends if that has already been collected.
    final Activity activityToHide = (activity != null) ? activity : mActivity.get();
    if (activityToHide == null) {
      return;
    }
    activityToHide.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        // If the activity is finishing or destroyed, dismiss is skipped, yet the reference is
        // still cleared, so a later hide does nothing.
        if (mSplashDialog != null && mSplashDialog.isShowing()) {
          boolean isDestroyed = false;
          // Activity.isDestroyed exists only from API 17, so older devices check isFinishing
          // alone.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            isDestroyed = activityToHide.isDestroyed();
          }
          if (!activityToHide.isFinishing() && !isDestroyed) {
            mSplashDialog.dismiss();
          }
          mSplashDialog = null;
        }
      }
    });
  }
}
