/*
 * Registers native pieces with React Native: each time the host asks, it builds one PrinterUtils
 * module and one ScanViewManager, both given the same application context.
 */
package com.melreno.apackage.react.packages;

import com.melreno.apackage.react.managers.ScanViewManager;
import com.melreno.apackage.react.modules.PrinterUtils;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.annotation.Nonnull;

public class CoreReactPackage implements ReactPackage {
    @Override
    @Nonnull
    public List<NativeModule> createNativeModules(@Nonnull ReactApplicationContext reactContext) {
        // A new list and new instances are made on every call, so each React context gets its own
        // module objects.
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new PrinterUtils(reactContext));
        return modules;
    }

    @Override
    @Nonnull
    public List<ViewManager> createViewManagers(@Nonnull ReactApplicationContext reactContext) {
        return Arrays.asList(new ScanViewManager(reactContext));
    }
}
