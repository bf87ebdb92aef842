/*
 * Describes one picture of a POI, built in one of two ways: the JSON constructor reads its id,
 * title, video and link, while the no-arg constructor and the setters build a picture from an
 * image path and page. The JSON constructor never sets imagePath or htmlUrl, so both stay null for
 * content-file pictures.
 */
package hu.miraria.guideathand_zsambek.poi_module.model;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A picture of a POI. Its image is the data file "&lt;id&gt;.gh"; it may carry a video to play
 * or a link to open. Collection pictures give their image file and page instead.
 */
public class POIPicture implements Serializable {

	private static final long serialVersionUID = -2385077317461254631L;

	private int id;
	private String title = "";
	private String video;
	private String url;
	private String imagePath;
	private String htmlUrl;

	public POIPicture() {
	}

	public POIPicture(JSONObject json) {
		id = json.optInt("id");
		// The title defaults to empty, but video and url default to null, so their absence is
		// tested as null, as hasVideo in POI does.
		title = json.optString("title", "");
		video = json.optString("video", null);
		url = json.optString("url", null);
	}

	public final int getId() {
		return id;
	}

	public final String getTitle() {
		return title;
	}

	/**
	 * @return the video file name (under the data directory), null without a video
	 */
	public final String getVideo() {
		return video;
	}

	/**
	 * @return the link opened on a click, or null
	 */
	public final String getUrl() {
		return url;
	}

	public final String getImagePath() {
		return imagePath;
	}

	public final void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public final String getHtmlUrl() {
		return htmlUrl;
	}

	public final void setHtmlUrl(String htmlUrl) {
		this.htmlUrl = htmlUrl;
	}
}
