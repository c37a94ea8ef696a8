/*
 * Registers the React Native module "SmsUtils". It holds the React context and, when a
 * SmstemplateViewManager is passed, the instance returned by its getSmsInstance.
 */
package com.melreno.apackage.react.modules;

import android.content.Context;

import com.melreno.apackage.react.managers.SmstemplateViewManager;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

import javax.annotation.Nonnull;

public class SmsUtils extends ReactContextBaseJavaModule {

    Context context;

    ReactApplicationContext reactContext;

    SmstemplateViewManager smsInstance;

    public SmsUtils(@Nonnull ReactApplicationContext reactContext,SmstemplateViewManager instance) {
      super(reactContext);
      this.context = reactContext;
      this.reactContext = reactContext;
      // A null manager leaves smsInstance null.
      if(instance!=null){
        this.smsInstance = instance.getSmsInstance();
      }

    }

    @Override
    @Nonnull
    public String getName() {
      return "SmsUtils";
    }
}
