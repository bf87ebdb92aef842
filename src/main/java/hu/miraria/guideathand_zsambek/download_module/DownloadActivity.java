/*
 * Builds a GET request to the content server from the parameter map, streams the answer into
 * "download.zip" in the cache directory and unzips it into the data directory with StreamUtils.
 * Everything happens inside the static start method on the calling thread; no instance of the
 * screen is needed. Only after a full download and unpack does it build the intent with the extras
 * and open the target.
 */
package hu.miraria.guideathand_zsambek.download_module;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import hu.miraria.guideathand_zsambek.GAHActivity;
import hu.miraria.guideathand_zsambek.application.AppConstants;
import hu.miraria.guideathand_zsambek.utils.StreamUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Downloads content packages from the content server and unpacks them into the data directory.
 * The work runs on the caller's thread, like the app's other requests, so that the caller can use
 * the unpacked files as soon as {@link #start} returns.
 */
public class DownloadActivity extends GAHActivity {

    private static final String DOWNLOAD_URL = "http://tourapp.example/download";

    /**
     * Downloads the package that the parameters name (for a walk: event "walk", lang, walk_id),
     * unpacks it into the data directory, then opens the target screen with the extras.
     *
     * @param forResult the target is started for a result with requestCode
     * @param finish the calling screen closes once the target is open
     * @param overwrite the package's files replace files of the same name already there (an
     *        update); if not, those files are kept
     * @return false when the package could not be downloaded or unpacked; nothing opens then
     */
    public static boolean start(Activity activity, Class<?> target, Map<String, String> params,
            Map<String, Serializable> extras, boolean forResult, int requestCode, boolean finish,
            boolean overwrite) {
        File zip = new File(activity.getCacheDir(), "download.zip");
        try {
            StringBuilder url = new StringBuilder(DOWNLOAD_URL);
            // The first parameter gets "?", each later one "&": {event=walk, lang=en} may give
            // "?event=walk&lang=en", in the map's own iteration order. Keys and values are
            // form-encoded, so a space becomes "+".
            char separator = '?';
            for (Map.Entry<String, String> param : params.entrySet()) {
                url.append(separator).append(URLEncoder.encode(param.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
                separator = '&';
            }
            // try-with-resources closes the network stream and the file before unzip reads the
            // file.
            try (InputStream in = new URL(url.toString()).openStream();
                    FileOutputStream os = new FileOutputStream(zip)) {
                StreamUtils.copy(in, os);
            }
            StreamUtils.unzip(zip, AppConstants.getDataDir(), null, overwrite);
        } catch (Exception e) {
            Log.e(DownloadActivity.class.getName(), "Cannot download " + params, e);
            return false;
        } finally {
            // Runs on success and on failure alike, so the zip is removed after every call; each
            // download reuses the same file name.
            zip.delete();
        }

        Intent intent = new Intent(activity, target);
        for (Map.Entry<String, Serializable> extra : extras.entrySet()) {
            intent.putExtra(extra.getKey(), extra.getValue());
        }
        if (forResult) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
        // finish comes after the target is started, so the new screen opens before this one
        // closes.
        if (finish) {
            activity.finish();
        }
        return true;
    }
}
