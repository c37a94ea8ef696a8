/*
 * React Native module that lets JS share through WeChat from one entry point, sharePlatform. It
 * reads a platform key from the params map and takes one of three routes: launching a mini
 * program, sending a base64-encoded picture through the WeChat open SDK, or sharing a web link
 * through the Umeng share API. Before any route it requests every listed permission that is not
 * yet granted. The module is also the Umeng share listener: a result, error or cancel shows a
 * toast for known platforms and then releases the Umeng share API.
 */
package com.melreno.apackage.react.modules;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.melreno.apackage.R;
import com.melreno.apackage.utils.ToastUtil;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import javax.annotation.Nonnull;

public class ShareOptionUtils extends ReactContextBaseJavaModule implements UMShareListener {

    /**
     * Same object as reactContext, kept as a plain Context for the toasts shown in the share
     * callbacks.
     */
    Context context;

    ReactApplicationContext reactContext;
    /**
     * Permissions found ungranted by the latest checkPermission call, which rebuilds it each time;
     * requestPermission reads it.
     */
    ArrayList<String> per = new ArrayList<>();

    public ShareOptionUtils(@Nonnull ReactApplicationContext reactContext) {
      super(reactContext);
      this.context = reactContext;
      this.reactContext = reactContext;
    }

    @Override
    @Nonnull
    public String getName() {
      return "ShareOptionUtils";
    }

  // 权限
  private String[] permissions = {
    Manifest.permission.WRITE_EXTERNAL_STORAGE,
    Manifest.permission.CALL_PHONE,
    Manifest.permission.READ_PHONE_STATE,
    Manifest.permission.READ_EXTERNAL_STORAGE,
    Manifest.permission.SYSTEM_ALERT_WINDOW,
    Manifest.permission.GET_ACCOUNTS
  };

  /**
   * Does nothing when the list is empty. Otherwise it asks the current activity for all listed
   * permissions in one request with request code 4. The answer arrives later in the activity, so
   * the caller does not wait for it.
   */
  private void requestPermission(){
    if(per.size()>0){
      ActivityCompat.requestPermissions(this.reactContext.getCurrentActivity(),per.toArray(new String[per.size()]),4);
    }
  }

  /**
   * Collects every permission in the array that is not yet granted, then asks for all of them in
   * one request.
   */
  private void checkPermission(){
    // Clearing first stops permissions granted since the previous call from being requested again.
    per.clear();
    for (String permission:permissions) {
      boolean permissionGranted = (ContextCompat.checkSelfPermission(this.reactContext, permission)== PackageManager.PERMISSION_GRANTED);
      if(!permissionGranted){
        per.add(permission);
      }
    }
    requestPermission();
  }


