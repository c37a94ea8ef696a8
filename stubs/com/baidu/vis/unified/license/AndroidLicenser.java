// Stand-in for the Baidu unified licence SDK (com.baidu.vis.unified.license.AndroidLicenser),
// which checks a licence file for an algorithm id. No licence can be had here, so it always
// refuses: whatever file, app id, mode or algorithm id it is given, nothing is ever authorised.
package com.baidu.vis.unified.license;

import android.content.Context;

public class AndroidLicenser {
    private static final String REFUSED_MSG = "license refused: no licence is available";
    private static final AndroidLicenser instance = new AndroidLicenser();

    public enum ErrorCode {
        SUCCESS,
        FAILED
    }

    private AndroidLicenser() {
    }

    public static AndroidLicenser getInstance() {
        return instance;
    }

    public ErrorCode authFromFile(Context context, String licenseFileName, String appId,
                                  boolean releaseMode, int algorithmId) {
        return ErrorCode.FAILED;
    }

    public ErrorCode getAuthStatus(int algorithmId) {
        return ErrorCode.FAILED;
    }

    public String getErrorMsg(int algorithmId) {
        return REFUSED_MSG;
    }
}
