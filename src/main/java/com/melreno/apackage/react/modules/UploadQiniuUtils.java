/*
 * Uploads a local file with the UploadManager held by MainApplication. The file path, storage key
 * and upload token all come from a JS map. The promise is settled from the asynchronous completion
 * callback with a map holding one "path" entry: an empty string when there is no response, or the
 * fixed host prefix joined to the stored key. Failures resolve rather than reject, so callers test
 * for the empty path.
 */
package com.melreno.apackage.react.modules;

import android.content.Context;

import com.melreno.apackage.MainApplication;
import com.melreno.apackage.utils.LogUtil;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import javax.annotation.Nonnull;

import org.json.JSONObject;

public class UploadQiniuUtils extends ReactContextBaseJavaModule {
    
    /**
     * Static and overwritten by each new instance, so every caller sees the context of the most
     * recently built module.
     */
    public static Context context;
    public static ReactApplicationContext reactContext;

    public UploadQiniuUtils(@Nonnull ReactApplicationContext context) {
        super(context);
        UploadQiniuUtils.context = context;
        UploadQiniuUtils.reactContext = context;
    }

    @Nonnull
    @Override
    public String getName() {
        return "UploadQiniuUtils";
    }


    @ReactMethod
    public void upLoadImage(ReadableMap data,final Promise promise){

        final String filePath = data.getString("filePath");
        final String fileName  = data.getString("fileName");
        final String qiNiuToken = data.getString("qiNiuToken");

        MainApplication application = (MainApplication) reactContext.getApplicationContext(); //获得Application对象
        final UploadManager uploadManager = MainApplication.getUploadManager();
        // The last argument is null, so the upload uses the manager's default options; the handler
        // runs later, after upLoadImage has returned.
        uploadManager.put(filePath,fileName,qiNiuToken, new UpCompletionHandler() {

            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                // A null response is the only failure check here; the promise still resolves, with
                // an empty path.
                if (response == null) {
                    WritableMap object = Arguments.createMap();
                    object.putString("path", "");
                    promise.resolve(object);
                } else {
                    LogUtil.i("BaseGetPhoto", "key=" + key);
                    LogUtil.i("BaseGetPhoto", "info=" + info.path + ",info=" + info.toString() + ",response=" + response);
                    WritableMap object = Arguments.createMap();
                    // The URL is built from the key reported back in the callback, so a key
                    // "a.jpg" yields the host prefix followed by "a.jpg".
                    object.putString("path", "http://uploads.example/" + key);
                    promise.resolve(object);
                }
            }
        }, null);

    }

}
