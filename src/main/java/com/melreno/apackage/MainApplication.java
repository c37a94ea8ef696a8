/*
 * React Native application class that gives the React host its native package list and CodePush
 * bundle path, and starts third-party SDKs in onCreate. onCreate stores the application context
 * statically and reads the saved consent flag. Only when that flag equals "true" does it set up
 * Umeng analytics, the vendor push channels, Umeng push and Bugly; the Qiniu UploadManager is
 * built either way. The flag read in onCreate is also handed to CodePush when the host builds its
 * packages, and the static getters return null before onCreate runs.
 */
package com.melreno.apackage;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.BV.LinearGradient.LinearGradientPackage;
import com.beefe.picker.PickerViewPackage;
import com.melreno.apackage.common.AppMetaReader;
import com.melreno.apackage.push.PushHelper;
import com.melreno.apackage.react.modules.EmitUtils;
import com.melreno.apackage.utils.LogUtil;
import com.melreno.apackage.utils.PreferenceUtils;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.soloader.SoLoader;
import com.horcrux.svg.SvgPackage;
import com.imagepicker.ImagePickerPackage;
import com.jimmydaddy.imagemarker.ImageMarkerPackage;
import com.johnsonsu.rnsoundplayer.RNSoundPlayerPackage;
import com.learnium.RNDeviceInfo.RNDeviceInfo;
import com.loveplusplus.update.AndroidAutoUpdatePackage;
import com.microsoft.codepush.react.CodePush;
import com.nedb.NeDBPackage;
import com.oblador.vectoricons.VectorIconsPackage;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;
import com.reactnativecommunity.cameraroll.CameraRollPackage;
import com.reactnativecommunity.rnpermissions.RNPermissionsPackage;
import com.reactnativecommunity.webview.RNCWebViewPackage;
import com.rnfs.RNFSPackage;
import com.swmansion.gesturehandler.react.RNGestureHandlerPackage;
import com.swmansion.rnscreens.RNScreensPackage;
import com.syanpicker.RNSyanImagePickerPackage;
import com.tencent.bugly.crashreport.CrashReport;
import com.th3rdwave.safeareacontext.SafeAreaContextPackage;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.wheelpicker.WheelPickerPackage;
import com.zmxv.RNSound.RNSoundPackage;

import fr.greweb.reactnativeviewshot.RNViewShotPackage;

import java.util.Arrays;
import java.util.List;

import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.oppo.OppoRegister;
import org.android.agoo.vivo.VivoRegister;
import org.android.agoo.xiaomi.MiPushRegistar;
import org.devio.rn.splashscreen.SplashScreenReactPackage;
import org.reactnative.camera.RNCameraPackage;
import org.reactnative.maskedview.RNCMaskedViewPackage;

public class MainApplication extends Application implements ReactApplication {
  private static Context context;
  private static UploadManager uploadManager;

  /**
   * Lets the anonymous ReactNativeHost below reach this application, because inside that class
   * "this" refers to the host.
   */
  public MainApplication application=this;
  private PushAgent mPushAgent;
  /**
   * Consent flag as a string loaded from PreferenceUtils; null until onCreate reads it, and any
   * value other than exactly "true" counts as not agreed.
   */
  private String privaryModal;//是否点击了同意协议

