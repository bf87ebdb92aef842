/*
 * Extends the base POI reading with the list and contact fields of one content-file object, giving
 * every string an empty default when its key is missing. The constructor reads the base fields
 * first through super, then its own keys, then the related ids and the open periods from their
 * arrays. The events list starts empty and the constructor never fills it, so it only changes
 * through the list getEvents hands out. getEventDates and getSearchText derive their values on
 * each call instead of storing them.
 */
package hu.miraria.guideathand_zsambek.poi_module.model;

import hu.miraria.guideathand_zsambek.utils.DistanceFormatter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A POI of the content file with its list data: contact details, event periods, related POIs
 * and the events held at it.
 */
public class ExtraPOI extends POI {

	private static final long serialVersionUID = -3391637207387513380L;

	private String categoryName;
	private int priority;
	private int number;
	private String folderName;
	private String panoramaFolder;
	private String address;
	private String phone;
	private String phone2;
	private String mobile;
	private String fax;
	private String skype;
	private String email;
	private String webUrl;
	private String webTitle;
	private String contactUrl;
	private String extraInfo;
	private List<Integer> relatedPoiIds = new ArrayList<Integer>();
	private List<OpenIntervall> openIntervalls = new ArrayList<OpenIntervall>();
	private List<ExtraPOI> events = new ArrayList<ExtraPOI>();

	/**
	 * Reads a POI or an event from its object in the content file.
	 *
	 * @param categoryName the name of its category
	 */
	public ExtraPOI(JSONObject json, String categoryName) {
		super(json);
		this.categoryName = categoryName;
		// A missing priority gives 5, which is not below 3, so a POI without the key is not
		// highlighted; a missing number gives 0.
		priority = json.optInt("priority", 5);
		number = json.optInt("number");
		folderName = json.optString("folder", "");
		panoramaFolder = json.optString("panorama", "");
		address = json.optString("address", "");
		phone = json.optString("phone", "");
		phone2 = json.optString("phone2", "");
		mobile = json.optString("mobile", "");
		fax = json.optString("fax", "");
		skype = json.optString("skype", "");
		email = json.optString("email", "");
		webUrl = json.optString("web", "");
		webTitle = json.optString("webTitle", "");
		contactUrl = json.optString("contactUrl", "");
		extraInfo = json.optString("extraInfo", "");
		// Ids keep array order; a missing array leaves the list empty, and an element that is not
		// a number becomes 0 through optInt.
		JSONArray array = json.optJSONArray("related");
		for (int i = 0; array != null && i < array.length(); i++) {
			relatedPoiIds.add(array.optInt(i));
		}
		// Each element becomes one period parsed by OpenIntervall, which throws
		// IllegalArgumentException on a bad date, so one bad period fails the whole POI.
		array = json.optJSONArray("open");
		for (int i = 0; array != null && i < array.length(); i++) {
			openIntervalls.add(new OpenIntervall(array.optJSONObject(i)));
		}
	}

	public final String getCategoryName() {
		return categoryName;
	}

	/**
	 * @return below 3 marks a highlighted POI
	 */
	public final int getPriority() {
		return priority;
	}

	/**
	 * @return the number of the sight in its tour
	 */
	public final int getNumber() {
		return number;
	}

	public final String getFolderName() {
		return folderName;
	}

	public final String getPanoramaFolder() {
		return panoramaFolder;
	}

	public final String getAddress() {
		return address;
	}

	public final String getPhone() {
		return phone;
	}

	public final String getPhone2() {
		return phone2;
	}

	public final String getMobile() {
		return mobile;
	}

	public final String getFax() {
		return fax;
	}

	public final String getSkype() {
		return skype;
	}

	public final String getEmail() {
		return email;
	}

	public final String getWebUrl() {
		return webUrl;
	}

	public final String getWebTitle() {
		return webTitle;
	}

	public final String getContactUrl() {
		return contactUrl;
	}

	public final String getExtraInfo() {
		return extraInfo;
	}

	/**
	 * @return the ids of the POIs and events shown under this one
	 */
	public final List<Integer> getRelatedPoiIds() {
		// The stored list itself is returned, not a copy, so a caller's changes show in this POI;
		// the same holds for the open periods.
		return relatedPoiIds;
	}

	/**
	 * @return the periods when the event is on
	 */
	public final List<OpenIntervall> getOpenIntervalls() {
		return openIntervalls;
	}

	/**
	 * @return the first day of each period
	 */
	public final List<Date> getEventDates() {
		// A new list is built on each call with one start date per period, in the order of the
		// open array; two periods give two dates, no periods an empty list.
		List<Date> dates = new ArrayList<Date>();
		for (OpenIntervall intervall : openIntervalls) {
			dates.add(intervall.getStart());
		}
		return dates;
	}

	/**
	 * @return the live list of the events held at this POI
	 */
	public final List<ExtraPOI> getEvents() {
		return events;
	}

	/**
	 * @return the name and description in lower case without accents, for searching
	 */
	public final String getSearchText() {
		// The space keeps the last word of the name apart from the first word of the description
		// before both are normalized together.
		return DistanceFormatter.normalize(getName() + " " + getDescription());
	}
}
