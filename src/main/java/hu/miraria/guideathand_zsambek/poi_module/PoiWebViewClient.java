package hu.miraria.guideathand_zsambek.poi_module;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jwetherell.quick_response_code.CaptureActivity;

import hu.miraria.guideathand_zsambek.application.GuideAtHandApplication;
import hu.miraria.guideathand_zsambek.audio.AudioPlayer;
import hu.miraria.guideathand_zsambek.moments_module.MomentService;
import hu.miraria.guideathand_zsambek.utils.DocumentOpener;

import java.net.URLDecoder;
import java.util.regex.Matcher;

final class PoiWebViewClient extends WebViewClient {
	final OldHTMLPoiViewActivity activity;

	private final GuideAtHandApplication application;

	private final AudioPlayer soundPlayer;

	PoiWebViewClient(OldHTMLPoiViewActivity activity, AudioPlayer soundPlayer, GuideAtHandApplication application) {
		this.activity = activity;
		this.soundPlayer = soundPlayer;
		this.application = application;
	}

	// Handles the guideathand: commands of the page; other links load normally unless they point to a PDF.
	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		boolean handled;
		Intent intent;
		if ("guideathand://goto_qrreader".equals(url)) {
			System.gc();
			intent = new Intent(this.activity, CaptureActivity.class);
			// If a reader is already in the task, the activities above it are closed.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			this.activity.startActivity(intent);
			handled = true;
		} else if ("guideathand://html_back".equals(url)) {
			this.activity.navigateBack();
			handled = true;
		} else if ("guideathand://stop_sound".equals(url)) {
			this.soundPlayer.stop();
			OldHTMLPoiViewActivity.soundUsed = true;
			handled = true;
		} else if (url.startsWith("guideathand://play_sound?id=")) {
			String soundId = url.substring(28);
			this.soundPlayer.play(soundId);
			OldHTMLPoiViewActivity.soundUsed = true;
			handled = true;
		} else if ("guideathand://pause_sound".equals(url)) {
			this.soundPlayer.pause();
			handled = true;
		} else if ("guideathand://resume_sound".equals(url)) {
			this.soundPlayer.resume();
			handled = true;
		} else if (url.startsWith("guideathand://html_can_rotate=")) {
			// 30 is the prefix length. Only "0" locks the screen to portrait; any other value
			// leaves the orientation unchanged.
			if ("0".equals(url.substring(30))) {
				this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}

			handled = true;
		} else if (url.startsWith("guideathand://create_moment?text=")) {
			String text = URLDecoder.decode(url.substring(33));
			this.application.getService(MomentService.class).addMoment(text, false);
			handled = true;
		} else {
			Matcher matcher = OldHTMLPoiViewActivity.poiLinkPattern.matcher(url);
			if (matcher.matches()) {
				// Group 1 carries the POI id; a non-null group 2 marks the link as extended on the
				// activity before the POI opens.
				this.activity.extendedLink = matcher.group(2) != null;
				OldHTMLPoiViewActivity.openPoiById(this.activity, matcher.group(1));
				handled = true;
			} else if (!url.startsWith("guideathand:")) {
				// Only URLs whose last three characters are "pdf" open externally; returning false
				// lets the WebView load everything else itself.
				if (url.endsWith("pdf")) {
					DocumentOpener.open(this.activity, url, true);
					handled = true;
				} else {
					handled = false;
				}
			} else {
				// Unrecognised guideathand: URLs are consumed, so the WebView never tries to load
				// them.
				handled = true;
			}
		}

		return handled;
	}
}
