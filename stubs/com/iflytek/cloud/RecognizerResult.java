/*
 * Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud), which records and sends speech to
 * iFlytek's servers these machines cannot reach. It recognizes nothing; one dictation
 * result as the service's JSON text (e.g. {"sn":1,"ls":true,"ws":[{"cw":[{"w":"你好"}]}]}), built by
 * the run that plays the service.
 */
package com.iflytek.cloud;

public class RecognizerResult {
    private final String json;

    public RecognizerResult(String json) {
        this.json = json;
    }

    public String getResultString() {
        return json;
    }
}
