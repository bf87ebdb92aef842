/*
 * readTours parses the data file into Tours, one per block, and planTour builds a tour without
 * reading any file. The parser fills one field map until a blank line or the end of the file, then
 * passes it to the Tour constructor, which supplies defaults for missing fields.
 */
package hu.miraria.guideathand_zsambek.tour_module;

import android.content.Context;

import hu.miraria.guideathand_zsambek.application.AppConstants;
import hu.miraria.guideathand_zsambek.tour_module.model.GAHGeoPoint;
import hu.miraria.guideathand_zsambek.tour_module.model.Tour;
import hu.miraria.guideathand_zsambek.tour_module.model.TourPath;
import hu.miraria.guideathand_zsambek.tour_module.model.TourRoute;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the tours from a tour data file of the data directory (UTF-8). Each tour is a block of
 * "field=value" lines; blocks are parted by empty lines, lines starting with "#" are comments and
 * "\n" in a value is a line break. Fields: id, name, type (1: QR code walk, 2: sights), description,
 * content, averageTime, length, latitude, longitude (of the start, in degrees), images and geoFiles
 * (comma separated file names, relative to the data directory).
 */
public class TourService {

    /**
     * The context is not kept; the service holds no state.
     */
    public TourService(Context context) {
    }

    /**
     * @return the tours of the data file with this name, in the file's order
     */
    public List<Tour> readTours(String name) throws IOException {
        List<Tour> tours = new ArrayList<Tour>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(
                new FileInputStream(AppConstants.getFilePath(name)), "UTF-8"));
        try {
            Map<String, String> fields = new HashMap<String, String>();
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                // Lines with no "=" or with "=" first are skipped. Only the first "=" splits a
                // line, so "name=a=b" gives the name "a=b".
                int separator = line.indexOf('=');
                // Consecutive blank lines make no empty tours, because a block closes only when it
                // has fields. A repeated key keeps its last value.
                if (line.trim().length() == 0 && !fields.isEmpty()) {
                    tours.add(new Tour(fields));
                    fields = new HashMap<String, String>();
                } else if (!line.startsWith("#") && separator > 0) {
                    fields.put(line.substring(0, separator).trim(),
                            line.substring(separator + 1).trim().replace("\\n", "\n"));
                }
            }
            // A last block with no blank line after it is still kept.
            if (!fields.isEmpty()) {
                tours.add(new Tour(fields));
            }
        } finally {
            // Closing in finally releases the file even when reading fails or a Tour constructor
            // throws on a bad number.
            reader.close();
        }
        return tours;
    }

    /**
     * Plans a tour from one point to another. Stands in for the path finder over the
     * "pathfinder_map" file: the route is the straight segment between the two points.
     */
    public Tour planTour(String name, GAHGeoPoint from, GAHGeoPoint to) {
        Map<String, String> fields = new HashMap<String, String>();
        // Every planned tour gets this same id and type 0 by default, so it is neither a QR code
        // walk nor a sights walk.
        fields.put("id", "planned");
        fields.put("name", name);
        fields.put("latitude", String.valueOf(from.getLatitude()));
        fields.put("longitude", String.valueOf(from.getLongitude()));
        Tour tour = new Tour(fields);
        TourRoute route = new TourRoute();
        // The route has one path of two points, start then goal.
        route.getPaths().add(new TourPath(Arrays.asList(from, to)));
        tour.setRoute(route);
        return tour;
    }
}
