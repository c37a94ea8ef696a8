/*
 * Receives scanner broadcasts for several action strings, pulls out a barcode and, for some
 * actions, an OCR phone string and JPEG bytes, and forwards them to the React side through
 * EmitUtils. Every action first tests the short digits-hyphen-digits form with hjCheckMailNo and,
 * on a match, sends only a ScanView_hj event and stops. Other codes that pass checkMailNo go out
 * as ScanView_result events. The fields barcode and scanPhone carry the previous scan between
 * onReceive calls so the phone-bearing actions can drop an exact repeat, and resetData clears
 * them. When the preferences enable it, image bytes are turned into a path string by ImageUtils
 * and sent as a takePhoto event.
 */
package com.melreno.apackage.broadcasts;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.melreno.apackage.react.modules.EmitUtils;
import com.melreno.apackage.react.modules.ImageUtils;
import com.melreno.apackage.utils.PreferenceUtils;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * State in the fields below lives only as long as this instance, so the duplicate checks compare
 * scans delivered to the same receiver object.
 */
public class ScanBroadCastReciver extends BroadcastReceiver {
    /**
     * Last barcode seen; the phone-bearing actions read it in their duplicate check, and most
     * action blocks write it at their end.
     */
    private String barcode = "";
    /**
     * Last OCR phone string seen, paired with barcode in the duplicate check; the barcode-only
     * actions leave it unchanged.
     */
    private String scanPhone = "";
    private String deviceName = "";

    /**
     * No setup is done; the fields start as empty strings, so the first duplicate check compares
     * against empty values.
     */
    public ScanBroadCastReciver() {

    }

