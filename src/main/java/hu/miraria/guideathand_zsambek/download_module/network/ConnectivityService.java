/*
 * Wraps the system ConnectivityManager for an online check and sends URL-encoded form posts over
 * HttpURLConnection, returning the response body as a UTF-8 string. Each post opens and releases
 * its own connection, so calls share no state beyond the manager fetched at construction.
 */
package hu.miraria.guideathand_zsambek.download_module.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import hu.miraria.guideathand_zsambek.utils.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * The network: whether the device is online, and form posts to the servers.
 */
public class ConnectivityService {

    private final ConnectivityManager connectivityManager;

    public ConnectivityService(Context context) {
        this.connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * @return whether the active network is connected
     */
    public boolean isOnline() {
        // With no active network the manager gives null, which counts as offline.
        NetworkInfo network = connectivityManager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /**
     * Posts the parameters form-encoded (UTF-8).
     *
     * @return the response body
     * @throws IOException when the request fails or the server does not answer 2xx
     */
    public String post(String url, Map<String, String> params) throws IOException {
        StringBuilder form = new StringBuilder();
        // Pairs are joined with '&' in the map's iteration order; URLEncoder turns spaces into
        // '+', so {"q": "a b"} becomes "q=a+b".
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(param.getValue(), "UTF-8"));
        }
        // Encoded before connecting because the fixed streaming length must be the byte count of
        // the body, not its character count.
        byte[] body = form.toString().getBytes("UTF-8");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Method, headers and streaming mode must be set before getOutputStream connects, as
            // HttpURLConnection refuses them afterwards.
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setFixedLengthStreamingMode(body.length);
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();
            int status = connection.getResponseCode();
            // Integer division accepts any 2xx: 204 / 100 is 2 and passes, while 304 / 100 is 3
            // and throws.
            if (status / 100 != 2) {
                throw new IOException("HTTP " + status + " from " + url);
            }
            InputStream in = connection.getInputStream();
            return new String(StreamUtils.readBytes(in), "UTF-8");
        } finally {
            // Runs on success and on every exception, so the connection is released either way.
            connection.disconnect();
        }
    }
}
