/*
 * Wraps the iFlytek cloud SpeechRecognizer for dictation and forwards its events to an
 * IonRecogResultListener. The constructor runs initSpeech, which creates the utility and the
 * recognizer and then calls setParam. setParam configures the recognizer and ends by calling
 * startSpeechParse, so a new instance starts listening at once if RECORD_AUDIO is granted.
 * startMsc and restartMsc both listen through the shared mRecognizerListener, which turns each
 * result's JSON into text with JsonParser and passes text, error codes and volume to the listener.
 * iatDestory stops the session and releases the recognizer.
 */
package com.melreno.apackage.utils.speechUtil.xunfeiUtil;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import com.melreno.apackage.utils.DeviceUtil;
import com.melreno.apackage.utils.JsonParser;
import com.melreno.apackage.utils.LogUtil;
import com.melreno.apackage.utils.speechUtil.IonRecogResultListener;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class XunfeiSpeechUtil {

    private Activity activity;
    /**
     * May be null; every forwarding call below checks it first.
     */
    private IonRecogResultListener recogLr;

    /**
     * Created in initSpeech; setParam and the start methods use it, so it must exist before they
     * run.
     */
    private SpeechRecognizer mIat;

    /**
     * LinkedHashMap keeps results in insertion order; this class only ever clears it.
     */
    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();

    /**
     * Holds the return code of the most recent startListening call; only startMsc checks it.
     */
    int ret = 0;// 函数调用返回值

    private String nums = "0123456789";
    private String chars = "0123456789QWERTYUIOPASDFGHJKLZXCVBNMqwertyuiopasdfghjklzxcvbnm";

    private boolean isAgain = true;
    private boolean isPhone = true;
    private boolean isSingle = true;

    public XunfeiSpeechUtil(Activity activity, IonRecogResultListener recogLr) {
        super();
        this.activity = activity;
        this.recogLr = recogLr;
        initSpeech();
    }

    public void initSpeech() {
        SpeechUtility.createUtility(activity, "appid=YOUR_APP_ID");
        // mInitListener is declared further down, but instance field initializers run before the
        // constructor body, so it is already set here.
        mIat = SpeechRecognizer.createRecognizer(activity, mInitListener);
        // Must follow createRecognizer because it calls mIat; it also starts listening.
        setParam();
    }

    public void startSpeechParse() {
        // Without the permission only a toast appears: no listening starts and the listener gets
        // no callback.
        if (!DeviceUtil.checkPermission(activity, Manifest.permission.RECORD_AUDIO)) {
            Toast.makeText(activity, "请在设置中允许启用录音功能", Toast.LENGTH_SHORT).show();
            return;
        }
        LogUtil.i("---startSpeechParse---");
        startMsc();
    }

    /*******************************************************************         语音识别      *********************************************************************/


    /**
     * 初始化监听器。
     */
    private InitListener mInitListener = new InitListener() {

        @Override
        public void onInit(int code) {
            LogUtil.i("Batch","SpeechRecognizer init() code = " + code);
            // A failed init only shows a toast; recogLr is not told.
            if (code != ErrorCode.SUCCESS) {
                Toast.makeText(activity, "初始化失败，错误码：" + code, Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * 听写监听器。
     */
    private RecognizerListener mRecognizerListener = new RecognizerListener() {
        @Override
        public void onBeginOfSpeech() {
            LogUtil.e("Batch","语音识别，onBeginOfSpeech，开始");
            if (recogLr != null) {
                // startMsc also calls onRecogInitSuccess after a successful start, so a listener
                // may get it twice per session.
                recogLr.onRecogInitSuccess();
            }
        }

        @Override
        public void onError(SpeechError error) {
            // The listener gets the numeric error code as text.
            LogUtil.e("Batch","语音识别，onError，错误码：" + error.getErrorCode());
            if (recogLr != null) {
                recogLr.onRecogErrorListener(String.valueOf(error.getErrorCode()));
            }
        }

        @Override
        public void onEndOfSpeech() {

        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            String text = JsonParser.parseIatResult(results.getResultString());
            if (recogLr != null) {
                recogLr.onRecogSuccessListener(text);
            }
        }

        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            if (recogLr != null) {
                recogLr.onVolumeListener(volume);
            }
            LogUtil.e("Batch","返回音频数据：" + data.length);
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle bundle) {

        }
    };

    private void startMsc() {
        mIatResults.clear();// 清空此前录入的识别结果
        ret = mIat.startListening(mRecognizerListener);

        // A failed start only shows a toast; the listener gets no error callback.
        if (ret != ErrorCode.SUCCESS) {
            Toast.makeText(activity, "听写失败,错误码", Toast.LENGTH_SHORT).show();
        } else {
            LogUtil.i("开始识别。。。。");
            isAgain = true;

            if (recogLr != null) {
                recogLr.onRecogInitSuccess();
            }
        }

    }

    /**
     * Unlike startMsc, this skips the permission check, the onRecogInitSuccess call and the
     * isAgain reset, and never checks ret.
     */
    public void restartMsc() {
        if (mIat != null) {
            iatResultClean();
            ret = mIat.startListening(mRecognizerListener);
        }
    }

    public void iatResultClean() {
        if (mIatResults != null) {
            mIatResults.clear();
        }
    }

    public void iatDestory() {
        if (mIat != null) {
            // Ends any running session before destroy releases the recognizer.
            mIat.stopListening();
            mIat.destroy();
        }
    }


    /**
     * 参数设置
     */
    private void setParam() {
        // 清空参数
        mIat.setParameter(SpeechConstant.PARAMS, null);
        // 设置听写引擎
        mIat.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD);
        // 设置返回结果格式
        mIat.setParameter(SpeechConstant.RESULT_TYPE, "json");

        // lag is always "mandarin", so the else branch always runs, setting language zh_cn with
        // accent mandarin.
        String lag = "mandarin";
        if (lag.equals("en_us")) {
            // 设置语言
            mIat.setParameter(SpeechConstant.LANGUAGE, "en_us");
        } else {
            // 设置语言
            mIat.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
            // 设置语言区域
            mIat.setParameter(SpeechConstant.ACCENT, lag);
        }

        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        mIat.setParameter(SpeechConstant.VAD_BOS, "100000");

        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
        mIat.setParameter(SpeechConstant.VAD_EOS, "2009000");

        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        mIat.setParameter(SpeechConstant.ASR_PTT, "0");

        // 设置音频保存路径，保存音频格式支持pcm、wav，设置路径为sd卡请注意WRITE_EXTERNAL_STORAGE权限
        mIat.setParameter(SpeechConstant.AUDIO_FORMAT, "wav");
        // Builds the path from the external storage root plus /msc/iat.wav.
        mIat.setParameter(SpeechConstant.ASR_AUDIO_PATH, Environment.getExternalStorageDirectory() + "/msc/iat.wav");

        // 开启动态修正
        mIat.setParameter(SpeechConstant.ASR_DWA, "1");// "0"(禁用)|"1"(启用)

        startSpeechParse();
    }


    /*******************************************************************         语音识别        *******************************************************************/

    private void praseSpeechResult(RecognizerResult result) {
        // Forwards the text only when every character is a digit, as checked against nums: "123"
        // is forwarded, "12a" returns early at the first letter. Empty text passes the loop and is
        // forwarded.
        String text = JsonParser.parseIatResult(result.getResultString());
        char[] chs = text.toCharArray();
        for (char ch:chs) {
            if (!nums.contains(String.valueOf(ch))) {//包含非数字字符
                return;
            }
        }
        // Clears stored results only after the digits-only check has passed.
        mIatResults.clear();

        if (recogLr != null) {
            recogLr.onRecogSuccessListener(text);
        }
    }

    private void praseSpeechBarResult(RecognizerResult result) {
        String text = JsonParser.parseIatResult(result.getResultString());
        char[] chs = text.toCharArray();
        for (char ch:chs) {
            if (!nums.contains(String.valueOf(ch))) {//包含非数字字符
                return;
            }
        }
        // Same digits-only check as praseSpeechResult, but this one clears isAgain instead of the
        // stored results.
        isAgain = false;

        if (recogLr != null) {
            recogLr.onRecogSuccessListener(text);
        }
    }

}
