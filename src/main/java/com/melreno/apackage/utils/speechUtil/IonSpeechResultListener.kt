/*
 * Declares the callbacks that receive speech volume and recognized text.
 */
package com.melreno.apackage.utils.speechUtil

interface IonSpeechResultListener {
    /**
     * 音量
     */
    fun onSpeechVolume(volume: Int)


    /**
     * 返回结果
     */
    fun onSpeechMsg(msg: String)
}
