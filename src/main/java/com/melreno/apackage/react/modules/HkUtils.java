/*
 * React Native module "HkUtils" that turns scanner input on and off, picking the mechanism from
 * substrings of the device name passed in from JS. Names containing IDP5004 or IDP5104 are driven
 * by explicit broadcasts to an external service package. Names containing i6310, DT40 or DT50
 * start an external service, and the shared ScanBroadCastReciver is registered for one OCR action.
 * All other names register that receiver for a list of scan actions. The boardcastStatus flag is
 * set by openBoardcast and cleared by stopBoardcast, so stopping or resetting only has an effect
 * after an open.
 */
package com.melreno.apackage.react.modules;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.melreno.apackage.PredictorWrapper;
import com.melreno.apackage.broadcasts.ScanBroadCastReciver;
import com.melreno.apackage.utils.PreferenceUtils;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

import javax.annotation.Nonnull;

public class HkUtils extends ReactContextBaseJavaModule {
    /**
     * Static, so every constructed instance overwrites it; setBoardcast uses it to look up
     * PreferenceUtils.
     */
    public static Context context;
    /**
     * Static; every Activity lookup below goes through this context's getCurrentActivity, so the
     * most recently constructed module's context serves all instances.
     */
    public static ReactApplicationContext reactContext1;
    /**
     * Created once in the constructor so that registering and unregistering always use the same
     * object, which Android's unregisterReceiver requires.
     */
    public ScanBroadCastReciver scanBroadCastReciver;
    /**
     * Boxed flag starting at false; openBoardcast sets it true for every device branch and
     * stopBoardcast sets it false again.
     */
    public Boolean boardcastStatus = false;
    /**
     * Written from initModel's background thread with the model init result; it keeps its default
     * false when license init fails.
     */
    public boolean modelStatus;

