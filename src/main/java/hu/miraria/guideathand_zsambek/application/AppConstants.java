/*
 * Loads settings.properties from the assets into a map and fixes the content root at "data" inside
 * the app's files directory, creating it if needed. The constructor also writes the static fields,
 * so the static path helpers only give real paths once an instance exists; before that DATA_DIR is
 * null and they return text starting with "null/". Every path is the root joined to a relative
 * name with "/".
 */
package hu.miraria.guideathand_zsambek.application;

import android.content.Context;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The app's settings, read from "settings.properties" in the assets, and the places of the
 * content. All content lives under {@link #DATA_DIR}, in the app's files directory.
 */
public class AppConstants {

    public static String DATA_DIR;
    public static String SET_ID;
    public static String contentSet;
    public static String siteId;
    public static String mapDirectory;
    public static String tourDirectory;

    /** The settings, by name. */
    public final Map<String, String> properties = new HashMap<String, String>();
    public final String dataDir;
    public final String favouriteIcon;
    public final String notFavouriteIcon;

    /**
     * Created in GuideAtHandApplication.onCreate; a missing or unreadable file becomes an
     * IllegalStateException, which stops the start.
     */
    AppConstants(Context context) {
        Properties file = new Properties();
        try {
            InputStream in = context.getAssets().open("settings.properties");
            // Read as UTF-8 instead of the ISO-8859-1 that Properties.load(InputStream) assumes,
            // so non-Latin text survives.
            file.load(new InputStreamReader(in, "UTF-8"));
            in.close();
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read settings.properties", e);
        }
        for (String name : file.stringPropertyNames()) {
            this.properties.put(name, file.getProperty(name));
        }
        this.dataDir = new File(context.getFilesDir(), "data").getAbsolutePath();
        new File(this.dataDir).mkdirs();
        DATA_DIR = this.dataDir;
        SET_ID = this.properties.get("set_id");
        contentSet = this.properties.get("content_set");
        siteId = this.properties.get("site_id");
        mapDirectory = getFilePath("maps");
        tourDirectory = getFilePath("tours");
        this.favouriteIcon = getFilePath(this.properties.get("favouriteIcon"));
        this.notFavouriteIcon = getFilePath(this.properties.get("notFavouriteIcon"));
    }

    /**
     * @return the icon file of a POI category
     */
    public final String getCategoryIcon(int id) {
        // Example: id 3 gives DATA_DIR + "/icons/category_3.png".
        return getFilePath("icons/category_" + id + ".png");
    }

    /**
     * @return the data directory with a closing "/"
     */
    public static String getDataDir() {
        return DATA_DIR + "/";
    }

    public static String getFilePath(String name) {
        return DATA_DIR + "/" + name;
    }

    public static String getHtmlPath(String name) {
        return DATA_DIR + "/html/" + name;
    }
}
