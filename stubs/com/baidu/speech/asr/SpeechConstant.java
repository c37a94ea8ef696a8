/*
 * Stand-in for the Baidu speech SDK (com.baidu.speech), whose engine records and sends speech to
 * Baidu's servers these machines cannot reach. Plain: it recognizes nothing; these are the SDK's
 * command, event and parameter names the app uses.
 */
package com.baidu.speech.asr;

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

    public static final String VAD = "vad";
    public static final String VAD_ENDPOINT_TIMEOUT = "vad.endpoint-timeout";
    public static final String IN_FILE = "infile";
    public static final String OUT_FILE = "outfile";
    public static final String LOG_LEVEL = "log_level";
    public static final String PID = "pid";
    public static final String ACCEPT_AUDIO_DATA = "accept-audio-data";
    public static final String ACCEPT_AUDIO_VOLUME = "accept-audio-volume";
    public static final String DISABLE_PUNCTUATION = "disable-punctuation";
    public static final String DECODER = "decoder";
    public static final String ASR_OFFLINE_ENGINE_GRAMMER_FILE_PATH = "grammar";
}
