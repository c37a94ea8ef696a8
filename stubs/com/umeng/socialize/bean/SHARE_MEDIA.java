// Stand-in for the Umeng share SDK (com.umeng.socialize), whose service cannot be reached here:
// the share platforms, each with the package of the app that takes its shares.
package com.umeng.socialize.bean;

/**
 * Five platforms here; Umeng's enum has many more.
 */
public enum SHARE_MEDIA {
    WEIXIN("com.tencent.mm"),
    WEIXIN_CIRCLE("com.tencent.mm"),
    QQ("com.tencent.mobileqq"),
    QZONE("com.qzone"),
    SINA("com.sina.weibo");

    private final String appPackage;

    SHARE_MEDIA(String appPackage) {
        this.appPackage = appPackage;
    }

    public String getAppPackage() {
        return appPackage;
    }
}
