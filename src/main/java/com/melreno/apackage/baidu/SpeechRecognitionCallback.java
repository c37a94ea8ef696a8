package com.melreno.apackage.baidu;

/**
 * What a user of SpeechRecognitionUtil hears from the Baidu recognizer (via
 * MessageStatusRecogListener).
 */
public interface SpeechRecognitionCallback {
    /**
     * The engine detected that the user started speaking.
     */
    void onBeginOfSpeech();

    /**
     * A final result: the best text and its index in the current session (0 for the first).
     */
    void RecResult(String recResult, int id);

    /**
     * The session ended with an error.
     */
    void onError(SpeechException speechException);

    /**
     * The engine finished its session and is idle.
     */
    void onAsrExitIdel();

    /**
     * Volume in percent (0-100) and the last audio the engine handed out (null when audio is not
     * requested).
     */
    void onVolumeChanged(int volume, byte[] data);
}
