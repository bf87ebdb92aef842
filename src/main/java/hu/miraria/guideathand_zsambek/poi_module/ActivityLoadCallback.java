package hu.miraria.guideathand_zsambek.poi_module;

import hu.miraria.guideathand_zsambek.audio.AudioPlayer;
import hu.miraria.guideathand_zsambek.audio.HtmlCallback;

final class ActivityLoadCallback
        implements HtmlCallback {
    final POIViewActivity activity;
    private final AudioPlayer loader;

    ActivityLoadCallback(POIViewActivity parent, AudioPlayer loader) {
        this.activity = parent;
        this.loader = loader;
    }

    /**
     * Unregisters itself from the loader before running the activity's follow-up steps, so it acts
     * on one load only.
     */
    @Override
    public final void onLoaded() {
        loader.setLoadCallback(null);
        activity.playPoiVideo();
        activity.onSoundEnded2();
    }
}
