package hu.miraria.guideathand_zsambek.poi_module;

import hu.miraria.guideathand_zsambek.audio.AudioPlayer;
import hu.miraria.guideathand_zsambek.audio.HtmlCallback;

final class ActivityLoadCallback
        implements HtmlCallback {
    final POIViewActivity activity;
    private final AudioPlayer audioPlayer;

    ActivityLoadCallback(POIViewActivity parent, AudioPlayer audioPlayer) {
        this.activity = parent;
        this.audioPlayer = audioPlayer;
    }

    /**
     * Unregisters itself from the player before running the activity's follow-up steps, so it acts
     * on one voice end only.
     */
    @Override
    public final void onLoaded() {
        audioPlayer.setLoadCallback(null);
        activity.playPoiVideo();
        activity.onSoundEnded();
    }
}
