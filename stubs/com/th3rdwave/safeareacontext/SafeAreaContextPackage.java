/*
 * Stand-in for the React Native community package SafeAreaContextPackage: a host-side package, whose modules
 * are JS-side features this project's native code never calls. Like the core package's stand-in,
 * it registers none.
 */
package com.th3rdwave.safeareacontext;

import com.facebook.react.shell.MainReactPackage;

public class SafeAreaContextPackage extends MainReactPackage {
}
