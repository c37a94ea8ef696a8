// Stand-in for the Qiniu upload SDK (com.qiniu.android): the upload's completion callback, called
// on the main thread with the key, the response info and the server's JSON answer (null on
// error).
package com.qiniu.android.storage;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

public interface UpCompletionHandler {
    void complete(String key, ResponseInfo info, JSONObject response);
}
