/*
 * Keeps the user's moments in AppSettings as one map from a type name to a list of moments. Every
 * call reads the whole map, and every save writes it back whole. saveMoments is the single write
 * path: addMoment builds a text moment and passes it there, while the getters only search the
 * loaded map.
 */
package hu.miraria.guideathand_zsambek.moments_module;

import android.content.Context;

import hu.miraria.guideathand_zsambek.application.AppSettings;
import hu.miraria.guideathand_zsambek.application.GuideAtHandApplication;
import hu.miraria.guideathand_zsambek.moments_module.model.Moment;
import hu.miraria.guideathand_zsambek.moments_module.model.MomentPicture;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * The user's moments, by type, kept in the stored settings across starts.
 */
public class MomentService {

    /** The stored settings key: a map from a type to its moments. */
    private static final String MOMENTS = "moments";

    public MomentService(Context context) {
    }

    /**
     * Saves a text moment of a page.
     *
     * @param ketosz true to keep it among the Ketosz moments, false among the walk's moments
     */
    public final Moment addMoment(String text, boolean ketosz) {
        Moment moment = new Moment();
        moment.setDescription(text);
        // The type is "ketosz" or "track"; the empty picture list leaves the moment with no
        // pictures and a count of 0.
        saveMoments(moment, ketosz ? "ketosz" : "track", new ArrayList<MomentPicture>());
        return moment;
    }

    /**
     * @return the moment of that id, or null
     */
    public final Moment getMoment(int id) {
        // Searches every type, so ids must be unique across all types, which saveMoments keeps.
        for (ArrayList<Moment> moments : load().values()) {
            for (Moment moment : moments) {
                if (moment.getId() == id) {
                    return moment;
                }
            }
        }
        return null;
    }

    /**
     * @return the moments of that type, oldest first
     */
    public final List<Moment> getMoments(String type) {
        ArrayList<Moment> moments = load().get(type);
        // An unknown type gives a fresh empty list, not null.
        return moments == null ? new ArrayList<Moment>() : moments;
    }

    /**
     * Stores the moment under the type with its pictures, replacing the stored one of the same id.
     * A new moment (id 0) gets the next id and the current date.
     */
    public final void saveMoments(Moment moment, String type, List<MomentPicture> pics) {
        HashMap<String, ArrayList<Moment>> all = load();
        // The highest id across all types, including one about to be replaced, decides the next
        // id: stored ids 1 and 3 under "track" and 2 under "ketosz" give a new moment id 4.
        int lastId = 0;
        for (ArrayList<Moment> moments : all.values()) {
            // Walking backwards lets remove(i) run without skipping the element that slides into
            // its place. The same id is removed under every type, so saving under another type
            // moves the moment.
            for (int i = moments.size() - 1; i >= 0; i--) {
                lastId = Math.max(lastId, moments.get(i).getId());
                if (moment.getId() != 0 && moments.get(i).getId() == moment.getId()) {
                    moments.remove(i);
                }
            }
        }
        if (moment.getId() == 0) {
            moment.setId(lastId + 1);
            // Locale.US keeps the digits of the stored date ASCII whatever the device language; a
            // moment that already has an id keeps the date it carries.
            moment.setCreateDate(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US)
                    .format(new Date()));
        }
        moment.getPictures().clear();
        moment.getPictures().addAll(pics);
        moment.setPictureNum(pics.size());
        // The moment is appended, so a re-saved moment moves to the end of its type's list.
        if (!all.containsKey(type)) {
            all.put(type, new ArrayList<Moment>());
        }
        all.get(type).add(moment);
        // The whole map is written back under one key.
        settings().put(MOMENTS, all);
    }

    @SuppressWarnings("unchecked")
    private HashMap<String, ArrayList<Moment>> load() {
        // An empty map is the default when nothing is stored yet.
        return (HashMap<String, ArrayList<Moment>>) settings().getValue(MOMENTS,
                new HashMap<String, ArrayList<Moment>>());
    }

    private AppSettings settings() {
        return GuideAtHandApplication.getInstance().getService(AppSettings.class);
    }
}
