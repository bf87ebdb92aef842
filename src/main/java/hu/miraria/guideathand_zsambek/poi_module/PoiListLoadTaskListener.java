/*
 * Starts the POI screen's voice when a load task starts, and marks the voice as started on the
 * activity.
 */
package hu.miraria.guideathand_zsambek.poi_module;

import hu.miraria.guideathand_zsambek.audio.AudioPlayer;
import hu.miraria.guideathand_zsambek.controls.TaskListener;

/**
 * Play of a POI opened from a list: plays the POI's voice again from its start; its end is told to
 * {@link PoiVoiceEndListener}.
 */
final class PoiListLoadTaskListener implements TaskListener {

	final POIViewActivity activity;
	private final AudioPlayer audioPlayer;

	PoiListLoadTaskListener(POIViewActivity activity, AudioPlayer audioPlayer) {
		this.activity = activity;
		this.audioPlayer = audioPlayer;
	}

	@Override
	public final void onStart() {
		// The id is read from the activity when the task starts, not when this listener is made.
		this.audioPlayer.play(this.activity.voiceIdText);
		this.activity.voiceStarted = true;
	}
}
