/*
 * Stand-in for the Baidu speech SDK (com.baidu.speech), whose engine records and sends speech to
 * Baidu's servers these machines cannot reach. It recognizes nothing; this is the listener
 * the engine calls with each event name, its JSON and audio data, which a run calls to play the
 * service.
 */
package com.baidu.speech;

public interface EventListener {
    void onEvent(String name, String params, byte[] data, int offset, int length);
}
