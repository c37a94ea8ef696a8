/*
 * Stand-in for the Baidu speech SDK (com.baidu.speech), whose engine records and sends speech to
 * Baidu's servers these machines cannot reach. It recognizes nothing; these are the SDK's
 * command, event and parameter names the app uses.
 */
package com.baidu.speech.asr;

/**
 * The SDK class defines many more names than these.
 */
public class SpeechConstant {
    public static final String ASR_START = "asr.start";
    public static final String ASR_STOP = "asr.stop";
    public static final String ASR_CANCEL = "asr.cancel";
    public static final String ASR_KWS_LOAD_ENGINE = "asr.kws.load";
    public static final String ASR_KWS_UNLOAD_ENGINE = "asr.kws.unload";

    public static final String CALLBACK_EVENT_ASR_READY = "asr.ready";
    public static final String CALLBACK_EVENT_ASR_BEGIN = "asr.begin";
    public static final String CALLBACK_EVENT_ASR_PARTIAL = "asr.partial";
    public static final String CALLBACK_EVENT_ASR_FINISH = "asr.finish";
    public static final String CALLBACK_EVENT_ASR_VOLUME = "asr.volume";
    public static final String CALLBACK_EVENT_ASR_AUDIO = "asr.audio";
    public static final String CALLBACK_EVENT_ASR_EXIT = "asr.exit";

    public static final String DECODER = "decoder";
    public static final String ASR_OFFLINE_ENGINE_GRAMMER_FILE_PATH = "grammar";
}
