/*
 * Stand-in for the Umeng push and analytics SDK, whose service sends to vendor servers these
 * machines cannot reach. It keeps and logs what the app hands it, so a run can play the service.
 */
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String errCode, String errDesc);
}
