/*
 * Exposes one hashing helper to JavaScript as a native module: the text is hashed by
 * DecriptUtil.MD5, and the bytes of that result string, in the default charset, are Base64-encoded
 * and uppercased. Any exception resolves an empty string instead of rejecting.
 */
package com.melreno.apackage.react.modules;

import com.melreno.apackage.utils.DecriptUtil;
import com.melreno.apackage.utils.dataSecurity.Base64Utils;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import javax.annotation.Nonnull;

public class PublicMethodUtils extends ReactContextBaseJavaModule {
    public PublicMethodUtils(@Nonnull ReactApplicationContext context){
        super(context);
    }
    @ReactMethod
    public void encryptMD5AndBase64WithString(String text, Promise promise) {
        try {
            String md5Str = DecriptUtil.MD5(text);
            promise.resolve(Base64Utils.INSTANCE.encryptBASE64(md5Str.getBytes()).toUpperCase());
        } catch (Exception e) {
            promise.resolve("");
        }
    }

    @Nonnull
    @Override
    public String getName() {
        return "PublicMethodUtils";
    }
}
