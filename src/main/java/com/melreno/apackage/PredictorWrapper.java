/*
 * Both methods use the Predictor singleton, so initModel relies on the licence that initLicense
 * set up, and callers must run them in that order. Catching Throwable also covers errors such as
 * UnsatisfiedLinkError, not only exceptions.
 */
package com.melreno.apackage;

import android.app.Activity;
import android.util.Log;

import com.baidu.vis.ocrexpressreceipt.Predictor;
import com.baidu.vis.unified.license.AndroidLicenser;

/**
 * Starts the express-receipt OCR for HkUtils: the licence first, then the model. Each step answers
 * true only when it worked; an error of the SDK (or a native library that did not load) is logged
 * and answered with false.
 */
public class PredictorWrapper {
    private static final String TAG = "PredictorWrapper";
    // Licence file in the assets folder, checked for this app id
    private static final String LICENSE_FILE_NAME = "idl-license.ocrexpressreceipt";
    // Assets folder holding the model files
    private static final String MODEL_NAME = "ocrexpressreceipt";
    private static final int THREAD_NUM = 2;

    public static boolean initLicense(Activity activity) {
        try {
            // The last argument is false in debug builds and true in release builds.
            AndroidLicenser.ErrorCode code = Predictor.getInstance().authFromFile(activity,
                    LICENSE_FILE_NAME, BuildConfig.APPLICATION_ID, !BuildConfig.DEBUG);
            Log.i(TAG, "license: " + code);
            // Any code other than SUCCESS counts as refused; the code itself is only logged.
            return code == AndroidLicenser.ErrorCode.SUCCESS;
        } catch (Throwable t) {
            Log.e(TAG, "license error: " + t);
            return false;
        }
    }

    /**
     * Needs a licence that initLicense accepted. Barcode boxes are detected too, as the express
     * numbers are read from them.
     */
    public static boolean initModel(Activity activity) {
        try {
            Predictor predictor = Predictor.getInstance();
            // Called before initModelFromAssets, so the setting is already in place when the model
            // loads.
            predictor.enableUsingBarcode();
            int ret = predictor.initModelFromAssets(activity, MODEL_NAME, THREAD_NUM);
            Log.i(TAG, "model init: " + ret);
            // A return of 0 means success; any other value is only logged.
            return ret == 0;
        } catch (Throwable t) {
            Log.e(TAG, "model error: " + t);
            return false;
        }
    }
}
