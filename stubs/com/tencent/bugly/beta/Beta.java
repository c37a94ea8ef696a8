// Stand-in for the Bugly upgrade SDK (com.tencent.bugly.beta), whose hot-fix service sends to vendor
// servers these machines cannot reach: installTinker keeps the application-like it is handed, for a
// run to see; nothing is fetched or patched.
package com.tencent.bugly.beta;

public class Beta {

    /** The application-like handed to the last installTinker call, or null before any. */
    public static Object tinkerApplicationLike;

    public static void installTinker(Object applicationLike) {
        tinkerApplicationLike = applicationLike;
    }
}
