/*
 * Carries the engine's numeric sub error code beside the message, so callers can branch on the
 * cause without parsing text.
 */
package com.melreno.apackage.baidu;

/**
 * A recognition error as the Baidu engine reports it: the sub error code names the cause
 * (e.g. 3001 recorder could not be opened, 7001 no matching result, 9001 no recording permission).
 */
public class SpeechException extends Exception {
    /**
     * Holds the cause code; the main engine code appears only inside the message text.
     */
    private final int subErrorCode;

    public SpeechException(int subErrorCode, String message) {
        super(message);
        this.subErrorCode = subErrorCode;
    }

    public int getSubErrorCode() {
        return subErrorCode;
    }
}
