/*
 * Fetches the available updates by posting the caller's parameters, plus the installed version
 * code, through the application's ConnectivityService to one fixed server address. Both public
 * methods run the same request and differ only in which field of the returned UpdateList they
 * fill. A server that refuses the version makes the call throw InvalidVersionException instead of
 * returning a list.
 */
package hu.miraria.guideathand_zsambek.download_module;

import android.content.Context;

import hu.miraria.guideathand_zsambek.application.GuideAtHandApplication;
import hu.miraria.guideathand_zsambek.download_module.network.ConnectivityService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Asks the update server which updates are available. The request carries the caller's
 * parameters and the app's version; a server that refuses the version answers INVALID_VERSION.
 */
public class UpdateService {

    private static final String UPDATE_URL = "http://tourapp.example/updates";

    private final Context context;

    public UpdateService(Context context) {
        this.context = context;
    }

    /**
     * @return the list of the content updates in {@link UpdateList#lines}
     */
    public UpdateList getUpdateList(Map<String, String> params) throws Exception {
        UpdateList list = new UpdateList();
        list.lines = request(params);
        return list;
    }

    /**
     * @return the updates of the walk named in the parameters in {@link UpdateList#updates}
     */
    public UpdateList checkUpdates(Map<String, String> params) throws Exception {
        UpdateList list = new UpdateList();
        list.updates = request(params);
        return list;
    }

    /** Posts the parameters and the app's version; returns the non-empty lines of the answer. */
    private String[] request(Map<String, String> params) throws Exception {
        // Copied so the caller's map stays unchanged; a "version" entry the caller put in is
        // overwritten by the installed version code.
        Map<String, String> form = new HashMap<String, String>(params);
        form.put("version", Integer.toString(this.context.getPackageManager()
                .getPackageInfo(this.context.getPackageName(), 0).versionCode));
        String answer = GuideAtHandApplication.getInstance().getService(ConnectivityService.class)
                .post(UPDATE_URL, form).trim();
        // Compared after trimming, so a refusal followed by a newline is still recognised.
        if ("INVALID_VERSION".equals(answer)) {
            throw new InvalidVersionException();
        }
        List<String> lines = new ArrayList<String>();
        // Lines are trimmed, so "\r\n" endings lose their "\r", and blank lines are dropped: "
        // a\r\n\r\nb " gives {"a", "b"}, and an empty answer gives an empty array.
        for (String line : answer.split("\n")) {
            if (line.trim().length() > 0) {
                lines.add(line.trim());
            }
        }
        return lines.toArray(new String[lines.size()]);
    }
}
