// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk), whose served build could not be had:
// the API object; sendReq answers false when the request cannot be handed to WeChat.
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;

/**
 * Only sendReq exists here, while the SDK's IWXAPI also has registerApp, isWXAppInstalled and
 * handleIntent, among others.
 */
public interface IWXAPI {
    boolean sendReq(BaseReq req);
}
