/*
 * Pairs the moment an event next opens with the opening hours of that day; both fields are final
 * and set once by the constructor.
 */
package hu.miraria.guideathand_zsambek.poi_module;

import hu.miraria.guideathand_zsambek.poi_module.model.OpenDay;

import java.util.Date;

/**
 * The next opening of an event: its time and the opening hours of that day.
 */
public class Reminder {
	/** When the event opens. */
	public final Date date;
	/** The opening hours of that day. */
	public final OpenDay day;

	public Reminder(Date date, OpenDay day) {
		this.date = date;
		this.day = day;
	}
}
