/*
 * Stand-in for the CodePush update service package: no update server is reached, so the JS bundle is
 * always the one bundled in the assets. Like the core package's stand-in, it registers no modules.
 */
package com.microsoft.codepush.react;

import android.content.Context;

import com.facebook.react.shell.MainReactPackage;

public class CodePush extends MainReactPackage {
    private final String deploymentKey;

    public CodePush(String deploymentKey, Context context, boolean isDebugMode, String serverUrl, String privacyConsent) {
        // Only the key is kept; the context, debug flag, server URL and consent the real package
        // uses are ignored.
        this.deploymentKey = deploymentKey;
    }

    public static String getJSBundleFile() {
        return "assets://index.android.bundle";
    }

    public String getDeploymentKey() {
        return deploymentKey;
    }
}
