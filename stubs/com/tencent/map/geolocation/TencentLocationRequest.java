// Stand-in for the Tencent location SDK (com.tencent.map.geolocation): the request settings that
// TencentLocationManager hands on to Android's LocationManager.
package com.tencent.map.geolocation;

public class TencentLocationRequest {
    long interval = 10 * 1000;
    int requestLevel;
    boolean allowCache;

    private TencentLocationRequest() {
    }

    public static TencentLocationRequest create() {
        return new TencentLocationRequest();
    }

    public TencentLocationRequest setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public TencentLocationRequest setRequestLevel(int requestLevel) {
        this.requestLevel = requestLevel;
        return this;
    }

    public TencentLocationRequest setAllowCache(boolean allowCache) {
        this.allowCache = allowCache;
        return this;
    }
}
