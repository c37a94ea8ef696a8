/*
 * Exposes Bluetooth printer control to JavaScript as the native module named by getName. Scanning,
 * printing and disconnecting a printer go through the SppUtils singleton. Connecting, cancelling a
 * connection and reading connection state go through the BleUtil singleton, and BleManager is
 * initialised on connect. Each bridge method settles the promise it is given, either directly or
 * from a listener callback registered on the singleton. Scan hits and print outcomes are also
 * pushed to JavaScript as device events through sendEvent.
 */
package com.melreno.apackage.react.modules;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.melreno.apackage.MainActivity;
import com.melreno.apackage.utils.BleUtil;
import com.melreno.apackage.utils.ReverseCmd;
import com.melreno.apackage.utils.SppUtils;
import com.melreno.apackage.utils.entity.ImageCmd;
import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

public class PrinterUtils extends ReactContextBaseJavaModule {
    public PrinterUtils(@Nonnull ReactApplicationContext context){
        super(context);
        this.context = context;
        this.reactContext = context;
    }
    /**
     * context and reactContext are both set by the constructor to the same
     * ReactApplicationContext; the methods below use either one interchangeably when fetching the
     * singletons.
     */
    Context context;
    BleDevice bleDevice;
    ReactApplicationContext reactContext;
    /**
     * Filled by checkPermission with the permissions still missing, and read by requestPermission;
     * it is appended to and never cleared here.
     */
    ArrayList<String> per = new ArrayList<>();

    /**
     * Emits on the JavaScript-side RCTDeviceEventEmitter, so listeners subscribe by the action
     * name; params is a JSON string for "scanResult" and a WritableMap for "printerStatus".
     */
    public void sendEvent(String action, @Nullable Object params) {
        reactContext
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(action, params);

    }


