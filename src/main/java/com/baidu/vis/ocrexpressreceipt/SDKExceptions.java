/*
 * Groups the SDK's checked errors as static nested classes. Each has a fixed message and no cause,
 * so a caller catches one case by its type or all of them as Exception.
 */
package com.baidu.vis.ocrexpressreceipt;

/**
 * The errors the express-receipt SDK reports to its caller, one class each.
 */
public class SDKExceptions {

    /** The licence for this algorithm is missing or was refused. */
    public static class IlleagleLicense extends Exception {
        /**
         * Each constructor takes no arguments, so the message is the only detail; the failing name
         * or path is not kept.
         */
        public IlleagleLicense() {
            super("license is not valid");
        }
    }

    /** A predict call came before a model was loaded. */
    public static class NotInit extends Exception {
        public NotInit() {
            super("model is not initialized");
        }
    }

    /** The device ABI is neither armeabi-v7a nor arm64-v8a. */
    public static class IlleagleCpuArch extends Exception {
        public IlleagleCpuArch() {
            super("cpu arch is not supported");
        }
    }

    /** The model file or folder is not in the assets folder. */
    public static class MissingModleFileInAssetFolder extends Exception {
        public MissingModleFileInAssetFolder() {
            super("model file is missing in the assets folder");
        }
    }

    /**
     * Carries no path or permission name, so the caller has to log what it tried to read.
     */
    public static class NoSDCardPermission extends Exception {
        public NoSDCardPermission() {
            super("no permission to read the sd card");
        }
    }

    /**
     * The missing path is not stored, only the fixed message.
     */
    public static class PathNotExist extends Exception {
        public PathNotExist() {
            super("path does not exist");
        }
    }

    /** Byte input of type 1 to 3 must hold width * height * 3 / 2 bytes. */
    public static class NV21BytesLengthNotMatch extends Exception {
        /**
         * For example, a 640x480 frame must be 460800 bytes.
         */
        public NV21BytesLengthNotMatch() {
            super("nv21 bytes length does not match width and height");
        }
    }

    /** Byte input of type 4 must hold width * height * 4 bytes. */
    public static class RGBABytesLengthNotMatch extends Exception {
        /**
         * For example, a 640x480 frame must be 1228800 bytes.
         */
        public RGBABytesLengthNotMatch() {
            super("rgba bytes length does not match width and height");
        }
    }

    /**
     * Kept apart from LoadLicenseLibraryError, so a caller can tell which of the two libraries
     * failed to load.
     */
    public static class LoadNativeLibraryError extends Exception {
        public LoadNativeLibraryError() {
            super("failed to load the native library");
        }
    }

    public static class LoadLicenseLibraryError extends Exception {
        public LoadLicenseLibraryError() {
            super("failed to load the license library");
        }
    }
}
