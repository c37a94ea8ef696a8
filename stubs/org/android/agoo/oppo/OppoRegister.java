/*
 * Stand-in for the Umeng vendor push channel registrar, whose service registers with vendor servers
 * these machines cannot reach. It logs the registration.
 */
package org.android.agoo.oppo;

import android.content.Context;
import android.util.Log;

public class OppoRegister {
    /**
     * Ignores appId and appKey, unlike Umeng's.
     */
    public static void register(Context context, String appId, String appKey) {
        Log.i("OppoRegister", "register " + context.getPackageName());
    }
}
