/*
 * Stand-in for the React Native community package RNCameraPackage: a host-side package, whose modules
 * are JS-side features this project's native code never calls. Like the core package's stand-in,
 * it registers none.
 */
package org.reactnative.camera;

import com.facebook.react.shell.MainReactPackage;

public class RNCameraPackage extends MainReactPackage {
}
