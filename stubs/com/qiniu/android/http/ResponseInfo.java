// Stand-in for the Qiniu upload SDK (com.qiniu.android): what an upload answered. statusCode is
// 200 on success, else one of the SDK's client-side codes; error says why.
package com.qiniu.android.http;

public class ResponseInfo {
    public static final int ZeroSizeFile = -6;
    public static final int InvalidToken = -5;
    public static final int InvalidArgument = -4;
    public static final int InvalidFile = -3;

    public final int statusCode;
    public final String host;
    public final String path;
    public final String error;

    public ResponseInfo(int statusCode, String host, String path, String error) {
        this.statusCode = statusCode;
        this.host = host;
        this.path = path;
        this.error = error;
    }

    @Override
    public String toString() {
        return "{ResponseInfo:status:" + statusCode + ", host:" + host + ", path:" + path + ", error:" + error + "}";
    }
}
