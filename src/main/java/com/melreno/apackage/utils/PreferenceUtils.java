/*
 * Stores app settings and per-user records as key/value preferences through the inherited
 * BasePreference accessors, behind one process-wide instance. The user ID saved by setUserID or
 * updateInfo is appended to the splash and interstitial keys, so each user keeps separate dates,
 * counts and status. The ID therefore has to be stored before those accessors run; otherwise they
 * read and write under the default suffix "0". getOpenSplashCount also writes, starting a new
 * counting period whenever the stored date differs.
 */
package com.melreno.apackage.utils;

import android.content.Context;
import android.util.Log;

import com.facebook.react.bridge.ReadableMap;

public class PreferenceUtils extends BasePreference {
    private static PreferenceUtils instance;

    private PreferenceUtils(Context context) {
        super(context);
    }

    /**
     * Lazily creates the single instance with the first caller's context. Later calls return that
     * instance and ignore the context they pass.
     */
    public static PreferenceUtils getInstance(Context context) {
        if (instance == null) {
            synchronized (PreferenceUtils.class) {
                if (instance == null) {
                    instance = new PreferenceUtils(context);
                }
            }
        }
        return instance;
    }

    /**
     * The ID is read as an int and stored as its decimal string, so 42 becomes "42". Without a
     * userId key, the stored ID is left as it was.
     */
    public void updateInfo(ReadableMap map) {
        //此函数是更新userID
        if (map.hasKey("userId")){
           setUserID(""+map.getInt("userId"));
        }
    }

    private static final String KEY_VOICE_NEW_TASK = "new_task_voice";
    private static final String KEY_VOICE_OUT_TASk = "order_voice";
    private static final String INPUT_GOODS_IMAGE = "InputGoodsImage";// 控制输入型货物图片
    private static final String SET_IMAGE_TYPE ="setImageType";// 输入型货物图片类型
    private static final String SET_SPLASH_URL ="setSplashUrl";// 闪屏图片地址
    private static final String KEY_USER_ID = "user_ID";
    private static final String KEY_CLIENT_ID = "client_id";
    private static final String KEY_USER_PWD = "user_pwd";
    private static final String KEY_WS_STATUS = "user_web_socket_status";
    private static final String KEY_DEVICE_GUID = "device_guid";

    private static final String OPEN_SPLASH_DATE = "openSplashDate"; // 开屏广告日期
    private static final String OPEN_SPLASH_COUNT = "openSplashCount"; //开屏广告次数
    private static final String OPEN_SPLASH_STATUS = "openSplashStatus"; // 开屏广告状态
    private static final String PRIVARY_MODAL = "privaryModal"; // 隐私协议问题
    private static final String LAST_OPEN_SPLASH_DATE = "lastOpenSplashDate"; // 上一次打开开屏广告的时间
    private static final String LAST_OPEN_INTER_DATE = "lastOpenInterDate"; //上一次打开插屏的日期

    public void setInputGoodsImage(String flag) {
        setPrefString(INPUT_GOODS_IMAGE,flag);
    }

    public void setImageType(String type){
        setPrefString(SET_IMAGE_TYPE,type);
    }

    public void setSplashURL(String url){ setPrefString(SET_SPLASH_URL,url); }

    public void setPrivaryModal(String flag){ setPrefString(PRIVARY_MODAL,flag);}

    /**
     * Key example: with user ID "42", the date is kept under "openSplashDate42".
     */
    public void setOpenSplashDate(String date){ setPrefString(OPEN_SPLASH_DATE+getUserID(),date);}// 根据ID来获取不同的启动时间

    public void setOpenSplashCount(String count){ setPrefString(OPEN_SPLASH_COUNT+getUserID(),count);}  // 设置不同用户的开屏广告次数

    public void setOpenSplashStatus(String status){ setPrefString(OPEN_SPLASH_STATUS+getUserID(),status);} // 设置不同ID的开屏状态

