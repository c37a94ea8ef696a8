/*
 * Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud), which records and sends speech to
 * iFlytek's servers these machines cannot reach. It recognizes nothing; the listener told
 * the outcome of creating a recognizer.
 */
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
