// Stand-in for the Umeng share SDK (com.umeng.socialize), whose service cannot be reached here:
// keeps the platform and listener of the share handed on to the target app, so a run can play
// the outcome (getShareListener().onResult/onError/onCancel); release() drops them.
package com.umeng.socialize;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {
    private static final UMShareAPI instance = new UMShareAPI();

    private SHARE_MEDIA sharePlatform;
    private UMShareListener shareListener;

    public static UMShareAPI get(Context context) {
        return instance;
    }

    void keep(SHARE_MEDIA platform, UMShareListener listener) {
        sharePlatform = platform;
        shareListener = listener;
    }

    public SHARE_MEDIA getSharePlatform() {
        return sharePlatform;
    }

    public UMShareListener getShareListener() {
        return shareListener;
    }

    public void release() {
        sharePlatform = null;
        shareListener = null;
    }
}
