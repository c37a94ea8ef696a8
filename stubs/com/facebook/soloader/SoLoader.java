/*
 * Stand-in for SoLoader, which finds and loads an app's native libraries. The served library does
 * not load under Robolectric (it needs the installed app's native library folder), and this project
 * loads no native library of its own, so there is nothing for init to prepare.
 */
package com.facebook.soloader;

import android.content.Context;

public class SoLoader {
    public static void init(Context context, boolean nativeExopackage) {
    }
}