    /**
     * Clearing both fields makes the next scan, even an exact repeat of the last one, pass the
     * duplicate check; deviceName is left as it is.
     */
    public void resetData(){
        barcode = "";
        scanPhone = "";
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        Log.i("broadcast-------", intent.getAction());
        // The blocks below are separate if statements, not else-if, but each compares against a
        // different action string, so at most one of them runs for a given intent.
        if (intent.getAction().equals("android.intent.ACTION_DECODE_DATA")) {
            Bundle extras = intent.getExtras();
            // The barcode arrives as a byte array and is turned into text with the platform
            // default charset; if the extra is missing, the cast yields null and the String
            // constructor throws.
            String bc = new String((byte[]) extras.get("barcode_string"));//条码
            Log.i("barcode_string-------", bc);

            // Codes of the short digits-hyphen-digits form go out on their own channel and are
            // handled no further, so they never reach the duplicate check or update the stored
            // fields; the same early return opens every action block.
            if(hjCheckMailNo(bc)){
                WritableMap eventMap = Arguments.createMap();
                eventMap.putString("code", bc);
                eventMap.putString("type", "hj");

                // ScanView_hj carries code and type, while ScanView_result carries barcode, phone
                // and type.
                EmitUtils.sendEmit("ScanView_hj", eventMap);
                return;
            }

            //获取手机号

            String phone = new String((byte[])extras.get("ocr"));

            Log.i("barcode_phone-------", phone);
            // When the string has at least two comma-separated parts, only the second is sent as
            // the phone, e.g. "a,13812345678" sends 13812345678; a string with no comma is sent
            // whole.
            String[] phoneParts = phone.split(",");

            // Drops an exact repeat: both barcode and phone must equal the stored pair. With
            // stored ("AB123456", "13812345678"), the same pair returns here, but "AB123456" with
            // an empty phone is emitted again.
            if(this.barcode != null && this.scanPhone != null && (this.barcode.equals(bc) && this.scanPhone.equals(phone))){
                return;
            }

            // Only codes passing checkMailNo are emitted; a failing code still becomes the stored
            // barcode below.
            if(checkMailNo(bc)) {

                WritableMap eventMap = Arguments.createMap();
                eventMap.putString("barcode",bc);

                if (phoneParts.length >= 2) {
                    eventMap.putString("phone",phoneParts[1]);
                } else {
                    eventMap.putString("phone",phone);
                }
                // Codes of the hj form already returned above, so on this path this test yields
                // "barcode".
                eventMap.putString("type", hjCheckMailNo(bc) ? "hj" : "barcode");
                Log.i("result", eventMap.toString());
                EmitUtils.sendEmit("ScanView_result", eventMap);
                if (checkPhone(phone) && checkMailNo(bc)) {
                    this.barcode = "";
                    this.scanPhone = "";
                }
            }

            // Stores the pair for the next duplicate check whether or not an event was sent.
            this.barcode = bc;
            this.scanPhone = phone;
        }

        if (intent.getAction().equals("com.ubx.action.GET_SCANOCRDATA")) {
            Bundle extras = intent.getExtras();
            // The code comes from the "code" extra with the same byte-array decoding; this action
            // has no duplicate check, so repeats are emitted each time.
            String bc = new String((byte[]) extras
                    .get("code"));

            if(hjCheckMailNo(bc)){
                WritableMap eventMap = Arguments.createMap();
                eventMap.putString("code", bc);
                eventMap.putString("type", "hj");

                EmitUtils.sendEmit("ScanView_hj", eventMap);
                return;
            }

            String phone = new String((byte[]) extras
                    .get("ocr"));

            if (checkMailNo(bc)) {

                WritableMap eventMap = Arguments.createMap();
                eventMap.putString("barcode",bc);

                // The phone is passed on whole, without the comma split used by the decode action.
                eventMap.putString("phone",phone);

                eventMap.putString("type", hjCheckMailNo(bc) ? "hj" : "barcode");
                Log.i("++result+++", eventMap.toString());
                EmitUtils.sendEmit("ScanView_result", eventMap);
                this.barcode = "";
            }

            this.barcode = bc;
            this.scanPhone = phone;
        }

        if (intent.getAction().equals("com.service.scanner.data")) {
            // Here the extras are plain strings; a missing barcode ends handling without touching
            // the stored fields.
            final String bc = intent.getStringExtra("barcode");
            if (bc == null) {
                return;
            }

            if(hjCheckMailNo(bc)){
                WritableMap eventMap = Arguments.createMap();
                eventMap.putString("code", bc);
                eventMap.putString("type", "hj");

                EmitUtils.sendEmit("ScanView_hj", eventMap);
                return;
            }

            String ocrPhone = intent.getStringExtra("ocrPhone");
            final byte[] jpegData = intent.getByteArrayExtra("jpegData");

            // An absent phone becomes an empty string, so the equality check and the stored
            // scanPhone never see null.
            if (ocrPhone == null) {
                ocrPhone = "";
            }

            if(this.barcode != null && this.scanPhone != null && ((this.barcode.equals(bc) && this.scanPhone.equals(ocrPhone)))){
                return;
            }

            // An image is produced when the input-goods-image setting is "open" or the image type
            // is "outGood"; both values are read from PreferenceUtils on every broadcast.
            String scanPattern = PreferenceUtils.getInstance(context).getInputGoodsImage();
            final String imageType = PreferenceUtils.getInstance(context).getImageType();

            Log.i("intent--open", scanPattern);

            if(scanPattern.equals("open") || imageType.equals("outGood")) {
                // Image generation runs on a new thread so onReceive, which the platform calls on
                // the main thread by default, returns without waiting; bc, jpegData and imageType
                // are final so the Runnable can capture them.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (bc == null) return;
                        if (jpegData == null) return;
                        // Byte arrays shorter than 10 bytes are treated as no image and skipped.
                        if (jpegData.length < 10) return;

                        // A null result means no takePhoto event; the ScanView_result event below
                        // is sent independently of this thread and may go out first.
                        String imageUrl = ImageUtils.generateNotYuvWarnPic(jpegData, imageType, bc);
                        Log.i("intent--imageUrl", imageUrl);
                        if (imageUrl == null) return;

                        if (imageUrl != null) {
                            WritableMap eventMap = Arguments.createMap();
                            eventMap.putString("mailNo", bc);
                            eventMap.putString("path", imageUrl);
                            Log.i("intent--eventMap", eventMap.toString());
                            EmitUtils.sendEvent("takePhoto", eventMap);
                        }
                    }
                }).start();
            }


            // bc is non-null at this point, so this reduces to the checkMailNo test.
            if (bc != null && checkMailNo(bc)) {

                WritableMap eventMap = Arguments.createMap();
                eventMap.putString("barcode", bc);

                eventMap.putString("phone", ocrPhone == null ? "" : ocrPhone);

                eventMap.putString("type", hjCheckMailNo(bc) ? "hj" : "barcode");
                Log.i("result", eventMap.toString());
                EmitUtils.sendEmit("ScanView_result", eventMap);
                if (checkPhone(ocrPhone) && checkMailNo(bc)) {
                    this.barcode = "";
                    this.scanPhone = "";
                }
            }

            this.barcode = bc;
            this.scanPhone = ocrPhone;
        }

        // Image-only action: no phone, no duplicate check and no change to the stored fields.
        if(intent.getAction().equals("com.ygf.scanner.image")) {
            byte[] jpegData = intent.getByteArrayExtra("jpegData");
            String barcode = intent.getStringExtra("barcode");

            // All three inputs must be present and the image at least 10 bytes before anything,
            // including the hj event, is sent.
            if (jpegData == null) return;
            if (jpegData.length < 10) return;
            if (barcode == null) return;

            if(hjCheckMailNo(barcode)){
                WritableMap eventMap = Arguments.createMap();
                eventMap.putString("code", barcode);
                eventMap.putString("type", "hj");

                EmitUtils.sendEmit("ScanView_hj", eventMap);
                return;
            }

            String scanPattern = PreferenceUtils.getInstance(context).getInputGoodsImage();
            String imageType = PreferenceUtils.getInstance(context).getImageType();
            if(scanPattern.equals("open") || imageType.equals("outGood")) {
                // Unlike the threaded paths, the image is generated inline on the receiver's
                // calling thread, and a null result is replaced by an empty string, so takePhoto
                // is still sent with an empty path.
                String imageUrl = ImageUtils.generateNotYuvWarnPic(jpegData, imageType, barcode);
                if (imageUrl == null) {
                    imageUrl = "";
                }

                if (imageUrl != null) {
                    WritableMap eventMap = Arguments.createMap();
                    eventMap.putString("mailNo", barcode);
                    eventMap.putString("path", imageUrl);

                    EmitUtils.sendEvent("takePhoto", eventMap);
                }
            }
        }

        if (intent.getAction().equals("com.ygf.scanner.ocr")) {
            // The barcode key here is "barCode" with a capital C and the phone key is "ocr", both
            // read as strings rather than byte arrays.
            String bc = intent.getStringExtra("barCode");
            if (bc == null) {
                return;
            }

            if(hjCheckMailNo(bc)){
                WritableMap eventMap = Arguments.createMap();
                eventMap.putString("code", bc);
                eventMap.putString("type", "hj");

                EmitUtils.sendEmit("ScanView_hj", eventMap);
                return;
            }

            Log.i("barCode----", bc);
            String ocrPhone = intent.getStringExtra("ocr");

            if (ocrPhone == null) {
                ocrPhone = "";
            }

            Log.i("barCode----phone", ocrPhone);

            if (this.barcode != null && this.scanPhone != null && (this.barcode.equals(bc) && this.scanPhone.equals(ocrPhone))) {
                return;
            }

            if (bc != null && checkMailNo(bc)) {

                WritableMap eventMap = Arguments.createMap();
                eventMap.putString("barcode", bc);
                eventMap.putString("phone", ocrPhone);
                eventMap.putString("type", hjCheckMailNo(bc) ? "hj" : "barcode");
                Log.i("result", eventMap.toString());
                EmitUtils.sendEmit("ScanView_result", eventMap);
                if (checkPhone(ocrPhone) && checkMailNo(bc)) {
                    this.barcode = "";
                    this.scanPhone = "";
                }
            }

            this.barcode = bc;
            this.scanPhone = ocrPhone;
        }

        if (intent.getAction().equals("android.intent.action.SCANRESULT")) {
            // Barcode-only action: the phone is always sent empty and there is no duplicate check,
            // so every valid scan is emitted.
            String bc = intent.getStringExtra("value");
            if (bc == null) {
                return;
            }

            if(hjCheckMailNo(bc)){
                WritableMap eventMap = Arguments.createMap();
                eventMap.putString("code", bc);
                eventMap.putString("type", "hj");

                EmitUtils.sendEmit("ScanView_hj", eventMap);
                return;
            }

            if (bc != null && checkMailNo(bc)) {

                WritableMap eventMap = Arguments.createMap();
                eventMap.putString("barcode", bc);
                eventMap.putString("phone", "");
                eventMap.putString("type", hjCheckMailNo(bc) ? "hj" : "barcode");
                Log.i("result", eventMap.toString());
                EmitUtils.sendEmit("ScanView_result", eventMap);
                this.barcode = "";
            }

            // Only barcode is stored; scanPhone keeps whatever an earlier phone-bearing action
            // left.
            this.barcode = bc;
        }

        // Two action strings share one handler that reads the "scannerdata" extra.
        if (intent.getAction().equals("com.android.server.scannerservice.broadcast")
                || intent.getAction().equals("com.android.server.scannerservice.bababa")) {
            String bc = intent.getStringExtra("scannerdata");
            if (bc == null) {
                return;
            } else {
                // Every newline is removed because checkMailNo must match the whole string and its
                // character class excludes newlines; AB123456 followed by a newline would
                // otherwise fail.
                bc = bc.replace("\n", "");
            }

            if(hjCheckMailNo(bc)){
                WritableMap eventMap = Arguments.createMap();
                eventMap.putString("code", bc);
                eventMap.putString("type", "hj");

                EmitUtils.sendEmit("ScanView_hj", eventMap);
                return;
            }

            if (bc != null && checkMailNo(bc)) {
                Log.i("getStringExtra", bc);

                WritableMap eventMap = Arguments.createMap();
                eventMap.putString("barcode", bc);
                eventMap.putString("phone", "");
                eventMap.putString("type", hjCheckMailNo(bc) ? "hj" : "barcode");
                Log.i("result", eventMap.toString());
                Log.i("eventMap--", eventMap.toString());
                EmitUtils.sendEmit("ScanView_result", eventMap);
                this.barcode = "";
            }

            this.barcode = bc;
        }

        if (intent.getAction().equals("com.jt.jitu.scan_receive_scan_action")) {
            // Same barcode-only handling as above, reading this action's own string extra.
            String bc = intent.getStringExtra("JT_JITU_SCANDATA");
            if (bc == null) {
                return;
            }

            if(hjCheckMailNo(bc)){
                WritableMap eventMap = Arguments.createMap();
                eventMap.putString("code", bc);
                eventMap.putString("type", "hj");

                EmitUtils.sendEmit("ScanView_hj", eventMap);
                return;
            }

            if (bc != null && checkMailNo(bc)) {

                WritableMap eventMap = Arguments.createMap();
                eventMap.putString("barcode", bc);
                eventMap.putString("phone", "");
                eventMap.putString("type", hjCheckMailNo(bc) ? "hj" : "barcode");
                Log.i("result", eventMap.toString());
                EmitUtils.sendEmit("ScanView_result", eventMap);
                this.barcode = "";
            }

            this.barcode = bc;
        }

        if (intent.getAction().equals("com.android.decodewedge.decode_action")) {
            // Same handling as the scannerservice block, newline stripping included, with a longer
            // extra key.
            String bc = intent.getStringExtra("com.android.decode.intentwedge.barcode_string");
            if (bc == null) {
                return;
            } else {
                bc = bc.replace("\n", "");
            }

            if(hjCheckMailNo(bc)){
                WritableMap eventMap = Arguments.createMap();
                eventMap.putString("code", bc);
                eventMap.putString("type", "hj");

                EmitUtils.sendEmit("ScanView_hj", eventMap);
                return;
            }

            if (bc != null && checkMailNo(bc)) {

                WritableMap eventMap = Arguments.createMap();
                eventMap.putString("barcode", bc);
                eventMap.putString("phone", "");
                eventMap.putString("type", hjCheckMailNo(bc) ? "hj" : "barcode");
                Log.i("result", eventMap.toString());
                EmitUtils.sendEmit("ScanView_result", eventMap);
                this.barcode = "";
            }

            this.barcode = bc;
        }

        if (intent.getAction().equals("com.qxj.scan.phonenumber")) {
            // Follows the scanner.data action with different extra keys; the JPEG bytes come from
            // ocr_image and are read only after the duplicate check.
            final String bc = intent.getStringExtra("ocr_barcode");
            if (bc == null) {
                return;
            }

            if(hjCheckMailNo(bc)){
                WritableMap eventMap = Arguments.createMap();
                eventMap.putString("code", bc);
                eventMap.putString("type", "hj");

                EmitUtils.sendEmit("ScanView_hj", eventMap);
                return;
            }

            Log.i("barCode----", bc);
            String ocrPhone = intent.getStringExtra("ocr_phonenumber");

            if (ocrPhone == null) {
                ocrPhone = "";
            }

            Log.i("barCode----phone", ocrPhone);

            if (this.barcode != null && this.scanPhone != null && (this.barcode.equals(bc) && this.scanPhone.equals(ocrPhone))) {
                return;
            }

            String scanPattern = PreferenceUtils.getInstance(context).getInputGoodsImage();
            final String imageType = PreferenceUtils.getInstance(context).getImageType();

            Log.i("intent--open", scanPattern);

            final byte[] jpegData = intent.getByteArrayExtra("ocr_image");

            // Same threaded image path as the scanner.data action, using the bytes read just
            // above.
            if(scanPattern.equals("open") || imageType.equals("outGood")) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (bc == null) return;
                        if (jpegData == null) return;
                        if (jpegData.length < 10) return;

                        String imageUrl = ImageUtils.generateNotYuvWarnPic(jpegData, imageType, bc);
                        Log.i("intent--imageUrl", imageUrl);
                        if (imageUrl == null) return;

                        if (imageUrl != null) {
                            WritableMap eventMap = Arguments.createMap();
                            eventMap.putString("mailNo", bc);
                            eventMap.putString("path", imageUrl);
                            Log.i("intent--eventMap", eventMap.toString());
                            EmitUtils.sendEvent("takePhoto", eventMap);
                        }
                    }
                }).start();
            }

            if (bc != null && checkMailNo(bc)) {

                WritableMap eventMap = Arguments.createMap();
                eventMap.putString("barcode", bc);
                eventMap.putString("phone", ocrPhone);
                eventMap.putString("type", hjCheckMailNo(bc) ? "hj" : "barcode");
                Log.i("result", eventMap.toString());
                EmitUtils.sendEmit("ScanView_result", eventMap);
                if (checkPhone(ocrPhone) && checkMailNo(bc)) {
                    this.barcode = "";
                    this.scanPhone = "";
                }
            }

            this.barcode = bc;
            this.scanPhone = ocrPhone;
        }

    }

    /**
     * Takes the text after the last dot and lowercases it; with no dot, lastIndexOf returns -1, so
     * the whole name is used. For example, "photo.JPG" gives jpg and true, and "jpg" alone also
     * gives true. A null name throws.
     */
    @SuppressLint("DefaultLocale")
    private boolean checkIsImageFile(String fileName) {
        String extension = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length()).toLowerCase();
        if (extension.equals("jpg")
                || extension.equals("png")
                || extension.equals("gif")
                || extension.equals("jpeg")
                || extension.equals("bmp")) {
            return true;
        }
        return false;
    }

    /**
     * Accepts four forms, each matched against the whole string: a number starting 0 or
     * 852/853/856 with 7 to 8 more digits and an optional 3 to 5 digit tail; an optionally
     * prefixed 400 or 800 followed by 6 to 8 digits; 11 digits starting 1 then 3-9, such as
     * 13812345678; or digits around at least one asterisk, such as 138****5678. An empty string
     * fails, and the pattern is recompiled on every call.
     */
    public boolean checkPhone(String phone) {
        String regularExpression = "(^(((0\\d{2,3})|(852|853|856))\\d{7,8}(\\d{3,5}){0,1})$)" +
                "|(^(\\d{3,4}){0,1}(400|800)(\\d{3,4}){2}$)" +
                "|(^1[3-9]{1}[\\d]{9}$)" +
                "|(^[\\d]{0,}\\*{1,}[\\d]{0,}$)";
        Pattern pattern = Pattern.compile(regularExpression); //编译模式
        Matcher matcher = pattern.matcher(phone);
        return matcher.matches();
    }

    /**
     * Passes any string of 8 or more letters, digits or hyphens, such as AB-12345, or the short
     * form of 1 to 3 digits, a hyphen and 1 to 3 digits, so every string hjCheckMailNo accepts
     * also passes here.
     */
    public boolean checkMailNo(String mailNo) {
        String regularExpression = "(^[a-zA-Z0-9-]{8,}$)" +
                "|(^[0-9]{1,3}[-]{1}[0-9]{1,3}$)";
        Pattern pattern = Pattern.compile(regularExpression); //编译模式
        Matcher matcher = pattern.matcher(mailNo);
        return matcher.matches();
    }

    /**
     * Matches only the short form: 12-345 passes, while 1234-5 and 12-3456 fail. onReceive tests
     * it first, so such codes leave through ScanView_hj.
     */
    public boolean hjCheckMailNo(String mailNo){
        String regularExpression = "^[0-9]{1,3}[-]{1}[0-9]{1,3}$";
        Pattern pattern = Pattern.compile(regularExpression); //编译模式
        Matcher matcher = pattern.matcher(mailNo);
        return matcher.matches();
    }
}