    /**
     * Checked one by one by checkPermission against the permissions the app context has been
     * granted.
     */
    private String[] permissions = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.BLUETOOTH
    };

    /**
     * Does nothing while per is empty, so checkPermission must run first; the current activity is
     * cast to MainActivity, and request code 4 is what that activity's permission-result callback
     * receives.
     */
    private void requestPermission(){
        if (per.size() > 0){
            ActivityCompat.requestPermissions((MainActivity)this.getCurrentActivity(), per.toArray(new String[per.size()]), 4);
        }
    }private void checkPermission(){
        // Walks the list in order and appends each permission that ContextCompat does not report
        // as PERMISSION_GRANTED; with all three granted, per is left unchanged.
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(context,permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                per.add(permissions[i]);
            }
        }
    }




    /**
     * Asks BleUtil to disconnect, then registers a listener; the promise settles only when that
     * listener's onConnected or onDisConnected fires, resolving a map whose "type" is "success" or
     * "fail" respectively, never a rejection.
     */
    @ReactMethod
    /**
     * 断开蓝牙打印机连接
     */
    public void cancelConnectPrinter(ReadableMap map, Promise promise){
        //断开连接
        BleUtil.getInstance(reactContext).disConnect();
        BleUtil.getInstance(reactContext).setOnBleListener(new BleUtil.OnBleListener() {
            @Override
            public void onResetConnect() {

            }

            @Override
            public void onTimeOutReturn() {

            }

            @Override
            public void onScaningBle(BleDevice bleDevice) {

            }

            @Override
            public void onConnected(BleDevice bleDevice) {
                WritableMap scanRes = Arguments.createMap();
                scanRes.putString("status", "connect");
                scanRes.putString("msg", "蓝牙打印机连接成功");
                scanRes.putString("type", "success");
                promise.resolve(scanRes);
            }

            @Override
            public void onDisConnected() {
                //链接断开
                WritableMap scanRes = Arguments.createMap();
                scanRes.putString("status", "connect");
                scanRes.putString("msg", "蓝牙打印机连接失败");
                scanRes.putString("type", "fail");
                promise.resolve(scanRes);
            }

            @Override
            public void onReceiveData(String data) {

            }
        });
    }

    /**
     * The getInstance result is discarded; it is called with the context before the static
     * disconnectPrinter, whose return value becomes the promise result.
     */
    @ReactMethod
    /**
     * 断开打印机连接
     */
    public void disconnectPrinter(Promise promise){
        //断开连接
        SppUtils.getInstance(reactContext);
        promise.resolve(SppUtils.disconnectPrinter());
    }


    @ReactMethod
    /**
     * 开始打印机扫描
     */
    public void startScan(ReadableMap map, Promise promise){

        // Results arrive through the listener below as "scanResult" events; the promise only
        // settles once the scan has started.
        SppUtils.getInstance(reactContext).scanPrint();
        SppUtils.getInstance(reactContext).setOnBleListener(new SppUtils.OnBleListener() {
            @Override
            public void onTimeOutReturn() {

            }

            @Override
            public void onScaningBle(BluetoothDevice device) {
                // One JSON object per reported device; JSONObject.put with a null name removes the
                // key, so an unnamed device arrives as only "udid" and "type", where type is the
                // BluetoothDevice constant (1 classic, 3 dual).
                JSONObject object = new JSONObject();
                try {
                    // LE-only devices are skipped;
                    // classic and dual-mode devices are reported.
                    if (device.getType() == BluetoothDevice.DEVICE_TYPE_LE) return;
                    // A device with a null or empty address is dropped, since the address is the
                    // "udid" later passed to connect and print.
                    if (!TextUtils.isEmpty(device.getAddress())){
                        object.put("name", device.getName());
                        object.put("udid", device.getAddress());
                        object.put("type", device.getType());
                        // The event payload is the JSON text rather than a map, so JavaScript must
                        // parse it.
                        sendEvent("scanResult", object.toString());
                    }

                } catch (JSONException e) {

                }

            }

            @Override
            public void onConnected(BluetoothDevice device) {

            }

            @Override
            public void onDisConnected() {

            }

            @Override
            public void onReceiveData(String data) {

            }

            @Override
            public void onResetConnect() {

            }
        });
        // Resolves right after the scan is started and the listener registered, with no value.
        promise.resolve(null);
    }

    /**
     * Connection state comes from BleUtil, not SppUtils, and is reported as the strings "true" or
     * "false" under "status" rather than as a boolean.
     */
    @ReactMethod
    /**
     * 查询打印机连接状态
     */
    public void connectStatus(ReadableMap map, Promise promise){
        boolean isConnect = BleUtil.getInstance(context).isConnected();
        WritableMap writableMap = Arguments.createMap();
        writableMap.putString("status", isConnect ? "true" : "false");
        promise.resolve(writableMap);
    }

    /**
     * Stops the SppUtils scan and resolves with no value straight away.
     */
    @ReactMethod
    /**
     * 停止打印机扫描
     */
    public void stopScan(ReadableMap map, Promise promise){
        //停止扫描
        SppUtils.getInstance(reactContext).stopScan();
        promise.resolve(null);
    }



    /**
     * Expects map.cmd as an array of command maps (head, body, foot, optional reverse array and
     * optional "<text>" map) and map.printInfo.udid. Commands are sent in order to the same
     * device; the first failure resolves a fail map and returns. For example, three commands where
     * the second fails give successCount "1", failCount "1", and the third is never sent.
     * Otherwise the success map is resolved after the last command. Counts are sent as strings.
     */
    @ReactMethod
    /**
     * 打印方法
     */
    public void printData(ReadableMap map, Promise promise){
        Log.i("printd","printData");
        ReadableArray cmds = map.getArray("cmd");
        ReadableMap printInfo = map.getMap("printInfo");
        int failCount = 0;
        int successCount = 0;
        //逐条打印，失败时立即返回
        for (int i = 0; i < cmds.size(); i++){
            ReadableMap cmd = cmds.getMap(i);
            ReadableMap image = null;
            String body = cmd.getString("body");
            String top = cmd.getString("head");
            String bottom = cmd.getString("foot");
            ReadableArray reverse = null;

            if (cmd.hasKey("reverse")) {
                reverse = cmd.getArray("reverse");
            }
            // The "<text>" map yields at most one ImageCmd, and only when its "cmd" string is
            // non-empty; its "text" value is stored as the url.
            if (cmd.hasKey("<text>")){
                image = cmd.getMap("<text>");
            }

            List<ImageCmd> imgCmds = new ArrayList<>();
            if (image != null){
                if (!TextUtils.isEmpty(image.getString("cmd"))){
                    ImageCmd imgCmd = new ImageCmd();
                    imgCmd.setType(274);
                    imgCmd.setUrl(image.getString("text"));
                    imgCmd.setCmd(image.getString("cmd"));
                    imgCmds.add(imgCmd);
                }
            }
            List<ReverseCmd> reverseCmds = new ArrayList<>();
            // Reverse entries that are null or have empty text are skipped; each kept entry copies
            // padding, the integer textsize, text and cmd into a ReverseCmd.
            if (reverse != null && reverse.size() > 0){
                for (int l = 0; l < reverse.size(); l++){
                    ReadableMap reverseItem = reverse.getMap(l);
                    if (reverseItem != null && !TextUtils.isEmpty(reverseItem.getString("text"))){
                        ReverseCmd reverseCmd = new ReverseCmd();
                        reverseCmd.setPadding(reverseItem.getString("padding"));
                        reverseCmd.setTextsize(reverseItem.getInt("textsize"));
                        reverseCmd.setText(reverseItem.getString("text"));
                        reverseCmd.setCmd(reverseItem.getString("cmd"));
                        reverseCmds.add(reverseCmd);
                    }
                }
            }
            boolean printState = true;
            // An exception from printing (a missing udid, a write error) counts as a failure.
            try {
                // The udid is read inside the try, so a missing printInfo map throws here and is
                // counted as a failure like any other.
                String udid = printInfo.getString("udid");
                Log.i("printd-udid",udid);
                printState = SppUtils.getInstance(reactContext).printData(udid, top, body, bottom, imgCmds, reverseCmds);
            } catch (Exception e) {
                printState = false;
            }
            if (printState) successCount ++;
            else failCount ++;
            // Because the loop returns on the first failure, failCount reported here is always 1.
            if (!printState){
                WritableMap writableMap = Arguments.createMap();
                writableMap.putString("status", "print");
                writableMap.putString("msg", "打印失败");
                writableMap.putString("type", "fail");
                writableMap.putString("successCount", "" + successCount);
                writableMap.putString("failCount", "" + failCount);
                // The bridge consumes a map it is handed, so the promise gets a copy.
                promise.resolve(writableMap.copy());
                sendEvent("printerStatus", writableMap);
                return;
            }
            // The success result is produced only after the final command, so every earlier
            // command must have printed.
            if (i == cmds.size() - 1){
                WritableMap writableMap = Arguments.createMap();
                writableMap.putString("status", "print");
                writableMap.putString("msg", "打印成功");
                writableMap.putString("type", "success");
                writableMap.putString("successCount", "" + successCount);
                writableMap.putString("failCount", "" + failCount);
                promise.resolve(writableMap.copy());
                sendEvent("printerStatus", writableMap);
                return;
            }
        }
    }

    /**
     * Initialises BleManager with the application context (cast to Application), starts a BleUtil
     * connection to map.udid, then registers a listener. The promise resolves a "success" map on
     * onConnected or a "fail" map on onDisConnected, and never rejects.
     */
    @ReactMethod
    public void connectPrinter(ReadableMap map, Promise promise){
        String udid = map.getString("udid");
        BleManager.getInstance().init((Application) reactContext.getApplicationContext());
        BleUtil.getInstance(reactContext).connectBle(udid);
        BleUtil.getInstance(reactContext).setOnBleListener(new BleUtil.OnBleListener() {
            @Override
            public void onResetConnect() {

            }

            @Override
            public void onTimeOutReturn() {

            }

            @Override
            public void onScaningBle(BleDevice bleDevice) {

            }

            @Override
            public void onConnected(BleDevice bleDevice) {
                WritableMap scanRes = Arguments.createMap();
                scanRes.putString("status", "connect");
                scanRes.putString("msg", "蓝牙打印机连接成功");
                scanRes.putString("type", "success");
                promise.resolve(scanRes);
            }

            @Override
            public void onDisConnected() {
                //链接断开
                WritableMap scanRes = Arguments.createMap();
                scanRes.putString("status", "connect");
                scanRes.putString("msg", "蓝牙打印机连接失败");
                scanRes.putString("type", "fail");
                promise.resolve(scanRes);
            }

            @Override
            public void onReceiveData(String data) {

            }
        });
    }


    /**
     * JavaScript reaches this module under this name through NativeModules.
     */
    @Nonnull
    @Override
    public String getName() {
        return "PrinterUtils";
    }
}
