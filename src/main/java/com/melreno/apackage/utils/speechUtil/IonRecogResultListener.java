/*
 * Callbacks a speech recognizer wrapper uses to report start, text, errors and volume.
 */
package com.melreno.apackage.utils.speechUtil;

public interface IonRecogResultListener {
    void onRecogInitSuccess();
    void onRecogSuccessListener(String content);
    void onRecogErrorListener(String errorCode);
    void onVolumeListener(int volume);//音量大小  
}
