// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk), whose served build could not be had:
// a message with its media object and thumbnail (WeChat takes a thumbnail of at most 64 KB).
package com.tencent.mm.opensdk.modelmsg;

import android.os.Bundle;

public class WXMediaMessage {
    public IMediaObject mediaObject;
    public byte[] thumbData;

    public interface IMediaObject {
        boolean checkArgs();

        void serialize(Bundle bundle);
    }

    boolean checkArgs() {
        if (thumbData != null && thumbData.length > 64 * 1024) {
            return false;
        }
        return mediaObject != null && mediaObject.checkArgs();
    }

    void toBundle(Bundle bundle) {
        bundle.putByteArray("_wxobject_thumbdata", thumbData);
        mediaObject.serialize(bundle);
    }
}