  /**
   * Routes on params.platform. "MiniProgram" reads appId and url; "BigPicture" reads path and
   * platformType; any other value reads webpageUrl, title, desc and platformType. A platformType
   * of 1 picks the chat session, and any other number, such as 2, picks the timeline. Permissions
   * are only requested here, so the share goes ahead before the user answers.
   */
  @ReactMethod
  public void sharePlatform(ReadableMap params,final Promise promise) {
    checkPermission();
    String platform = params.getString("platform");
    Log.i("platform--MiniProgram", platform);
    if(platform.equals("MiniProgram")){
      String appId= params.getString("appId");
      String url= params.getString("url");
      IWXAPI api = WXAPIFactory.createWXAPI(this.reactContext.getCurrentActivity(), "YOUR_WECHAT_APP_ID");
      WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
      req.userName = appId; // 填小程序原始id
      req.path = url;                  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
      req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
      boolean success = api.sendReq(req);
      if(!success){
        ToastUtil.showToast(this.reactContext,"小程序调用失败");
      }
    }else if(platform.equals("BigPicture")){
      String path= params.getString("path");
      int platformType = params.getInt("platformType");
      Log.i("path---", path);
      // "path" carries base64 image data, not a file path. Data that does not decode as an image
      // gives a null bitmap, and the share fails.
      Bitmap bitmap = base64ToBitmap(path);
      if(bitmap==null){
        ToastUtil.showToast(this.reactContext,"图片分享失败");
        return;
      }
      IWXAPI api = WXAPIFactory.createWXAPI(this.reactContext.getCurrentActivity(), "YOUR_WECHAT_APP_ID");

      WXImageObject imgObj = new WXImageObject(bitmap);

      WXMediaMessage msg = new WXMediaMessage();
      msg.mediaObject = imgObj;

      // The 60×60 thumbnail is scaled before the full bitmap is recycled, because scaling reads
      // its pixels. bmpToByteArray recycles the thumbnail once it has become PNG bytes.
      Bitmap thumbBitmap = Bitmap.createScaledBitmap(bitmap, 60, 60, true);
      bitmap.recycle();
      msg.thumbData = bmpToByteArray(thumbBitmap, true);  // 设置缩略图

      SendMessageToWX.Req req = new SendMessageToWX.Req();
      // Prefixes the current time in milliseconds with "img", so requests sent in different
      // milliseconds get different transaction ids.
      req.transaction = buildTransaction("img");
      req.message = msg;
      if(platformType==1){
        req.scene = SendMessageToWX.Req.WXSceneSession;
      }else{
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
      }
      boolean success = api.sendReq(req);
      if(!success){
        ToastUtil.showToast(this.reactContext,"图片分享失败");
      }
    }else{
        // Covers every platform value except the two above. The WeChat keys and file provider are
        // set on each call, before the ShareAction is built.
        PlatformConfig.setWeixin("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
        PlatformConfig.setWXFileProvider("com.tencent.sample2.fileprovider");
        String webpageUrl =  params.getString("webpageUrl");
        String title = params.getString("title");
        String desc = params.getString("desc");
        int platformType = params.getInt("platformType");
        // The thumbnail comes from a bundled mipmap resource, not from the params.
        UMImage thumb = new UMImage(this.reactContext.getCurrentActivity(), R.mipmap.android_template_60);

        UMWeb web = new UMWeb(webpageUrl);
        web.setTitle(title);
        web.setThumb(thumb);  //缩略图
        web.setDescription(desc);
        // Passing this module as the callback sends the outcome back later through onResult,
        // onError or onCancel.
        new ShareAction(this.reactContext.getCurrentActivity())
                .setPlatform(platformType == 1 ? SHARE_MEDIA.WEIXIN : SHARE_MEDIA.WEIXIN_CIRCLE)
                .withMedia(web).setCallback(this).share();
    }
  }

    /**
     * Encodes bmp as PNG into memory and returns the bytes. PNG is lossless, so the quality of 100
     * has no effect. With needRecycle true, the bitmap is recycled after encoding and the caller
     * must not use it again.
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Joins type and the current time in milliseconds. Type "img" at time 1000 gives "img1000",
     * and a null type gives just "1000".
     */
    public static String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Bytes that are not an image give null. Text that is not valid base64 makes Base64.decode
     * throw IllegalArgumentException instead.
     */
    public static Bitmap base64ToBitmap(String base64Data) {
        byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }


  /**
   * Releases the Umeng share API for this context; each share callback calls this as its last
   * step.
   */
  protected void onDestroy() {
      UMShareAPI.get(this.reactContext).release();
  }


    @Override
    public void onStart(SHARE_MEDIA share_media) {}

    /**
     * Shows a success toast for five known platforms, including the two shared to here, and
     * nothing for others. The share API is released in every case.
     */
    @Override
    public void onResult(SHARE_MEDIA platform) {
        Log.d("plat", "platform" + platform);

        if (SHARE_MEDIA.SINA.equals(platform)) {
            Toast.makeText(context, " 新浪微博分享成功啦", Toast.LENGTH_SHORT).show();
        } else if (SHARE_MEDIA.QQ.equals(platform)) {
            Toast.makeText(context, " QQ分享成功啦", Toast.LENGTH_SHORT).show();
        } else if (SHARE_MEDIA.QZONE.equals(platform)) {
            Toast.makeText(context, " QQ空间分享成功啦", Toast.LENGTH_SHORT).show();
        } else if (SHARE_MEDIA.WEIXIN.equals(platform)) {
            Toast.makeText(context, " 微信分享成功啦", Toast.LENGTH_SHORT).show();
        } else if (SHARE_MEDIA.WEIXIN_CIRCLE.equals(platform)) {
            Toast.makeText(context, " 朋友圈分享成功啦", Toast.LENGTH_SHORT).show();
        }
        onDestroy();


    }

    /**
     * Shows the same platform toasts as onResult, worded as failures. The throwable's message is
     * logged only when a throwable is given.
     */
    @Override
    public void onError(SHARE_MEDIA platform, Throwable t) {
        if( SHARE_MEDIA.SINA.equals(platform) ) {
            Toast.makeText(context, " 新浪微博分享失败啦", Toast.LENGTH_SHORT).show();
        } else if( SHARE_MEDIA.QQ.equals(platform) ) {
            Toast.makeText(context, " QQ分享失败啦", Toast.LENGTH_SHORT).show();
        } else if( SHARE_MEDIA.QZONE.equals(platform) ) {
            Toast.makeText(context, " QQ空间分享失败啦", Toast.LENGTH_SHORT).show();
        } else if( SHARE_MEDIA.WEIXIN.equals(platform) ) {
            Toast.makeText(context, " 微信分享失败啦", Toast.LENGTH_SHORT).show();
        } else if( SHARE_MEDIA.WEIXIN_CIRCLE.equals(platform) ) {
            Toast.makeText(context, " 朋友圈分享失败啦", Toast.LENGTH_SHORT).show();
        }
        if(t!=null) {
            Log.d("throw", "throw:" + t.getMessage());
        }
        onDestroy();
    }

    @Override
    public void onCancel(SHARE_MEDIA platform) {
        if( SHARE_MEDIA.SINA.equals(platform) ) {
            Toast.makeText(context, " 新浪微博分享取消了", Toast.LENGTH_SHORT).show();
        } else if( SHARE_MEDIA.QQ.equals(platform) ) {
            Toast.makeText(context, " QQ分享取消了", Toast.LENGTH_SHORT).show();
        } else if( SHARE_MEDIA.QZONE.equals(platform) ) {
            Toast.makeText(context, " QQ空间分享取消了", Toast.LENGTH_SHORT).show();
        } else if( SHARE_MEDIA.WEIXIN.equals(platform) ) {
            Toast.makeText(context, " 微信分享取消了", Toast.LENGTH_SHORT).show();
        } else if( SHARE_MEDIA.WEIXIN_CIRCLE.equals(platform) ) {
            Toast.makeText(context, " 朋友圈分享取消了", Toast.LENGTH_SHORT).show();
        }
        onDestroy();
    }
}
