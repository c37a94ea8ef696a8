// Stand-in for the Qiniu upload SDK (com.qiniu.android), whose upload server cannot be reached
// here: a small working replacement. put stores the file under its key in a local folder
// (java.io.tmpdir/qiniu-uploads, the app's cache folder on a device) and answers as the server
// would: status 200 and {"hash": the content's Qiniu etag, "key": key}; with no key the hash is
// the key. An empty token, an unreadable or empty file, or a key leaving the folder answers an
// error with no response body. The handler is called on the main thread.
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class UploadManager {
    private static final int BLOCK_SIZE = 4 * 1024 * 1024;

    private final Configuration config;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public UploadManager(Configuration config) {
        this.config = config;
    }

    private static File getStorageDir() {
        return new File(System.getProperty("java.io.tmpdir"), "qiniu-uploads");
    }

    /**
     * The file is read and written on the calling thread and options is ignored, while the SDK
     * uploads in the background and honours its upload options.
     */
    public void put(String filePath, String key, String token, final UpCompletionHandler completionHandler,
                    UploadOptions options) {
        // The zone's first upload domain is named only in the ResponseInfo and is never contacted;
        // it is null when there is no configuration or zone.
        String host = config != null && config.zone != null && config.zone.getUpDomains().length > 0
                ? config.zone.getUpDomains()[0] : null;
        ResponseInfo info;
        JSONObject response = null;
        File file = filePath == null ? null : new File(filePath);
        if (token == null || token.isEmpty()) {
            info = new ResponseInfo(ResponseInfo.InvalidToken, host, "/", "no token");
        } else if (file == null || !file.isFile() || !file.canRead()) {
            info = new ResponseInfo(ResponseInfo.InvalidFile, host, "/", "file not found or unreadable: " + filePath);
        } else if (file.length() == 0) {
            info = new ResponseInfo(ResponseInfo.ZeroSizeFile, host, "/", "file or data size is zero");
        } else {
            try {
                byte[] content = read(file);
                String hash = etag(content);
                if (key == null) {
                    key = hash;
                }
                File root = getStorageDir().getCanonicalFile();
                File target = new File(root, key).getCanonicalFile();
                if (key.isEmpty() || !target.getPath().startsWith(root.getPath() + File.separator)) {
                    info = new ResponseInfo(ResponseInfo.InvalidArgument, host, "/", "invalid key: " + key);
                } else {
                    target.getParentFile().mkdirs();
                    OutputStream out = new FileOutputStream(target);
                    try {
                        out.write(content);
                    } finally {
                        out.close();
                    }
                    response = new JSONObject();
                    response.put("hash", hash);
                    response.put("key", key);
                    info = new ResponseInfo(200, host, "/", null);
                }
            } catch (IOException | JSONException e) {
                response = null;
                info = new ResponseInfo(599, host, "/", e.toString());
            }
        }
        final String answeredKey = key;
        final ResponseInfo answeredInfo = info;
        final JSONObject answeredResponse = response;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                completionHandler.complete(answeredKey, answeredInfo, answeredResponse);
            }
        });
    }

    private static byte[] read(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /**
     * Qiniu's etag: content of at most one 4 MiB block gives 0x16 followed by the block's SHA-1;
     * more blocks give 0x96 followed by the SHA-1 of the blocks' SHA-1s; URL-safe Base64.
     */
    static String etag(byte[] content) {
        try {
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            int blocks = Math.max(1, (content.length + BLOCK_SIZE - 1) / BLOCK_SIZE);
            byte[] digest;
            byte prefix;
            if (blocks == 1) {
                digest = sha1.digest(content);
                prefix = 0x16;
            } else {
                MessageDigest all = MessageDigest.getInstance("SHA-1");
                for (int i = 0; i < blocks; i++) {
                    int start = i * BLOCK_SIZE;
                    sha1.update(content, start, Math.min(BLOCK_SIZE, content.length - start));
                    all.update(sha1.digest());
                }
                digest = all.digest();
                prefix = (byte) 0x96;
            }
            byte[] tag = new byte[digest.length + 1];
            tag[0] = prefix;
            System.arraycopy(digest, 0, tag, 1, digest.length);
            return Base64.encodeToString(tag, Base64.URL_SAFE | Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