  private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {

    // Builds the package list when the host asks for it; AppMetaReader.initAll runs first so the
    // CodePush key lookup can read the loaded values.
    @Override
    protected List<ReactPackage> getPackages() {
      // 加载配置文件
      AppMetaReader.initAll(application);

      // internal 渠道使用 STARGE 的 CodePush key，其余渠道使用 PROD
      boolean isInternalFlavor = "internal".equalsIgnoreCase(BuildConfig.FLAVOR);
      Log.i("mainAppliction", "getPackages" + privaryModal);

      // The flavor match ignores case. With FLAVOR "oppo", isInternalFlavor is false, so
      // CODE_PUSH_PROD_KEY is used.
      String codePushKey = AppMetaReader.getValue(isInternalFlavor ? "CODE_PUSH_STARGE_KEY" : "CODE_PUSH_PROD_KEY");

      // Arrays.asList gives a fixed-size list. CodePush receives the chosen key, the application
      // context, false, the server URL from string resources and the consent flag; MyReactPackage
      // adds this app's own views and modules.
      return Arrays.<ReactPackage>asList(
          new RNDeviceInfo(),
          new MainReactPackage(),//手动添加
          new RNSyanImagePickerPackage(),
          new AndroidAutoUpdatePackage(),//安卓更新
          new RNCWebViewPackage(),//webview
          new RNCMaskedViewPackage(),
          new WheelPickerPackage(),
          new MyReactPackage(),
          new VectorIconsPackage(),
          new RNCameraPackage(),
          new ImageMarkerPackage(),
          new CodePush(codePushKey, application.getApplicationContext(), false, application.getResources().getString(R.string.reactNativeCodePush_androidServerURL),privaryModal),
          new LinearGradientPackage(),
          new ImagePickerPackage(),
          new PickerViewPackage(),
          new NeDBPackage(),//手动添加 .
          new RNSoundPackage(),
          new SplashScreenReactPackage(),
          new RNFSPackage(),//手动添加
          new RNPermissionsPackage(),
          new RNGestureHandlerPackage(),//手动添加
          new RNScreensPackage(),//手动添加
          new RNSoundPlayerPackage(),
          new SafeAreaContextPackage(),//手动添加
          new SvgPackage(),//手动添加
          new CameraRollPackage(),
          new RNViewShotPackage() //手动添加 截图
      );
    }

    @Override
    protected String getJSBundleFile() {
      // CodePush supplies the bundle path, so a JS update it has installed is loaded in place of
      // the bundle shipped with the app.
      return CodePush.getJSBundleFile();
    }

    @Override
    public boolean getUseDeveloperSupport() {
      return false;
    }
  };

