/*
 * Returns a map's string for a key, or an empty string when the key is absent.
 */
package com.melreno.apackage.utils;

import com.facebook.react.bridge.ReadableMap;

public class ReadableMapUtil {

  public static String getStirng(ReadableMap map, String key) {
    if (map.hasKey(key)) {
      return map.getString(key);
    }
    return "";
  }
}
