/*
 * Bare ViewGroup whose empty onLayout never positions any child views.
 */
package com.melreno.apackage.react.views;

import android.content.Context;
import android.view.ViewGroup;

public class ScanHhView extends ViewGroup {
    public ScanHhView(Context context) {
        super(context);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

    }
}
