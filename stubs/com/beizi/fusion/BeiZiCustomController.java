// Stand-in for the BeiZi fusion ad SDK's privacy controller (com.beizi.fusion.BeiZiCustomController):
// the app says which device data the SDK may use.
package com.beizi.fusion;

public abstract class BeiZiCustomController {
    public abstract boolean isCanUseLocation();

    public abstract boolean isCanUseWifiState();

    public abstract boolean isCanUsePhoneState();

    public abstract boolean isCanUseOaid();

    public abstract boolean isCanUseGaid();
}
