package com.melreno.apackage.baidu;

import com.baidu.speech.asr.SpeechConstant;

/**
 * Parameters of online recognition: the common ones plus the model (pid) of Baidu's service.
 */
public class OnlineRecogParams extends CommonRecogParams {

    public OnlineRecogParams() {
        super();
        intParams.add(SpeechConstant.PID);
    }
}
