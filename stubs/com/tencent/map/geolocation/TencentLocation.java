// Stand-in for the Tencent location SDK (com.tencent.map.geolocation): a fix as the SDK reports
// it. TencentLocationManager builds it from an Android Location.
package com.tencent.map.geolocation;

/**
 * Only latitude and longitude exist here, while the Tencent SDK's TencentLocation also reports
 * accuracy, altitude, address and more.
 */
public interface TencentLocation {
    int ERROR_OK = 0;
    int ERROR_UNKNOWN = 404;

    double getLatitude();

    double getLongitude();
}
