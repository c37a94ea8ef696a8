/*
 * Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud), which records and sends speech to
 * iFlytek's servers these machines cannot reach. It recognizes nothing; the dictation
 * listener a run calls to play the service.
 */
package com.iflytek.cloud;

import android.os.Bundle;

public interface RecognizerListener {
    void onVolumeChanged(int volume, byte[] data);

    void onBeginOfSpeech();

    void onEndOfSpeech();

    void onResult(RecognizerResult results, boolean isLast);

    void onError(SpeechError error);

    void onEvent(int eventType, int arg1, int arg2, Bundle obj);
}