    public HkUtils(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);
        context = reactContext;
        reactContext1 = reactContext;
        scanBroadCastReciver = new ScanBroadCastReciver();
    }


    @Nonnull
    @Override
    public String getName() {
        return "HkUtils";
    }

    /**
     * Reads Settings.Secure "bluetooth_name" first; on API 25 (N_MR1) and above it falls back to
     * Settings.Global "device_name". It returns "unknown" when both are null or any lookup throws.
     */
    public String getDeviceNameSync() {
        try {
            String name;
            ContentResolver resolver = reactContext1.getContentResolver();
            name = Settings.Secure.getString(resolver, "bluetooth_name");
            if (name != null) {
                return name;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                name = Settings.Global.getString(resolver, "device_name");
                if (name != null) {
                    return name;
                }
            }
        } catch (Exception ignore) {
        }
        return "unknown";
    }

    /**
     * 判断是否是图片
     */
    private boolean checkIsImageFile(String fileName) {
        // Takes the text after the last dot and lowercases it, e.g. "Photo.JPG" gives "jpg", so
        // the result is true; with no dot, lastIndexOf returns -1 and the whole name is compared,
        // so "png" also gives true.
        String extension = fileName
                .substring(fileName.lastIndexOf(".") + 1, fileName.length())
                .toLowerCase();
        if (extension.equals("jpg") || extension.equals("png") || extension.equals("gif")
                || extension.equals("jpeg") || extension.equals("bmp")) {
            return true;
        }
        return false;
    }

    private void initModel() {
        // License and model init run off the calling thread; the model is initialised only after
        // initLicense returns true.
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ret = PredictorWrapper.initLicense(reactContext1.getCurrentActivity());
                if (!ret) {
                    return;
                }
                ret = PredictorWrapper.initModel(reactContext1.getCurrentActivity());
                modelStatus = ret;
            }
        }).start();
    }

    @ReactMethod
    public void setBoardcast(ReadableMap readableMap) {
        // Matching below is by substring, so a name such as "X-IDP5004-A" takes the first branch.
        String deviceName = readableMap.getString("deviceName");
        // These devices get three explicit broadcasts to the same receiver component, in this
        // order: register this app's id, enable OCR, then set the image-sending status.
        if (deviceName.indexOf("IDP5004") > -1 || deviceName.indexOf("IDP5104") > -1) {
            Log.i("deviceName-stop", "com.user.applicationid.set");
            Intent intentService = new Intent();
            intentService.setAction("com.user.applicationid.set");
            intentService.setComponent(new ComponentName("com.hikrobotics.pda5004service", "com.pda.service.ServiceControlReceiver"));
            intentService.putExtra("userappid", "com.melreno.apackage");
            reactContext1.getCurrentActivity().sendBroadcast(intentService);

            Intent ocrIntent = new Intent();
            ocrIntent.setAction("com.pda.ocr.enable");
            ocrIntent.setComponent(new ComponentName("com.hikrobotics.pda5004service", "com.pda.service.ServiceControlReceiver"));
            ocrIntent.putExtra("ocrenable", true);
            reactContext1.getCurrentActivity().sendBroadcast(ocrIntent);

            PreferenceUtils preferenceUtils = PreferenceUtils.getInstance(context);
            // Image sending is on when the inputGoodsImage preference equals "open"; e.g. "close"
            // together with image type "outGood" still sends true.
            boolean isOpenImgSave = preferenceUtils.getInputGoodsImage().equals("open");
            Intent imageIntent = new Intent();
            imageIntent.setAction("com.service.scanner.sendimage");
            imageIntent.setComponent(new ComponentName("com.hikrobotics.pda5004service", "com.pda.service.ServiceControlReceiver"));
            // The receiver also saves images for the "outGood" image type, so those are sent too.
            imageIntent.putExtra("status", isOpenImgSave || preferenceUtils.getImageType().equals("outGood"));
            reactContext1.getCurrentActivity().sendBroadcast(imageIntent);
        } else if (deviceName.indexOf("i6310") > -1 || deviceName.indexOf("DT40") > -1 || deviceName.indexOf("DT50") > -1) {
            IntentFilter intentFilter;
            intentFilter = new IntentFilter();
            intentFilter.addAction("com.ubx.action.GET_SCANOCRDATA");
            reactContext1.getCurrentActivity().registerReceiver(scanBroadCastReciver, intentFilter);
        }
    }

    @ReactMethod
    public void openBoardcast(ReadableMap readableMap) {
        String deviceName = readableMap.getString("deviceName");
        // Starts as an empty array, so a missing "boardcastList" key behaves like an empty list
        // and the default actions are used.
        ReadableArray arrayList = Arguments.createArray();
        if (readableMap.hasKey("boardcastList")) {
            arrayList = readableMap.getArray("boardcastList");
        }
        // Set before the device branch, so the flag is true whichever branch runs.
        boardcastStatus = true;
        Log.i("deviceName", deviceName);
        if (deviceName.indexOf("IDP5004") > -1 || deviceName.indexOf("IDP5104") > -1) {
            Intent intent = new Intent("com.pda.service.launch");
            // FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast reach the service package even
            // while it is in the stopped state, which Android otherwise excludes from broadcasts.
            intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            intent.setComponent(new ComponentName("com.hikrobotics.pda5004service", "com.pda.service.LaunchReceiver"));
            reactContext1.getCurrentActivity().sendBroadcast(intent);
        } else if (deviceName.indexOf("i6310") > -1 || deviceName.indexOf("DT40") > -1 || deviceName.indexOf("DT50") > -1) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.ubx.expressscanner", "com.intsig.idcardsdkcaller.MyService"));
            intent.setAction("com.intsig.idcardsdkcaller");
            // From API 26 (O), the service is started with startForegroundService; older versions
            // use startService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                reactContext1.getCurrentActivity().startForegroundService(intent);
            } else {
                reactContext1.getCurrentActivity().startService(intent);
            }
        } else {
            IntentFilter intentFilter;
            intentFilter = new IntentFilter();
            // Without a custom list, listen for the known scanner broadcast actions
            if (arrayList == null || arrayList.size() == 0) {
                intentFilter.addAction("com.android.server.scannerservice.broadcast");
                intentFilter.addAction("com.android.server.scannerservice.bababa");
                intentFilter.addAction("com.ygf.scanner.ocr");
                intentFilter.addAction("com.ygf.scanner.image");
                intentFilter.addAction("com.qxj.scan.phonenumber");
                intentFilter.addAction("com.qxj.scan.image");
                intentFilter.addAction("com.jt.jitu.scan_receive_scan_action");
                intentFilter.addAction("android.intent.action.SCANRESULT");
                intentFilter.addAction("com.android.decodewedge.decode_action");
                intentFilter.addAction("android.intent.ACTION_DECODE_DATA");
            }
            // A non-empty list replaces the defaults entirely; e.g. ["a.b.SCAN"] registers only
            // that one action.
            if (arrayList != null && arrayList.size() > 0) {
                for (int i = 0; i < arrayList.size(); i++) {
                    intentFilter.addAction(arrayList.getString(i));
                }
            }
            reactContext1.getCurrentActivity().registerReceiver(scanBroadCastReciver, intentFilter);
        }
    }

    @ReactMethod
    public void stopBoardcast(ReadableMap readableMap) {

        // Returning early when no open has happened since the last stop avoids unregistering a
        // receiver that is not registered, which would throw IllegalArgumentException.
        if (!boardcastStatus) {
            return;
        }
        String deviceName = readableMap.getString("deviceName");
        // openBoardcast registered no receiver for these devices, so stopping is only a "stop"
        // broadcast to the launch receiver.
        if (deviceName.indexOf("IDP5004") > -1 || deviceName.indexOf("IDP5104") > -1) {
            boardcastStatus = false;
            Intent intent = new Intent("com.pda.service.stop");
            intent.setComponent(new ComponentName("com.hikrobotics.pda5004service", "com.pda.service.LaunchReceiver"));
            reactContext1.getCurrentActivity().sendBroadcast(intent);
        } else if (deviceName.indexOf("i6310") > -1 || deviceName.indexOf("DT40") > -1 || deviceName.indexOf("DT50") > -1) {
            boardcastStatus = false;
            reactContext1.getCurrentActivity().unregisterReceiver(scanBroadCastReciver);
        } else {
            boardcastStatus = false;
            reactContext1.getCurrentActivity().unregisterReceiver(scanBroadCastReciver);
        }
    }

    @ReactMethod
    public void resetBoardcastScanData() {
        // Forwards to resetData only while scanning is open, as tracked by boardcastStatus.
        if (scanBroadCastReciver != null && boardcastStatus) {
            scanBroadCastReciver.resetData();
        }
    }
}
