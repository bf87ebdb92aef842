/*
 * Collects the resolved paths of geo files as map layers in loading order and ignores repeats; the
 * Context is not used.
 */
package hu.miraria.guideathand_zsambek.map_module.service;

import android.content.Context;

import hu.miraria.guideathand_zsambek.application.AppConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the map layers (geo files of the data directory) that the map screen shows.
 */
public class MapService {
    private final List<String> geoFiles = new ArrayList<String>();

    public MapService(Context context) {
    }

    /** Adds the geo file with this name (relative to the data directory) to the map's layers. */
    public void loadGeoFile(String name) {
        String path = AppConstants.getFilePath(name);
        // Duplicates are detected by resolved path, so loading the same name twice keeps one
        // entry.
        if (!geoFiles.contains(path)) {
            geoFiles.add(path);
        }
    }

    /** @return the paths of the loaded geo files, in loading order */
    public List<String> getGeoFiles() {
        // Returns the field itself, so changes made through it affect the service's layers.
        return geoFiles;
    }
}
