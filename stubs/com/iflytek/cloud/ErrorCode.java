/*
 * Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud), which records and sends speech to
 * iFlytek's servers these machines cannot reach. It recognizes nothing; this is the SDK's
 * success code.
 */
package com.iflytek.cloud;

public class ErrorCode {
    public static final int SUCCESS = 0;
}
