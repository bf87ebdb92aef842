package hu.miraria.guideathand_zsambek.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Reads the bitmaps of a screen from the content files.
 */
public class ImageLoader {

    private static final String FILE_SCHEME = "file://";

    /**
     * @param url a "file://" URL of an image file (JPEG, PNG ...)
     * @return the decoded image, or null when the file cannot be read or decoded
     */
    public Bitmap loadBitmap(String url) {
        String path = url.startsWith(FILE_SCHEME) ? url.substring(FILE_SCHEME.length()) : url;
        return BitmapFactory.decodeFile(path);
    }
}
