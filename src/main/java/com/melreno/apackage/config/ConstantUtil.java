/*
 * Constants only; each value includes a subfolder, and the path built from it is not created
 * automatically.
 */
package com.melreno.apackage.config;

/**
 * Folder names, relative to the app's storage root (FileUtils.getExternalStorageStatePath), where
 * the scanner's goods photos are kept: one for input goods, one for out goods.
 */
public class ConstantUtil {
    public static final String Dir_IN_PHOTO = "photo/input";
    public static final String Dir_OUT_PHOTO = "photo/outGood";
}
