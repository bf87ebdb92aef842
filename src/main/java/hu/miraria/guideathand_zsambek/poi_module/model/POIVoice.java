/*
 * Reads one voice entry of a POI; a missing id gives 0 and a missing caption an empty string, and
 * both fields are final, set only by the constructor.
 */
package hu.miraria.guideathand_zsambek.poi_module.model;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One of the voices of a POI, with its caption.
 */
public class POIVoice implements Serializable {

	private static final long serialVersionUID = 2283921547011843227L;

	private final int id;
	private final String caption;

	public POIVoice(JSONObject json) {
		id = json.optInt("id");
		caption = json.optString("caption", "");
	}

	public final int getId() {
		return id;
	}

	public final String getCaption() {
		return caption;
	}
}
