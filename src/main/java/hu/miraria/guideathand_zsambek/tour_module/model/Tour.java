/*
 * A Tour is built from one field map and is immutable except for its route. Text fields default to
 * empty strings, numeric fields default to zero, and list fields are split on commas. The route
 * starts empty and is replaced only through setRoute, as planTour does. Every part is
 * Serializable, so the whole tour, route included, can travel as an intent extra.
 */
package hu.miraria.guideathand_zsambek.tour_module.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * A walk: its texts, start point, pictures and map files, made from one entry of the tour data file
 * (see TourService for the fields). Screens pass it to each other as the "tour" extra.
 */
public class Tour implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String id;
    private final String name;
    private final String description;
    private final String content;
    private final int type;
    private final String averageTime;
    private final String length;
    private final double latitude;
    private final double longitude;
    private final ArrayList<String> images;
    private final ArrayList<String> geoFiles;
    private TourRoute route = new TourRoute();

    public Tour(Map<String, String> fields) {
        // id is the only field left null when it is absent.
        id = fields.get("id");
        name = text(fields.get("name"));
        description = text(fields.get("description"));
        content = text(fields.get("content"));
        // A missing type becomes 0. A present but non-numeric value makes parseInt throw
        // NumberFormatException, and construction fails.
        type = Integer.parseInt(number(fields.get("type")));
        averageTime = text(fields.get("averageTime"));
        length = text(fields.get("length"));
        latitude = Double.parseDouble(number(fields.get("latitude")));
        longitude = Double.parseDouble(number(fields.get("longitude")));
        images = list(fields.get("images"));
        geoFiles = list(fields.get("geoFiles"));
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }

    private static String number(String value) {
        // Trimming lets " 7 " parse with parseInt, which rejects surrounding spaces.
        return value == null ? "0" : value.trim();
    }

    /**
     * A blank value gives an empty list. Items are trimmed, so "a.jpg, b.jpg" gives a.jpg and
     * b.jpg. "a,,b" keeps an empty middle item.
     */
    private static ArrayList<String> list(String value) {
        ArrayList<String> items = new ArrayList<String>();
        if (value != null && value.trim().length() > 0) {
            for (String item : Arrays.asList(value.split(","))) {
                items.add(item.trim());
            }
        }
        return items;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getContent() {
        return content;
    }

    /** 1: a QR code walk, 2: a list of sights, other: a walk with start and navigation. */
    public int getType() {
        return type;
    }

    public String getAverageTime() {
        return averageTime;
    }

    public String getLength() {
        return length;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** The picture files, relative to the data directory. */
    public List<String> getImages() {
        // The internal list is returned, so a caller that edits it changes the tour.
        return images;
    }

    /** The map files of the walk, relative to the data directory. */
    public List<String> getGeoFiles() {
        return geoFiles;
    }

    public TourRoute getRoute() {
        return route;
    }

    public void setRoute(TourRoute route) {
        this.route = route;
    }
}
