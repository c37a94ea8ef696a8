/*
 * Stand-in for React Native's Android library (the host): its real library cannot run on a JVM.
 * Only the members this project calls, plus the host part a run or a test uses to act as JS.
 */
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;

import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The context native modules run in. JS modules are played by the host: a device event that native
 * code emits is logged under the tag {@link #EVENT_TAG} as "name payload" (the payload as JSON).
 */
public class ReactContext extends ContextWrapper {
    public static final String EVENT_TAG = "RNDeviceEvent";

    private Activity mCurrentActivity;
    private final Map<String, NativeModule> mModules = new LinkedHashMap<>();
    private final List<ModuleSpec> mLazySpecs = new ArrayList<>();

    public ReactContext(Context base) {
        super(base);
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    /**
     * Only records the activity; React Native also notifies its lifecycle event listeners, which
     * cannot be added to this stub.
     */
    public void onHostResume(Activity activity) {
        mCurrentActivity = activity;
    }

    public void onHostDestroy() {
        mCurrentActivity = null;
    }

    @SuppressWarnings("unchecked")
    public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
        return (T) Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class<?>[]{jsInterface},
                (proxy, method, args) -> {
                    // Calls on any other JS module interface do nothing and return null, where
                    // React Native queues them to the JS thread.
                    if (jsInterface == DeviceEventManagerModule.RCTDeviceEventEmitter.class) {
                        Log.i(EVENT_TAG, args[0] + " " + args[1]);
                    }
                    return null;
                });
    }

    /** Host part: a module JS can reach at once. */
    public void registerNativeModule(NativeModule module) {
        mModules.put(module.getName(), module);
    }

    /** Host part: a module built on the first lookup of its name. */
    public void registerLazyModule(ModuleSpec spec) {
        mLazySpecs.add(spec);
    }

    /** Looks a module up by its JS name, as JS does, building a lazy one when first asked for. */
    public NativeModule getNativeModule(String name) {
        // React Native looks modules up by class; this takes the JS name, first matching a lazy
        // spec's class simple name, then building the remaining lazy modules in order until one
        // answers to it.
        NativeModule module = mModules.get(name);
        for (int i = 0; module == null && i < mLazySpecs.size(); i++) {
            if (mLazySpecs.get(i).getType().getSimpleName().equals(name)) {
                module = build(i);
            }
        }
        while (module == null && !mLazySpecs.isEmpty()) {
            NativeModule built = build(0);
            if (built.getName().equals(name)) {
                module = built;
            }
        }
        return module;
    }

    /** Every module JS can reach, by JS name; lazy ones are built now. */
    public Map<String, NativeModule> getNativeModules() {
        while (!mLazySpecs.isEmpty()) {
            build(0);
        }
        return mModules;
    }

    private NativeModule build(int index) {
        NativeModule module = mLazySpecs.remove(index).getProvider().get();
        registerNativeModule(module);
        return module;
    }
}
