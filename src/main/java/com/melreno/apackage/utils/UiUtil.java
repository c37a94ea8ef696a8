/*
 * Converts screen pixel sizes to dp by dividing by density, e.g. 1080 px wide at density 3.0 gives
 * 360 dp.
 */
package com.melreno.apackage.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Screen size helpers; the ad requests take the screen size in dp.
 */
public class UiUtil {

    /**
     * Screen width of the activity's display in dp.
     */
    public static float getScreenWidthDp(Activity activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // Float division keeps fractions, e.g. 1080 / 2.75 gives about 392.7 dp.
        return dm.widthPixels / dm.density;
    }

    /**
     * Screen height of the activity's display in dp.
     */
    public static float getScreenHeightDp(Activity activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        return dm.heightPixels / dm.density;
    }
}
