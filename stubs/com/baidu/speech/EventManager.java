/*
 * Stand-in for the Baidu speech SDK (com.baidu.speech), whose engine records and sends speech to
 * Baidu's servers these machines cannot reach. It recognizes nothing; this is the engine
 * interface the app sends its commands to.
 */
package com.baidu.speech;

public interface EventManager {
    void registerListener(EventListener listener);

    void unregisterListener(EventListener listener);

    void send(String name, String params, byte[] data, int offset, int length);
}
