/*
 * Stand-in for React Native's Android library (the host): its real library cannot run on a JVM.
 * Only the members this project calls, plus the host part a run or a test uses to act as JS.
 */
package com.facebook.react;

import android.app.Application;

import androidx.annotation.Nullable;

import java.util.List;

public abstract class ReactNativeHost {
    private final Application mApplication;
    private ReactInstanceManager mReactInstanceManager;

    protected ReactNativeHost(Application application) {
        mApplication = application;
    }

    public ReactInstanceManager getReactInstanceManager() {
        if (mReactInstanceManager == null) {
            mReactInstanceManager = new ReactInstanceManager(mApplication, getPackages());
        }
        return mReactInstanceManager;
    }

    public boolean hasInstance() {
        return mReactInstanceManager != null;
    }

    protected abstract List<ReactPackage> getPackages();

    @Nullable
    protected String getJSBundleFile() {
        return null;
    }

    public abstract boolean getUseDeveloperSupport();
}
