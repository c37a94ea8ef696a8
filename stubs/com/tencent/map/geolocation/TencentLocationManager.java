// Stand-in for the Tencent location SDK (com.tencent.map.geolocation): hands the request on to
// Android's LocationManager on every enabled provider (passive left out). requestLocationUpdates
// answers 0, or 1 when location permission is missing or no provider is enabled. A fix reaches
// the listener as ERROR_OK; when every provider in use is switched off it gets ERROR_UNKNOWN.
package com.tencent.map.geolocation;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TencentLocationManager {
    private static TencentLocationManager instance;

    private final Context context;
    private final LocationManager locationManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<TencentLocationListener, Registration> registrations = new HashMap<>();

    private TencentLocationManager(Context context) {
        this.context = context;
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static synchronized TencentLocationManager getInstance(Context context) {
        // One manager per application (a new application, as in a new test, gets a new one).
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new TencentLocationManager(context.getApplicationContext());
        }
        return instance;
    }

    public int requestLocationUpdates(TencentLocationRequest request, final TencentLocationListener listener) {
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return 1;
        }
        List<String> providers = new ArrayList<>(locationManager.getProviders(true));
        providers.remove(LocationManager.PASSIVE_PROVIDER);
        if (providers.isEmpty()) {
            return 1;
        }
        removeUpdates(listener);
        final Registration registration = new Registration(listener, providers);
        registrations.put(listener, registration);
        for (String provider : providers) {
            // Only the interval is passed on, with no minimum distance. The request level is never
            // read, whereas the Tencent SDK uses that level to decide which address details a fix
            // carries.
            locationManager.requestLocationUpdates(provider, request.interval, 0, registration, Looper.getMainLooper());
        }
        if (request.allowCache) {
            for (String provider : providers) {
                final Location cached = locationManager.getLastKnownLocation(provider);
                if (cached != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (registrations.get(listener) == registration) {
                                registration.onLocationChanged(cached);
                            }
                        }
                    });
                    break;
                }
            }
        }
        return 0;
    }

    public void removeUpdates(TencentLocationListener listener) {
        Registration registration = registrations.remove(listener);
        if (registration != null) {
            locationManager.removeUpdates(registration);
        }
    }

    private class Registration implements LocationListener {
        final TencentLocationListener listener;
        final List<String> enabled;

        Registration(TencentLocationListener listener, List<String> providers) {
            this.listener = listener;
            this.enabled = new ArrayList<>(providers);
        }

        @Override
        public void onLocationChanged(final Location location) {
            listener.onLocationChanged(new TencentLocation() {
                @Override
                public double getLatitude() {
                    return location.getLatitude();
                }

                @Override
                public double getLongitude() {
                    return location.getLongitude();
                }
            }, TencentLocation.ERROR_OK, "OK");
        }

        @Override
        public void onProviderEnabled(String provider) {
            if (!enabled.contains(provider)) {
                enabled.add(provider);
            }
            listener.onStatusUpdate(provider, TencentLocationListener.STATUS_ENABLED, provider + " enabled");
        }

        @Override
        public void onProviderDisabled(String provider) {
            enabled.remove(provider);
            listener.onStatusUpdate(provider, TencentLocationListener.STATUS_DISABLED, provider + " disabled");
            if (enabled.isEmpty() && registrations.get(listener) == this) {
                listener.onLocationChanged(null, TencentLocation.ERROR_UNKNOWN, "no location provider enabled");
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    }
}
