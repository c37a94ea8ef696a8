/*
 * Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud), which records and sends speech to
 * iFlytek's servers these machines cannot reach. It recognizes nothing; the one recognizer
 * reports a successful init and a successful start, keeps the listener handed to startListening,
 * and records nothing. A run plays the service: getRecognizer() gives the recognizer,
 * getListener() the listener to feed, endSession() ends the current listening (as the service does
 * before its last result or an error) and hands back the listener to feed with volumes, results in
 * iFlytek's dictation JSON and errors; isListening() shows whether the app started listening
 * again.
 */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechRecognizer {
    private static SpeechRecognizer instance;
    private RecognizerListener listener;
    private boolean listening;

    private SpeechRecognizer() {
    }

    public static synchronized SpeechRecognizer createRecognizer(Context context, InitListener initListener) {
        if (instance == null) {
            instance = new SpeechRecognizer();
        }
        if (initListener != null) {
            initListener.onInit(ErrorCode.SUCCESS);
        }
        return instance;
    }

    public static synchronized SpeechRecognizer getRecognizer() {
        return instance;
    }

    public boolean setParameter(String key, String value) {
        // The key and value are dropped and nothing is kept, while the SDK stores the parameter
        // for later sessions.
        return true;
    }

    public int startListening(RecognizerListener listener) {
        this.listener = listener;
        listening = true;
        return ErrorCode.SUCCESS;
    }

    public void stopListening() {
        // This only clears the flag and calls no listener, while the SDK stops recording and still
        // delivers the session's remaining results.
        listening = false;
    }

    public boolean isListening() {
        return listening;
    }

    public boolean destroy() {
        listening = false;
        listener = null;
        synchronized (SpeechRecognizer.class) {
            if (instance == this) {
                instance = null;
            }
        }
        return true;
    }

    /**
     * Service side (not in the SDK): the listener of the last startListening.
     */
    public RecognizerListener getListener() {
        return listener;
    }

    /**
     * Service side (not in the SDK): the current listening ends; returns its listener.
     */
    public RecognizerListener endSession() {
        listening = false;
        return listener;
    }
}
