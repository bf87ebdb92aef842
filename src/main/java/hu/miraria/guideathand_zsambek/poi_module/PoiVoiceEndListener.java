/*
 * Forwards a media player's completion to the POI view it was built with, so that view can react
 * once its voice finishes playing.
 */
package hu.miraria.guideathand_zsambek.poi_module;

import android.media.MediaPlayer;

/**
 * Tells the POI view that its voice ended.
 */
final class PoiVoiceEndListener implements MediaPlayer.OnCompletionListener {

	final POIViewActivity activity;

	PoiVoiceEndListener(POIViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCompletion(MediaPlayer mp) {
		this.activity.onSoundEnded();
	}
}
