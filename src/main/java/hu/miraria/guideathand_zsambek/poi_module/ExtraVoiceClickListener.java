/*
 * Starts one extra voice when it is clicked, then updates the POI screen's state so that its audio
 * control shows the voice as playing.
 */
package hu.miraria.guideathand_zsambek.poi_module;

import android.view.View;

import hu.miraria.guideathand_zsambek.audio.AudioPlayer;
import hu.miraria.guideathand_zsambek.controller.NavigationService;
import hu.miraria.guideathand_zsambek.poi_module.model.POIVoice;

/**
 * Plays one of the POI's extra voices.
 */
final class ExtraVoiceClickListener implements View.OnClickListener {

	final POIViewActivity activity;
	private final AudioPlayer audioPlayer;
	private final POIVoice voice;

	/**
	 * @param navigationService not needed to play a voice
	 */
	ExtraVoiceClickListener(POIViewActivity activity, AudioPlayer audioPlayer,
			NavigationService navigationService, POIVoice voice) {
		this.activity = activity;
		this.audioPlayer = audioPlayer;
		this.voice = voice;
	}

	@Override
	public final void onClick(View v) {
		// The player takes the voice id as decimal text, so voice 7 is played as "7".
		this.audioPlayer.play(Integer.toString(this.voice.getId()));
		// PoiListLoadTaskListener sets this same activity flag when it replays a voice.
		this.activity.voiceStarted = true;
		this.activity.audioControl.setPaused(false);
	}
}
