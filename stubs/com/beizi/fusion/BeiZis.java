// Stand-in for the BeiZi fusion ad SDK entry point (com.beizi.fusion.BeiZis). The SDK talks to the
// vendor's ad servers, which this machine cannot reach. Init keeps what it is handed, so a
// run can see what the app started the SDK with.
package com.beizi.fusion;

import android.content.Context;

public class BeiZis {
    private static Context context;
    private static String appId;
    private static BeiZiCustomController customController;

    public static void init(Context context, String appId, BeiZiCustomController controller) {
        BeiZis.context = context;
        BeiZis.appId = appId;
        BeiZis.customController = controller;
    }

    public static Context getContext() {
        return context;
    }

    public static String getAppId() {
        return appId;
    }

    public static BeiZiCustomController getCustomController() {
        return customController;
    }
}