  @Override
  public ReactNativeHost getReactNativeHost() {
    return mReactNativeHost;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // Set before anything else so the static getContext, and AppContext's fallback to it, work for
    // the rest of startup.
    context = getApplicationContext();

    privaryModal = PreferenceUtils.getInstance(this).getPrivaryModal();
    Log.i("mainAppliction", "onCreate" + privaryModal);

    SoLoader.init(this, false);

    privaryModal = PreferenceUtils.getInstance(this).getPrivaryModal();
    // The null check comes first so a missing preference skips the branch instead of throwing;
    // "false", "" or "TRUE" also skip it, because equals is case-sensitive.
    if (privaryModal != null && privaryModal.equals("true")) {
      MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);//设置页面采集方式
      initFactoryPushChannel();
      UMConfigure.setLogEnabled(false);// 关闭友盟日志

// 预初始化函数
PushHelper.preInit(this);
// Must be assigned before registUmeng, which calls register and setNotificationClickHandler on
// this field.
mPushAgent = PushAgent.getInstance(this);
registUmeng();
// 主初始化在子线程中执行
new Thread(new Runnable() {
@Override
public void run() {
// Runs on a new background thread so onCreate does not wait for it; the remaining steps below run
// at the same time.
PushHelper.init(getApplicationContext());
}
}).start();

      CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
    }
    // Outside the consent branch, so getUploadManager returns a manager after onCreate whatever
    // the flag is.
    init7niu();
  }

  public static Context getContext() {
    return context;
  }

  /**
   * Chunks are 256 * 1024 = 262144 bytes and chunked upload starts above 1024 * 1024 = 1048576
   * bytes, so a 3145728-byte file goes up in 12 chunks while a 500 KB file goes in one request.
   * Both timeouts are 90 seconds, and recorder is null, so interrupted chunked uploads keep no
   * progress record.
   */
  private void init7niu() {
    FixedZone zone = new FixedZone(new String[]{"upload.qiniup.com"});
    Configuration config = new Configuration.Builder()
            .chunkSize(256 * 1024)        // 分片上传时，每片的大小
            .putThreshhold(1024 * 1024)   // 启用分片阀值
            .connectTimeout(90)           // 链接超时
            .responseTimeout(90)          // 服务器响应超时
            .recorder(null)      // recorder分片上传时，已上传片记录器
            .recorder(null, null)         // keyGen 分片上传时，生成标识符，用于片记录器区分是那个文件的上传记录
            .zone(zone)    // 设置区域，指定不同区域的上传域名、备用域名、备用IP。
            .build();
    uploadManager = new UploadManager(config);
  }

  public static UploadManager getUploadManager() {
    return uploadManager;
  }


  /**
   * Registers the device with Umeng push, logging the token on success and ignoring failures, then
   * installs a click handler that forwards taps to JS as a "pushNotication" event shaped {aps:
   * {url, afterOpen}} from msg.url and msg.after_open.
   */
  private void registUmeng() {
    mPushAgent.register(new IUmengRegisterCallback() {
      @Override
      public void onSuccess(final String deviceToken) {
        //注册成功会返回device token
        LogUtil.e("UMLog", "1111---device Token:" + deviceToken);
      }

      @Override
      public void onFailure(String errCode, String errDesc) {

      }
    });
    UmengNotificationClickHandler clickHandler = new UmengNotificationClickHandler() {

      @Override
      public void launchApp(Context context, UMessage msg) {
        // super runs first, then the event is emitted; the event name must match the spelling the
        // JS listener uses.
        super.launchApp(context, msg);
        LogUtil.e("UMLog", "----launchApp" + msg.getRaw().toString() );
        WritableMap writableMap = Arguments.createMap();
        WritableMap aps = Arguments.createMap();
        aps.putString("url", msg.url);
        aps.putString("afterOpen", msg.after_open);
        writableMap.putMap("aps", aps);
        EmitUtils.sendEmit("pushNotication", writableMap);
      }

      @Override
      public void openUrl(Context context, UMessage msg) {
        // Unlike launchApp, super is not called here; the URL only reaches JS through the same
        // event.
        LogUtil.e("UMLog", "----openUrl" + msg.getRaw().toString() );
        WritableMap writableMap = Arguments.createMap();
        WritableMap aps = Arguments.createMap();
        aps.putString("url", msg.url);
        aps.putString("afterOpen", msg.after_open);
        writableMap.putMap("aps", aps);
        EmitUtils.sendEmit("pushNotication", writableMap);
      }

      @Override
      public void openActivity(Context context, UMessage uMessage) {
        // No event is emitted for this action, only the default handling and a log line.
        super.openActivity(context, uMessage);
        LogUtil.e("UMLog", "----openActivity" + uMessage);
      }

      @Override
      public void dealWithCustomAction(Context context, UMessage msg) {
        // Custom actions only show msg.custom as a long toast and send nothing to JS.
        Toast.makeText(context, msg.custom, Toast.LENGTH_LONG).show();
      }
    };
    mPushAgent.setNotificationClickHandler(clickHandler);

  }

  /**
   * 获取 ApplicationInfo 节点中配置的 metadata
   *
   * @param context 上下文
   * @param name    key 名称
   * @return 获取失败将返回 null
   */
  public String getAppMetaData(Context context, String name) {
    // Returns null for a null context or an empty name, when the package lookup fails, when the
    // app has no metadata, or when the key is absent or not stored as a string.
    if (context == null || TextUtils.isEmpty(name)) {
      return null;
    }

    String resultData = null;
    try {
      PackageManager packageManager = context.getPackageManager();
      if (packageManager != null) {
        ApplicationInfo applicationInfo =
                packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        if (applicationInfo != null) {
          if (applicationInfo.metaData != null) {
            resultData = applicationInfo.metaData.getString(name);
          }
        }
      }

    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }

    return resultData;
  }

  /**
   * Registers the Xiaomi, Huawei, OPPO and vivo push channels; onCreate calls it only after
   * consent is given.
   */
  public void initFactoryPushChannel() {
    /*
     * 小米通道
     */
    MiPushRegistar.register(getApplicationContext(), "YOUR_MI_APP_ID", "YOUR_MI_APP_KEY");
    /*
     *  华为推送需要在Androidmanifest中Appliction下添加相应的标签
     */
    HuaWeiRegister.register(this);
    /*
     * oppo通道
     */
    OppoRegister.register(this, "YOUR_OPPO_APP_KEY", "YOUR_OPPO_APP_SECRET");
    /*
     * vivo通道
     */
    VivoRegister.register(this);
  }

  private static void initializeFlipper(
      Context context, ReactInstanceManager reactInstanceManager) {
  }
}
