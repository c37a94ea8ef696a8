/*
 * Shows a rewarded video ad inside a non-cancelable dialog and reports load failure or close to
 * JavaScript as "onAdClick" events through EmitUtils. All state is static, so there is one dialog
 * and one ad object at a time: showAd destroys and replaces both, and hide dismisses the dialog
 * and destroys the ad. The activity from the last showAd is held weakly, so hide can run without
 * being given one. Dialog and ad work is posted to that activity's UI thread.
 */
package com.melreno.apackage.react.modules;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.beizi.fusion.RewardedVideoAd;
import com.beizi.fusion.RewardedVideoAdListener;
import com.melreno.apackage.R;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;

import java.lang.ref.WeakReference;

public class RewardAd {
    private static Dialog mSplashDialog ;//承载广告的对话框
    /**
     * Replaced on each showAd after the previous instance is destroyed, and checked in
     * onRewardedVideoAdLoaded before showing.
     */
    public static RewardedVideoAd mRewardedVideoAd;
    private static ReactApplicationContext reactContext;
    private static final String TAG = "RewardedVideoActivity";
    /**
     * Weak so the static field does not keep a finished activity alive; hide falls back to it when
     * called with null.
     */
    private static WeakReference<Activity> mActivity;

    /**
     * The ad is built and shown on the activity passed in.
     */
    public static void showAd(final Activity activity, final int themeId, String posId) {

        // With a null activity nothing is shown and the stored weak reference keeps pointing at
        // the previous activity.
        if (activity == null) {
            return;
        }
        mActivity = new WeakReference<>(activity);
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // 页面正在关闭时不展示
                if (activity.isFinishing()) {
                    return;
                }
                // A dialog still showing from an earlier show is closed before it is replaced.
                if (mSplashDialog != null && mSplashDialog.isShowing()) {
                    mSplashDialog.dismiss();
                }
                // themeId selects the fullscreen or splash style chosen by show.
                mSplashDialog = new Dialog(activity, themeId);
                // Create the layout for the dialog
                LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated with no parent; it becomes the dialog's content once the ad request has
                // been issued.
                LinearLayout mSplashLayout =  (LinearLayout)inflater.inflate(R.layout.activity_reward_vod,null);
                if (mRewardedVideoAd != null){
                    mRewardedVideoAd.destroy();
                    mRewardedVideoAd = null;
                }
                // 实例化 RewardedVideoAd
                mRewardedVideoAd = new RewardedVideoAd(activity, posId, new RewardedVideoAdListener() {
                    @Override//视频播放完后回调
                    public void onRewarded() {
                        Log.i("BeiZisDemo", "RewardedVideoActivity enter onRewarded");
                    }

                    // A load failure emits the same type and action as a user close, without the
                    // "page" key, so JavaScript handles both as the ad ending.
                    @Override//视频广告加载失败回调
                    public void onRewardedVideoAdFailedToLoad(int errorCode) {
                        Log.i("BeiZisDemo", "RewardedVideoActivity enter onRewardedVideoAdFailedToLoad errorCode = " + errorCode);
                        WritableMap writableMap = Arguments.createMap();
                        writableMap.putString("type", "reward");
                        writableMap.putString("action", "close");
                        EmitUtils.sendEvent( "onAdClick", writableMap);
                    }

                    @Override//视频广告加载完毕回调
                    public void onRewardedVideoAdLoaded() {

                        // The ad is shown on the same activity that owns the dialog, and only if
                        // the current ad object reports it is loaded.
                        Log.i("BeiZisDemo", "RewardedVideoActivity enter onRewardedVideoAdLoaded");
                        // 判断视频缓存好后展示
                        if (mRewardedVideoAd != null && mRewardedVideoAd.isLoaded()) {
                            // 显示广告
                            mRewardedVideoAd.showAd(activity);
                        }
                    }

                    @Override//视频广告被在屏幕上展示回调
                    public void onRewardedVideoAdShown() {
                        Log.i("BeiZisDemo", "RewardedVideoActivity enter onRewardedVideoAdShown");
                    }

                    @Override//视频广告被关闭后回调
                    public void onRewardedVideoAdClosed() {
                        Log.i("BeiZisDemo", "RewardedVideoActivity enter onRewardedVideoAdClosed");
                        // Unlike the failure event, this one includes "page", which lets
                        // JavaScript tell a real close from a load failure.
                        WritableMap writableMap = Arguments.createMap();
                        writableMap.putString("page", "RewardVideoActivity");
                        writableMap.putString("type", "reward");
                        writableMap.putString("action", "close");
                        EmitUtils.sendEvent( "onAdClick", writableMap);
                    }

                    @Override//视频广告被点击后回调
                    public void onRewardedVideoClick() {
                        Log.i("BeiZisDemo", "RewardedVideoActivity enter onRewardedVideoClick");
                    }
                }, 10000, 1);
                // 请求广告并缓存
                mRewardedVideoAd.loadAd();
                mSplashDialog.setContentView(mSplashLayout);
                // Not cancelable, so the back button does not dismiss it; it goes away through
                // hide or when the next showAd replaces it.
                mSplashDialog.setCancelable(false);
                if (!mSplashDialog.isShowing()) {
                    mSplashDialog.show();
                }
            }
        });
    }
    /**
     * Stores the context, then always uses the non-fullscreen theme.
     */
    public static void show(final Activity activity, ReactApplicationContext context,String posId){
        // Stored in the static field before delegating; the fullscreen flag is fixed to false
        // here.
        reactContext = context;
        //以非全屏主题展示
        RewardAd.show(activity, false, posId);
    }

    /**
     * true selects SplashScreen_Fullscreen and false selects SplashScreen_SplashTheme, each passed
     * to showAd as the dialog theme.
     */
    public static void show(final Activity activity, boolean fullscreen, String posId){
        if (fullscreen) {
            showAd(activity, R.style.SplashScreen_Fullscreen, posId);
        } else {
            showAd(activity, R.style.SplashScreen_SplashTheme, posId);
        }
    }

    /**
     * Falls back to the weakly held activity from the last showAd, and returns silently if there
     * is none or it has been collected.
     */
    public static void hide(Activity activity) {
        if (activity == null) {
            if (mActivity == null) return;
            activity = mActivity.get();
        }
        if (activity == null) return;
        final Activity currentActivity = activity;
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (mSplashDialog != null && mSplashDialog.isShowing()) {
                    boolean isDestroyed = false;
                    // isDestroyed exists only from API 17; below that the activity is treated as
                    // not destroyed.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        isDestroyed = currentActivity.isDestroyed();
                    }
                    // The dismiss is skipped when the activity is finishing or destroyed, but the
                    // ad is still destroyed and the dialog reference cleared. The ad is destroyed
                    // only when a dialog was showing.
                    if (!currentActivity.isFinishing() && !isDestroyed) {
                        mSplashDialog.dismiss();
                    }
                    if (mRewardedVideoAd != null){
                        mRewardedVideoAd.destroy();
                    }
                    mSplashDialog = null;
                }
            }
        });
    }
}
