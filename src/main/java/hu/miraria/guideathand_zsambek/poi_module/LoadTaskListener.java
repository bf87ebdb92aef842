/*
 * Starts playing the POI's voice text when the task starts, and switches the audio controls so
 * that stop is enabled and play is disabled.
 */
package hu.miraria.guideathand_zsambek.poi_module;

import hu.miraria.guideathand_zsambek.audio.AudioPlayer;
import hu.miraria.guideathand_zsambek.controls.TaskListener;

final class LoadTaskListener
        implements TaskListener {
    final POIViewActivity activity;
    private final AudioPlayer audioPlayer;

    LoadTaskListener(POIViewActivity parent, AudioPlayer audioPlayer) {
        this.activity = parent;
        this.audioPlayer = audioPlayer;
    }

    @Override
    public final void onStart() {
        // voiceStarted stops a second onStart from replaying the voice until LoadCompleteCallback
        // clears the flag.
        if (!activity.voiceStarted) {
            audioPlayer.play(activity.voiceIdText);
            activity.audioControl.setPlayEnabled(false);
            activity.audioControl.setStopEnabled(true);
            activity.voiceStarted = true;
            // The callback is set only when the player has none, so a callback already registered
            // is kept.
            if (!audioPlayer.hasCallback()) {
                audioPlayer.setCallback(new LoadCompleteCallback(this));
            }
        }
    }
}
