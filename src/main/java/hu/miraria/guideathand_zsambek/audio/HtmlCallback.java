package hu.miraria.guideathand_zsambek.audio;

/**
 * Told by the {@link AudioPlayer} when a voice is over.
 */
public interface HtmlCallback {

    /**
     * The voice is over.
     */
    void onLoaded();
}
