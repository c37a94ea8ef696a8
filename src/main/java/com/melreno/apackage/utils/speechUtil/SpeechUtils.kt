/*
 * Wraps a recognizer built over the given activity and forwards its volume and text results to the
 * supplied listener. After each result, it either tears the recognizer down or restarts it,
 * depending on the single-shot flag that startSpeechParse sets. Errors restart recognition unless
 * the code is "2".
 */
package com.melreno.apackage.utils.speechUtil

import android.app.Activity

import com.melreno.apackage.utils.LogUtil
import com.melreno.apackage.utils.speechUtil.xunfeiUtil.XunfeiSpeechUtil

class SpeechUtils(activity: Activity, listener: IonSpeechResultListener)
    : IonRecogResultListener {
    /**语音解析后需要对数据看下是否为手机*/
    private var isParsePhone = true
    private var xunfeiRecog: XunfeiSpeechUtil? = null
    var isSigle = true
    private var isDestory = false
    private var activity: Activity = activity
    private var lr: IonSpeechResultListener? = listener

    private fun initXunFeiRecognization() {
        xunfeiRecog = XunfeiSpeechUtil(activity, this@SpeechUtils)
    }

    /**
     * Destroys any existing recognizer before creating a new one, so repeated calls replace it
     * rather than stacking recognizers.
     */
    fun startSpeechParse(sigle:Boolean) {
        isSigle = sigle
        xunfeiRecog?.iatDestory()
        initXunFeiRecognization()
    }

    override fun onRecogInitSuccess() {

    }


    override fun onRecogSuccessListener(msg: String?) {
        if (lr != null && lr != null) {
            // msg!! throws if a null result arrives while a listener is set.
            lr!!.onSpeechMsg(msg!!)
        }

        // In single mode, one result ends the session; otherwise recognition restarts for the next
        // utterance.
        if(isSigle){
            destoryXunFeiRecog()
        }else{
            restartRecogXunFei()
        }
    }

    /**
     * 错误码为 "2" 时不重新开始识别
     */
    override fun onRecogErrorListener(errorCode: String?) {
        // A null code also restarts, since null never equals "2".
        if (!errorCode.equals("2")) {
            restartRecogXunFei()
        }
    }

    override fun onVolumeListener(volum: Int) {
        lr?.onSpeechVolume(volum)
    }

    private fun setVolume(volum: Int) {
    }

    private fun restartRecogXunFei() {
        if (null != xunfeiRecog && null != xunfeiRecog) {
            xunfeiRecog!!.restartMsc()
        }
    }

    fun destoryXunFeiRecog() {
        LogUtil.i("destoryXunFeiRecog-----")
        isDestory = true
        // Resets the flag to single mode; the next startSpeechParse call sets it again.
        isSigle = true
        if (xunfeiRecog != null) { //释放语音
            if (xunfeiRecog != null) {
                xunfeiRecog!!.iatResultClean()
            }
            if (xunfeiRecog != null) {
                xunfeiRecog!!.iatDestory()
            }
            xunfeiRecog = null
        }

    }
}
