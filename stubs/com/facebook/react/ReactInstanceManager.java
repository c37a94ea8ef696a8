/*
 * Stand-in for React Native's Android library (the host): its real library cannot run on a JVM.
 * Only the members this project calls, plus the host part a run or a test uses to act as JS.
 */
package com.facebook.react;

import android.app.Activity;
import android.app.Application;

import com.facebook.react.bridge.ModuleSpec;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the ReactApplicationContext from the packages: every plain package's modules at once, a
 * lazy package's modules as specs built on first lookup, and every package's view managers.
 */
public class ReactInstanceManager {
    private final Application mApplication;
    private final List<ReactPackage> mPackages;
    private final Map<String, ViewManager> mViewManagers = new LinkedHashMap<>();
    private ReactApplicationContext mReactContext;

    public ReactInstanceManager(Application application, List<ReactPackage> packages) {
        mApplication = application;
        mPackages = packages;
    }

    public List<ReactPackage> getPackages() {
        return mPackages;
    }

    public ReactContext getCurrentReactContext() {
        return mReactContext;
    }

    public void onHostResume(Activity activity) {
        // The context and every module are built synchronously on the first resume; React Native
        // builds them on a background thread and loads the JS bundle, which never happens here.
        if (mReactContext == null) {
            mReactContext = new ReactApplicationContext(mApplication);
            mReactContext.onHostResume(activity);
            for (ReactPackage reactPackage : mPackages) {
                if (reactPackage instanceof LazyReactPackage) {
                    for (ModuleSpec spec : ((LazyReactPackage) reactPackage).getNativeModules(mReactContext)) {
                        mReactContext.registerLazyModule(spec);
                    }
                } else {
                    for (NativeModule module : reactPackage.createNativeModules(mReactContext)) {
                        mReactContext.registerNativeModule(module);
                    }
                }
            }
            for (ReactPackage reactPackage : mPackages) {
                for (ViewManager viewManager : reactPackage.createViewManagers(mReactContext)) {
                    mViewManagers.put(viewManager.getName(), viewManager);
                }
            }
        }
        mReactContext.onHostResume(activity);
    }

    public void onHostDestroy(Activity activity) {
        if (mReactContext != null && mReactContext.getCurrentActivity() == activity) {
            mReactContext.onHostDestroy();
        }
    }

    public ViewManager getViewManager(String name) {
        return mViewManagers.get(name);
    }

    public Map<String, ViewManager> getViewManagers() {
        return mViewManagers;
    }
}
