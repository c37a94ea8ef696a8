// Stand-in for the Qiniu upload SDK (com.qiniu.android): the record keeper of chunked uploads.
// The local replacement uploads in one piece, so nothing is recorded.
package com.qiniu.android.storage;

public interface Recorder {
}
