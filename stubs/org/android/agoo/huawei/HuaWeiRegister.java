/*
 * Stand-in for the Umeng vendor push channel registrar, whose service registers with vendor servers
 * these machines cannot reach. It logs the registration.
 */
package org.android.agoo.huawei;

import android.app.Application;
import android.util.Log;

public class HuaWeiRegister {
    public static void register(Application context) {
        Log.i("HuaWeiRegister", "register " + context.getPackageName());
    }
}
