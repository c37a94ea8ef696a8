/*
 * Stand-in for the CodePush update service package: no update server is reached, so the JS bundle is
 * always the one bundled in the assets. It registers no modules.
 */
package com.microsoft.codepush.react;

import android.content.Context;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

public class CodePush implements ReactPackage {
    private final String deploymentKey;

    public CodePush(String deploymentKey, Context context, boolean isDebugMode, String serverUrl, String privacyConsent) {
        this.deploymentKey = deploymentKey;
    }

    public static String getJSBundleFile() {
        return "assets://index.android.bundle";
    }

    public String getDeploymentKey() {
        return deploymentKey;
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
