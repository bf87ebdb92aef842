/*
 * Holds one point of interest read from a content-file object, with every field kept in a
 * Serializable form. The JSON constructor reads the scalar keys with defaults, then builds the
 * voice and picture lists, the optional interior map and the attribute map. The field initializers
 * match those defaults, so the no-arg constructor gives the same values a missing key would. Only
 * id and description have setters; the list and map getters hand out the stored objects, so
 * callers change this POI through them.
 */
package hu.miraria.guideathand_zsambek.poi_module.model;

import android.location.Location;

import hu.miraria.guideathand_zsambek.utils.DeviceInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A point of interest: name, text, position, voice, pictures and the way its page is shown.
 * Read from one object of the content file (see the README for its keys).
 */
public class POI implements Serializable {

	private static final long serialVersionUID = 4016533212938751203L;

	private int id;
	private int category;
	private String name = "";
	private String description = "";
	/** Kept as numbers: android.location.Location is not Serializable. */
	private double latitude;
	private double longitude;
	private int voiceId;
	/** The tour whose purchase unlocks the voice; null for a free voice. */
	private String tourId;
	private List<POIVoice> voices = new ArrayList<POIVoice>();
	private List<POIPicture> pictures = new ArrayList<POIPicture>();
	private String htmlPath;
	private int headerVisibility = 1;
	private int controlLevel = 2;
	private boolean privatePoi;
	private int ref;
	private HashMap<String, Integer> interiorMap;
	private HashMap<String, Object> attributes = new HashMap<String, Object>();

	public POI() {
	}

	/**
	 * Reads a POI from its object in the content file.
	 */
	public POI(JSONObject json) {
		id = json.optInt("id");
		category = json.optInt("category");
		name = json.optString("name", "");
		description = json.optString("description", "");
		// Each coordinate defaults to 0 on its own, so an object with only lat still gets
		// longitude 0.
		latitude = json.optDouble("lat", 0);
		longitude = json.optDouble("lon", 0);
		voiceId = json.optInt("voiceId");
		// Null rather than an empty string is the default here, because isVoiceAvailable treats
		// only null as a free voice.
		tourId = json.optString("tour", null);
		// Voices and pictures keep the order of their arrays; a missing array leaves the list
		// empty.
		JSONArray array = json.optJSONArray("voices");
		for (int i = 0; array != null && i < array.length(); i++) {
			voices.add(new POIVoice(array.optJSONObject(i)));
		}
		array = json.optJSONArray("pictures");
		for (int i = 0; array != null && i < array.length(); i++) {
			pictures.add(new POIPicture(array.optJSONObject(i)));
		}
		// Null marks a POI that is not an HTML page.
		htmlPath = json.optString("html", null);
		// These defaults match the field initializers: the header is shown and both the share and
		// audio panels stay visible.
		headerVisibility = json.optInt("headerVisibility", 1);
		controlLevel = json.optInt("controlLevel", 2);
		privatePoi = json.optBoolean("private");
		ref = json.optInt("ref");
		// The interior map is created only when the object has one and stays null otherwise,
		// unlike attributes, which is always a map, possibly empty; each id goes through optInt,
		// so a non-numeric one becomes 0.
		JSONObject map = json.optJSONObject("interiorMap");
		if (map != null) {
			interiorMap = new HashMap<String, Integer>();
			for (Iterator<String> keys = map.keys(); keys.hasNext();) {
				String key = keys.next();
				interiorMap.put(key, map.optInt(key));
			}
		}
		map = json.optJSONObject("attributes");
		// The iterator is null when there is no attributes object, which ends the loop at once;
		// each value is stored as read, cast to Serializable to fit the class.
		for (Iterator<String> keys = map == null ? null : map.keys(); keys != null && keys.hasNext();) {
			String key = keys.next();
			attributes.put(key, (Serializable) map.opt(key));
		}
	}

	public final int getId() {
		return id;
	}

	public final void setId(int id) {
		this.id = id;
	}

	/**
	 * @return the id of the POI's category
	 */
	public final int getCategory() {
		return category;
	}

	public final String getName() {
		return name;
	}

	public final String getDescription() {
		return description;
	}

	public final void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @return a new location of the POI; 0,0 when it has no position
	 */
	public final Location getLocation() {
		// A new Location is built from the stored numbers on each call, so callers may change it
		// without touching the POI.
		Location location = new Location("poi");
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		return location;
	}

	public final int getVoiceId() {
		return voiceId;
	}

	/**
	 * @return the id of the tour whose purchase unlocks the voice; null for none
	 */
	public final String getTourId() {
		return tourId;
	}

	/**
	 * @return true when the voice is free or its tour is purchased on this device
	 */
	public final boolean isVoiceAvailable(DeviceInfo deviceInfo) {
		// The purchase check is skipped for a free voice, so deviceInfo is only consulted when a
		// tour id is set.
		return tourId == null || deviceInfo.isPurchased(tourId);
	}

	public final List<POIVoice> getVoices() {
		return voices;
	}

	/**
	 * @return the live list of pictures
	 */
	public final List<POIPicture> getPictures() {
		return pictures;
	}

	/**
	 * @return true when one of the pictures has a video
	 */
	public final boolean hasVideo() {
		// Returns at the first picture with a video; a POI without pictures gives false.
		for (POIPicture picture : pictures) {
			if (picture.getVideo() != null) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @return the page of an HTML POI (a data file or an http(s) address), null for others
	 */
	public final String getHtmlPath() {
		return htmlPath;
	}

	/**
	 * @return 0 hides the header over an HTML page
	 */
	public final int getHeaderVisibility() {
		return headerVisibility;
	}

	/**
	 * @return below 2 hides the share panel, 0 or less also the audio panel of an HTML page
	 */
	public final int getControlLevel() {
		return controlLevel;
	}

	public final boolean isPrivate() {
		return privatePoi;
	}

	/**
	 * @return the POI whose voice plays when a page goes to another POI
	 */
	public final int getRef() {
		return ref;
	}

	/**
	 * @return the interior map ids ("map_id", "layer_map_id"), null without an interior map
	 */
	public final Map<String, Integer> getInteriorMap() {
		return interiorMap;
	}

	public final Map<String, Object> getAttributes() {
		return attributes;
	}
}
