// Stand-in for the Qiniu upload SDK (com.qiniu.android): names the records of chunked uploads.
// The local replacement uploads in one piece, so nothing is named.
package com.qiniu.android.storage;

public interface KeyGenerator {
}
