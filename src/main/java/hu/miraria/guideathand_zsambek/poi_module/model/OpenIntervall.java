/*
 * Parses one event period from its content-file object into start and end dates plus the opening
 * hours of its days, and reads calendar fields back from those dates. Both dates come from the
 * same yyyy-MM-dd format in the default time zone, and the field getters use a default Calendar,
 * so each date gives back the year, month and day it was parsed from.
 */
package hu.miraria.guideathand_zsambek.poi_module.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A period of an event, from its first to its last day, with the opening hours of its days.
 */
public class OpenIntervall implements Serializable {

	private static final long serialVersionUID = 6312409176344523871L;

	private final Date start;
	private final Date end;
	private final List<OpenDay> openDays = new ArrayList<OpenDay>();

	/**
	 * Reads {"start":"yyyy-MM-dd", "end":"yyyy-MM-dd", "days":[...]}; a missing end is the start.
	 */
	public OpenIntervall(JSONObject json) {
		// The format is built per call so no SimpleDateFormat instance is shared, and its locale
		// is fixed so parsing does not depend on the device's locale.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		try {
			// A missing start reads as an empty string, which fails to parse and becomes an
			// IllegalArgumentException carrying the whole object in its message.
			start = format.parse(json.optString("start"));
			end = format.parse(json.optString("end", json.optString("start")));
		} catch (ParseException e) {
			throw new IllegalArgumentException("Bad event date in " + json, e);
		}
		// Days keep their array order; no days array gives an empty list.
		JSONArray days = json.optJSONArray("days");
		for (int i = 0; days != null && i < days.length(); i++) {
			openDays.add(new OpenDay(days.optJSONObject(i)));
		}
	}

	/**
	 * @return the first day, at 00:00
	 */
	public final Date getStart() {
		return start;
	}

	/**
	 * @return the last day, at 00:00
	 */
	public final Date getEnd() {
		return end;
	}

	public final List<OpenDay> getOpenDays() {
		return openDays;
	}

	public final int getStartYear() {
		return field(start, Calendar.YEAR);
	}

	/**
	 * @return the month, 0-based as in Calendar
	 */
	public final int getStartMonth() {
		return field(start, Calendar.MONTH);
	}

	public final int getStartDay() {
		return field(start, Calendar.DATE);
	}

	public final int getEndYear() {
		return field(end, Calendar.YEAR);
	}

	public final int getEndMonth() {
		return field(end, Calendar.MONTH);
	}

	public final int getEndDay() {
		return field(end, Calendar.DATE);
	}

	/**
	 * Each call makes a new Calendar in the default zone, the zone the dates were parsed in; a
	 * start in August makes getStartMonth give 7.
	 */
	private static int field(Date date, int field) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar.get(field);
	}
}
