/*
 * React Native module through which JS opens and closes the splash ad. show picks SplashHWAdScope
 * when type is exactly "huawei" and SplashAdScope for any other value.
 */
package com.melreno.apackage.react.modules;

import android.util.Log;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class SplashAdUtils extends ReactContextBaseJavaModule {
  ReactApplicationContext reactContext;

  public SplashAdUtils(ReactApplicationContext reactContext) {
    super(reactContext);
    this.reactContext = reactContext;
  }

  @NonNull
  @Override
  public String getName() {
    return "SplashAdUtils";
  }

  @ReactMethod
  public void show(String posId,String type) {
    if(type.equals("huawei")){
      SplashHWAdScope.show(this.reactContext.getCurrentActivity(),this.reactContext, posId);
    }else{
      SplashAdScope.show(this.reactContext.getCurrentActivity(),this.reactContext, posId);
    }
  }

  @ReactMethod
  public void test(String text) {
    Log.i("test-ad",text);
  }
  
  @ReactMethod
  public void hide() {
    Log.i("SplashAdUtils","关闭回调数据");
    // Closes only SplashAdScope's dialog; a splash opened through SplashHWAdScope is not touched
    // by this call.
    SplashAdScope.hide(this.reactContext.getCurrentActivity());
  }

}
