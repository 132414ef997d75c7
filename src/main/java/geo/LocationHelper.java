/*
 * One process-wide instance holds the application context, the listeners and a requesting flag.
 * startUpdates picks a provider, reports the last known fix through onLocationStart, then makes
 * one system request whose result systemListener passes on through onLocationUpdate on the main
 * looper. The flag is set before the request and cleared when the fix arrives, when the provider
 * is disabled or when the request is refused, so only one request waits at a time.
 */
package geo;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Device location for the app. startUpdates() asks the system for one fresh fix (network
 * provider first, else GPS); registered listeners first get the last known location, if any, then
 * the fix when it arrives. Without a location permission or an enabled provider nothing is asked.
 */
public class LocationHelper {

    public interface LocationListener {
        void onLocationStart(Location location);

        void onLocationUpdate(Location location);
    }

    private static LocationHelper instance;

    private final Context context;
    private final List<LocationListener> listeners = new ArrayList<>();
    private boolean requesting;

    private final android.location.LocationListener systemListener = new android.location.LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // Cleared first, so a listener that calls startUpdates from its callback can start a
            // new request.
            requesting = false;
            // Iterating a copy lets listeners register others during the callback.
            for (LocationListener listener : new ArrayList<>(listeners)) {
                listener.onLocationUpdate(location);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
            // Without this the flag would stay set, and every later startUpdates would return
            // early.
            requesting = false;
        }
    };

    private LocationHelper(Context context) {
        // Keeps only the application context, so the singleton does not hold on to the activity
        // passed in.
        this.context = context.getApplicationContext();
    }

    public static synchronized LocationHelper getInstance(Context context) {
        if (instance == null) {
            // Only the first caller's context is used; later arguments are ignored.
            instance = new LocationHelper(context);
        }
        return instance;
    }

    public void registerListener(LocationListener listener) {
        // Skips null and listeners already present, so each listener is called once per event.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Asks for one fix; a request already waiting is not repeated.
     */
    public void startUpdates() {
        if (requesting || !hasPermission()) {
            return;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return;
        }
        String provider = null;
        // Network is preferred. GPS is used only when network is off, and with both off nothing
        // happens.
        if (manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            provider = LocationManager.NETWORK_PROVIDER;
        } else if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            provider = LocationManager.GPS_PROVIDER;
        }
        if (provider == null) {
            return;
        }
        try {
            Location last = manager.getLastKnownLocation(provider);
            if (last != null) {
                for (LocationListener listener : new ArrayList<>(listeners)) {
                    listener.onLocationStart(last);
                }
            }
            requesting = true;
            manager.requestSingleUpdate(provider, systemListener, Looper.getMainLooper());
        } catch (SecurityException e) {
            requesting = false;
        }
    }

    private boolean hasPermission() {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }
}
