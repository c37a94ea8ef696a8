// Stand-in for the Qiniu upload SDK (com.qiniu.android): extra options of an upload; the callers
// pass none (null).
package com.qiniu.android.storage;

public class UploadOptions {
}
