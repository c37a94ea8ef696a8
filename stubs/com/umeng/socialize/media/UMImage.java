// Stand-in for the Umeng share SDK (com.umeng.socialize), whose service cannot be reached here:
// an image given as a resource id; kept as handed over.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    final Context context;
    final int resId;

    public UMImage(Context context, int resId) {
        this.context = context;
        this.resId = resId;
    }
}
