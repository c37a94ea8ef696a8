/*
 * Shows a full-screen splash dialog that hosts a SplashAd and closes it when the ad ends. A call
 * goes from show(activity, context, posId) to show(activity, false, posId) to showAd. showAd
 * builds the dialog on the UI thread, starts the ad load and shows the dialog. The ad listener
 * then shows the loaded ad in the layout's container; on load failure or close, it emits the
 * onSplashAdClick event and calls hide. All state is static, so the class holds one splash dialog
 * and one ad at a time.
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

import androidx.annotation.NonNull;

import com.beizi.fusion.AdListener;
import com.beizi.fusion.SplashAd;
import com.melreno.apackage.R;
import com.melreno.apackage.utils.UiUtil;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;

import java.lang.ref.WeakReference;

public class SplashAdScope {

  /**
     * 初始化一个弹窗，如果从启弹窗的 Activity 的 style 不是 fullscreen 的话，得使用此弹窗来显示全屏的启动页。
     */
    private static Dialog mSplashDialog;
    private int mTotalTime = 5 * 1000;
    /**
     * Holds the latest ad created. onAdLoaded reads this field, so a load callback shows whichever
     * ad was created last.
     */
    public static SplashAd adSuyiSplashAd;
    // 对上下文的引用
    private static WeakReference<Activity> mActivity;
    /**
     * Set by show(activity, context, posId); each call overwrites it.
     */
    private static ReactApplicationContext reactContext;
    /**
     * Returns at once for a null activity. The weak reference lets hide find this activity when
     * hide is given null, without keeping a finished activity alive.
     */
    public static void showAd(final Activity activity, final int theme, @NonNull final String posId) {

        if (activity == null) {
            return;
        }

        mActivity = new WeakReference<>(activity);

        // 保证使用主线程来初始化 Dialog
      activity.runOnUiThread(new Runnable() {
          public void run() {
              if (activity.isFinishing()) {
                  return;
              }

              // A splash still showing from an earlier show is closed before it is replaced.
              if (mSplashDialog != null && mSplashDialog.isShowing()) {
                  mSplashDialog.dismiss();
              }
              mSplashDialog = new Dialog(activity, theme);
              // 获取 LayoutInflater 实例
              LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
              // 使用 inflate 方法加载布局
              RelativeLayout rootView = (RelativeLayout) inflater.inflate(R.layout.activity_splash_ad2, null);
              // 获取广告布局容器
              FrameLayout flContainer = rootView.findViewById(R.id.adsFl);
              Log.i("BeiZisDemo",posId);
              adSuyiSplashAd = new SplashAd(activity, null, posId, new AdListener() {
                  @Override
                  public void onAdLoaded() {
                      Log.i("BeiZisDemo","onAdLoaded");
                      if (adSuyiSplashAd != null) {
                          //展示开屏广告
                          adSuyiSplashAd.show(flContainer);
                      }
                  }

                  @Override
                  public void onAdShown() {
                      Log.i("BeiZisDemo","onAdShown");
                  }

                  @Override
                  public void onAdFailedToLoad(int errorCode) {
                      Log.i("BeiZisDemo","onAdFailedToLoad:"+errorCode);
                      // A page of "close" marks a load failure, while onAdClosed sends
                      // "successclose", so JS can tell the two apart on the same event.
                      WritableMap params = Arguments.createMap();
                      params.putString("page", "close");
                      EmitUtils.sendEvent("onSplashAdClick",params);
                      hide(activity);
                      //开屏广告加载失败
                  }

                  @Override
                  public void onAdClosed() {
                      //广告关闭回调
                      Log.i("BeiZisDemo","onAdClosed");
                      WritableMap params = Arguments.createMap();
                      params.putString("page", "successclose");
                      EmitUtils.sendEvent("onSplashAdClick",params);
                      hide(activity);
                  }

                  @Override
                  public void onAdClicked() {
                      Log.i("BeiZisDemo","onAdClick");
                    //广告点击回调
                  }

                  @Override
                  public void onAdTick(long millisUntilFinished) {
                    //广告倒计时回调
                  }
              }, 5000);
              //加载开屏广告
              adSuyiSplashAd.loadAd((int) UiUtil.getScreenWidthDp(activity), (int) (UiUtil.getScreenHeightDp(activity) - 100));

              // 配置信息并显示
              mSplashDialog.setContentView(rootView);
              // Not cancelable, so the back key cannot close the splash; only hide removes it.
              mSplashDialog.setCancelable(false);
              if (!mSplashDialog.isShowing()) {
                  mSplashDialog.show();
            }
          }
      });
    }
    /**
     * 显示启动页
     *
     * @param activity 传入 Activity 对象的引用就可以了，会使用这个引用或者弱引用
     * @param context React 上下文，广告回调中使用
     * @param posId 广告位 id
     */
    public static void show(final Activity activity, ReactApplicationContext context,@NonNull final String posId) {
      reactContext = context;
        show(activity, false, posId);
    }

    /**
     * 显示启动页
     *
     * @param activity 传入 Activity 对象的引用就可以了，会使用这个引用或者弱引用
     * @param fullscreen 是否是全屏模式，显示效果上会有区别
     * @param posId 广告位 id
     */
    public static void show(Activity activity, boolean fullscreen, @NonNull final String posId) {
        showAd(activity, fullscreen ? R.style.SplashScreen_Fullscreen : R.style.SplashScreen_SplashTheme, posId);
    }

    /**
     * A null activity falls back to the one kept by the last showAd. If that one has been
     * collected too, nothing happens.
     */
    public static void hide(Activity activity) {
        if (activity == null) {
            if (mActivity == null) {
                return;
            }

            activity = mActivity.get();
        }

        if (activity == null) {
            return;
        }

        final Activity _activity = activity;
        // 在主线程关闭 Dialog
        activity.runOnUiThread(new Runnable() {
            public void run() {

                if (mSplashDialog != null && mSplashDialog.isShowing()) {

                    // isDestroyed exists only from API 17; older versions treat the activity as
                    // not destroyed.
                    boolean destroyed = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? _activity.isDestroyed() : false;
                    // Dismissing a dialog whose activity is finishing or destroyed can throw
                    // because its window is gone, so dismiss runs only for a live activity.
                    if (!_activity.isFinishing() && !destroyed) {
                        mSplashDialog.dismiss();
                    }

                    // Dropped even when dismiss was skipped, but only if the dialog was showing; a
                    // dialog that was not showing stays referenced.
                    mSplashDialog = null;
                }
            }
        });
    }
}
