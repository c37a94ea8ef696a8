/*
 * Stand-in for the Umeng vendor push channel registrar, whose service registers with vendor servers
 * these machines cannot reach. It logs the registration.
 */
package org.android.agoo.vivo;

import android.content.Context;
import android.util.Log;

public class VivoRegister {
    public static void register(Context context) {
        Log.i("VivoRegister", "register " + context.getPackageName());
    }
}
