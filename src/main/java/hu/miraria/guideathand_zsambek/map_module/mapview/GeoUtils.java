/*
 * Converts coordinates to global pixel positions of a Web Mercator map made of 256-pixel tiles,
 * and measures great-circle distances between zoom-18 pixel points. distance undoes the projection
 * with the private inverse helpers and then applies the haversine formula.
 */
package hu.miraria.guideathand_zsambek.map_module.mapview;

/**
 * Web Mercator projection of the map (256-pixel tiles) and distances on the earth.
 */
public final class GeoUtils {

    /** Mean radius of the earth in metres. */
    private static final double EARTH_RADIUS = 6371000;

    /** The zoom level of the pixel points that {@link #distance} takes. */
    private static final int DISTANCE_ZOOM = 18;

    private GeoUtils() {
    }

    /**
     * @return the x pixel of a longitude on the whole map at this zoom level
     */
    public static long longitudeToPixel(double longitude, int zoom) {
        // Example at zoom 1, where the map is 512 px wide: longitude 0 gives 180 / 360 * 512 =
        // 256, the centre.
        return (long) ((longitude + 180) / 360 * mapSize(zoom));
    }

    /**
     * @return the y pixel of a latitude on the whole map at this zoom level (0 at the north edge)
     */
    public static long latitudeToPixel(double latitude, int zoom) {
        double sin = Math.sin(Math.toRadians(latitude));
        // Latitude 0 gives the map's vertical middle; at ±90 the logarithm is infinite and the
        // cast yields Long.MIN_VALUE or Long.MAX_VALUE.
        return (long) ((0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * mapSize(zoom));
    }

    /**
     * The great-circle distance (haversine) between two zoom-18 pixel points.
     *
     * @param x1 longitude pixel of the first point
     * @param y1 latitude pixel of the first point
     * @return the distance in metres
     */
    public static double distance(long x1, long y1, long x2, long y2) {
        double lat1 = Math.toRadians(pixelToLatitude(y1));
        double lat2 = Math.toRadians(pixelToLatitude(y2));
        double dLon = Math.toRadians(pixelToLongitude(x2) - pixelToLongitude(x1));
        double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
        // The clamp keeps rounding from pushing sqrt(h) above 1, where asin would give NaN.
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    private static double pixelToLongitude(long x) {
        // Dividing by the double map size keeps the fraction: x = 33554432 at zoom 18 is half of
        // 67108864, giving longitude 0.
        return x / mapSize(DISTANCE_ZOOM) * 360 - 180;
    }

    private static double pixelToLatitude(long y) {
        double n = Math.PI - 2 * Math.PI * y / mapSize(DISTANCE_ZOOM);
        return Math.toDegrees(Math.atan(Math.sinh(n)));
    }

    private static double mapSize(int zoom) {
        // 256 shifted by the zoom: 256 at zoom 0 and 67108864 at zoom 18, where one pixel is about
        // 0.6 m at the equator.
        return 256L << zoom;
    }
}