    public void setLastOpenSplashTime(String time){ setPrefString(LAST_OPEN_SPLASH_DATE+getUserID(),time);}

    public void setLastOpenInterTime(String time){ setPrefString(LAST_OPEN_INTER_DATE+getUserID(),time);}

    public String getOpenSplashDate(){
        return getPrefString(OPEN_SPLASH_DATE+getUserID(),"");
    }

    public String getLastOpenInterTime(){ return getPrefString(LAST_OPEN_INTER_DATE+getUserID(),""); }

    public String getLastOpenSplashTime(){ return getPrefString(LAST_OPEN_SPLASH_DATE+getUserID(),""); }

    /**
     * Flags like this are kept as the strings "true" and "false", not booleans; an unset value
     * reads as "false".
     */
    public String getPrivaryModal(){ return getPrefString(PRIVARY_MODAL, "false"); }

    public String getOpenSplashCount() {
        String lastDate = getOpenSplashDate();//获取用户存储本地的开屏记录时间
        String nowDate = DateUtil.getTomorrowFormatH(); // 获取明天的日期
        Log.i("preference", nowDate);
        Log.i("preference", lastDate);
        // When the stored date equals the current getTomorrowFormatH value, the saved count
        // (default "0") is returned. On any mismatch, the date is replaced and the count is reset.
        if (nowDate.equals(lastDate)) {
            // 同一周期内，返回已记录的次数
           return getPrefString(OPEN_SPLASH_COUNT+getUserID(), "0");
        }else{
        // 如果判定不相等的话， 会更换周期
            setOpenSplashDate(nowDate);
            // The count is reset in storage, not just in the return value, so later calls in the
            // same period start from zero.
            setOpenSplashCount("0");
            return "0";
        }
    }

    public String getOpenSplashStatus(){
        // An unset status reads as "true" for each user.
        return getPrefString(OPEN_SPLASH_STATUS+getUserID(), "true");
    }

    public String getDeviceGuid() {
        return getPrefString(KEY_DEVICE_GUID, "");
    }

    public void setDeviceGuid(String guid){
        setPrefString(KEY_DEVICE_GUID, guid);
    }
    public void setWebSocketStatus(boolean status) {
        setPrefBoolean(KEY_WS_STATUS, status);
    }
    public boolean getWebSocketStatus(){
        return getPrefBoolean(KEY_WS_STATUS, false);
    }


    public void setUserID(String userID) {
        setPrefString(KEY_USER_ID, userID);
    }

    public void setVoiceNewTask(boolean flag) {
        setPrefBoolean(KEY_VOICE_NEW_TASK, flag);
    }

    public boolean getVoiceNewTask() {
        return getPrefBoolean(KEY_VOICE_NEW_TASK, true);
    }


    /**
     * Defaults to "0", which becomes the key suffix for all per-user entries until an ID is
     * stored.
     */
    public String getUserID(){
        return getPrefString(KEY_USER_ID, "0");
    }

    public String getInputGoodsImage() {
        return getPrefString(INPUT_GOODS_IMAGE, "close");// 默认关闭
    }

    public String getImageType() {
        return getPrefString(SET_IMAGE_TYPE, "input");// 默认为输入型图片
    }

    public String getSplashURL() {
        // 默认为""
        return getPrefString(SET_SPLASH_URL, "");
    }

    public void setClientId(String cid) {
        setPrefString(KEY_CLIENT_ID, cid);
    }

    public String getClientId() {
        return getPrefString(KEY_CLIENT_ID, "");
    }

    public void setPwd(String pwd) {
        setPrefString(KEY_USER_PWD, pwd);
    }

    public String getPwd() {
        return getPrefString(KEY_USER_PWD, "");
    }


    /**
     * Supplies the base class with a fixed preference name on every call.
     */
    @Override
    public String getSharedPreferenceName() {
        return "bmx_pandafastcharge";
    }
}
