/*
 * Reads positions from the system LocationManager without requesting updates. getLastLocation
 * picks the freshest cached fix over all providers, and getLocation never returns null. navigateTo
 * hands the destination to whichever app handles a maps web link.
 */
package hu.miraria.guideathand_zsambek.location;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;

/**
 * The user's position, as the system last knew it, and navigation to a place.
 */
public class LocationService {

    private final LocationManager locationManager;

    public LocationService(Context context) {
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * @return the newest last known fix of any location provider, or null when there is none
     */
    public Location getLastLocation() {
        Location last = null;
        // All providers are asked, including disabled ones; the fix with the largest timestamp
        // wins, and on equal times the first one found is kept.
        for (String provider : locationManager.getAllProviders()) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (last == null || location.getTime() > last.getTime())) {
                last = location;
            }
        }
        return last;
    }

    /**
     * @return the last fix, or a location at 0,0 when there is none
     */
    public Location getLocation() {
        Location last = getLastLocation();
        // The fallback has latitude and longitude 0, so only getLastLocation tells whether a real
        // fix exists.
        return last != null ? last : new Location(LocationManager.PASSIVE_PROVIDER);
    }

    /**
     * Opens the route from the user's position to the place in a maps application.
     */
    public void navigateTo(Activity activity, double latitude, double longitude) {
        // The coordinates are appended with Java's default double formatting as the destination of
        // the link.
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://maps.google.com/maps?daddr=" + latitude + "," + longitude)));
    }
}
