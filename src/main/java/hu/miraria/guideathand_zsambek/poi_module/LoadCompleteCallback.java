/*
 * Registered on the player by LoadTaskListener. When fired, it clears the activity's voiceStarted
 * flag and re-enables the play button.
 */
package hu.miraria.guideathand_zsambek.poi_module;

import hu.miraria.guideathand_zsambek.audio.HtmlCallback;

final class LoadCompleteCallback
        implements HtmlCallback {
    LoadCompleteCallback(LoadTaskListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onLoaded() {
        parent.activity.voiceStarted = false;
        parent.activity.audioControl.setPlayEnabled(true);
    }

    private final LoadTaskListener parent;
}
