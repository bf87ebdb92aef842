/*
 * Holds one category of the content file and the POIs placed in it, which are added through the
 * public pois list after construction. The constructor reads only the category's own keys; whether
 * it is a group is passed in by the caller. After construction only enabled changes through a
 * setter, besides the public title and pois fields.
 */
package hu.miraria.guideathand_zsambek.poi_module.model;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A category of the content file with the POIs and events in it.
 */
public class PoiCategory {

	/** The category of events. */
	public static final int EVENT = 3;
	/** The category of links to other POIs. */
	public static final int POI_LINK = 4;

	/** The name of the category. */
	public String title;
	/** The POIs and events of the category (not of its sub-categories). */
	public List<ExtraPOI> pois = new ArrayList<ExtraPOI>();

	private final int id;
	private final int parent;
	private final String groupTitle;
	private final boolean event;
	private final boolean group;
	private boolean enabled;

	/**
	 * @param group true when other categories have this one as parent
	 */
	public PoiCategory(JSONObject json, boolean group) {
		id = json.optInt("id");
		// A missing parent reads as 0, the top level.
		parent = json.optInt("parent");
		// title is public and is also what getName returns, so writing title changes the name
		// callers see.
		title = json.optString("name", "");
		groupTitle = json.optString("groupTitle", "");
		// event defaults to false, while a category is enabled unless its object sets enabled to
		// false.
		event = json.optBoolean("event");
		enabled = json.optBoolean("enabled", true);
		this.group = group;
	}

	public final int getId() {
		return id;
	}

	/**
	 * @return the id of the parent category, 0 at the top level
	 */
	public final int getParent() {
		return parent;
	}

	public final String getName() {
		return title;
	}

	/**
	 * @return the heading of the related-POI group this category's POIs are shown in
	 */
	public final String getGroupTitle() {
		return groupTitle;
	}

	/**
	 * @return true when the category itself is marked as an event category
	 */
	public final boolean isEvent() {
		return event;
	}

	/**
	 * @return true when the category holds sub-categories
	 */
	public final boolean isGroup() {
		return group;
	}

	public final boolean isEnabled() {
		return enabled;
	}

	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * @return the ids of the category's POIs and events
	 */
	public final List<Integer> getPoiIds() {
		// A new list is built on each call with one id per POI in the order of pois; an empty
		// category gives an empty list, and duplicates are kept.
		List<Integer> ids = new ArrayList<Integer>();
		for (ExtraPOI poi : pois) {
			ids.add(poi.getId());
		}
		return ids;
	}
}
