/*
 * Hosts a splash advertisement from the ad SDK. The constructor inflates a layout holding a
 * container, builds the SplashAD for the given position id and listener, then at once fetches and
 * shows the ad in that container. The context passed in must be an Activity, because initView
 * casts it.
 */
package com.melreno.apackage.react.views;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.melreno.apackage.R;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;

public class Splash extends RelativeLayout {
    private SplashAD mSplashAD;
    private ViewGroup container;
    private Runnable mLayoutRunnable;

    public Splash(Context context, String posId, SplashADListener listener) {
        super(context);
        inflate(context, R.layout.layout_splash, this);
        initView(posId, listener);
        mSplashAD.fetchAndShowIn(container);
    }

    private void initView(String posId, SplashADListener listener) {
        container = findViewById(R.id.splash_container);
        mSplashAD = new SplashAD((Activity) getContext(), posId, listener);
    }

    /**
     * Besides the normal request, this posts one measure and layout pass at the current bounds.
     * Any pass still pending is removed first, so several requests before it runs yield a single
     * pass.
     */
    @Override
    public void requestLayout() {
        super.requestLayout();
        if (mLayoutRunnable != null) {
            removeCallbacks(mLayoutRunnable);
        }
        // Re-measure and re-layout on the next frame with the current bounds
        mLayoutRunnable = new Runnable() {
            @Override
            public void run() {
                measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
                layout(getLeft(), getTop(), getRight(), getBottom());
            }
        };
        post(mLayoutRunnable);
    }
}
