/*
 * Stand-in for the React Native community package RNDeviceInfo: a host-side package, whose modules
 * are JS-side features this project's native code never calls. Like the core package's stand-in,
 * it registers none.
 */
package com.learnium.RNDeviceInfo;

import com.facebook.react.shell.MainReactPackage;

public class RNDeviceInfo extends MainReactPackage {
}
