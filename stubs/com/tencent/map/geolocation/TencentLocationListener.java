// Stand-in for the Tencent location SDK (com.tencent.map.geolocation): the listener that
// TencentLocationManager reports fixes, errors and provider changes to.
package com.tencent.map.geolocation;

public interface TencentLocationListener {
    int STATUS_ENABLED = 1;
    int STATUS_DISABLED = 2;

    void onLocationChanged(TencentLocation location, int error, String reason);

    void onStatusUpdate(String name, int status, String desc);
}
