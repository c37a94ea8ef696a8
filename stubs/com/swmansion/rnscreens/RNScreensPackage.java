/*
 * Stand-in for the React Native community package RNScreensPackage: a host-side package, whose modules
 * are JS-side features this project's native code never calls. Like the core package's stand-in,
 * it registers none.
 */
package com.swmansion.rnscreens;

import com.facebook.react.shell.MainReactPackage;

public class RNScreensPackage extends MainReactPackage {
}
