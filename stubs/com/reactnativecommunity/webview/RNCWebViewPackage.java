/*
 * Stand-in for the React Native community package RNCWebViewPackage: a host-side package, whose modules
 * are JS-side features this project's native code never calls. Like the core package's stand-in,
 * it registers none.
 */
package com.reactnativecommunity.webview;

import com.facebook.react.shell.MainReactPackage;

public class RNCWebViewPackage extends MainReactPackage {
}
