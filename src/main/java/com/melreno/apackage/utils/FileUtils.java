/*
 * Builds storage paths for app files and makes their folders. getExternalStorageStatePath picks a
 * root and joins a name onto it, and createFile makes sure a folder exists before returning a File
 * inside it.
 */
package com.melreno.apackage.utils;

import android.content.Context;
import android.os.Environment;

import com.melreno.apackage.MainApplication;

import java.io.File;

public class FileUtils {

    /**
     * The full path of dirName under the app's own external files folder while external storage
     * is mounted, else under its internal files folder. The folder itself is not created here.
     */
    public static String getExternalStorageStatePath(String dirName) {
        Context context = MainApplication.getContext();
        File root = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // This can still return null, which the next check covers by falling back to internal
            // storage.
            root = context.getExternalFilesDir(null);
        }
        if (root == null) {
            root = context.getFilesDir();
        }
        // E.g. root /data/files with "photo/input" gives /data/files/photo/input.
        return root.getAbsolutePath() + File.separator + dirName;
    }

    /**
     * Makes the folder dir (with its parents) when missing and returns the file name inside it;
     * the file itself is left for the caller to create or write.
     */
    public static File createFile(String dir, String name) {
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return new File(folder, name);
    }
}
