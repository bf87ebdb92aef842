/*
 * Holds the app's content and the user's records for each POI. The content is parsed lazily: every
 * lookup calls load, which reads the file once through open and fills three maps keyed by id, for
 * categories, POIs and events. reset empties them, so the next lookup reads the file again. The
 * user's records are not cached here; each call reads them from AppSettings and writes the whole
 * changed value back. Reminder alarms go through AlarmManager, with the POI id as the
 * PendingIntent request code.
 */
package hu.miraria.guideathand_zsambek.poi_module;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import hu.miraria.guideathand_zsambek.application.AppConstants;
import hu.miraria.guideathand_zsambek.application.AppService;
import hu.miraria.guideathand_zsambek.application.AppSettings;
import hu.miraria.guideathand_zsambek.application.GuideAtHandApplication;
import hu.miraria.guideathand_zsambek.poi_module.model.ExtraPOI;
import hu.miraria.guideathand_zsambek.poi_module.model.OpenDay;
import hu.miraria.guideathand_zsambek.poi_module.model.OpenDayIntervall;
import hu.miraria.guideathand_zsambek.poi_module.model.OpenIntervall;
import hu.miraria.guideathand_zsambek.poi_module.model.POI;
import hu.miraria.guideathand_zsambek.poi_module.model.PoiCategory;
import hu.miraria.guideathand_zsambek.utils.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The content: categories, POIs and events read from "content.json" in the data directory, and
 * the user's data about them kept in the stored settings (favourites, reminders, statistics,
 * review row ids, viewed POIs).
 */
public class PoiService implements AppService {

	/** The broadcast action of a reminder alarm (NotifyReceiver). */
	public static final String ALARM_ACTION = "hu.miraria.guideathand_zsambek.alarm";
	/** A reminder goes off this long before the event opens. */
	static final long REMIND_BEFORE = 60 * 60 * 1000L;

	/**
	 * These are the keys of the user's records in the settings; renaming one loses whatever was
	 * stored under the old key.
	 */
	private static final String FAVOURITES = "Favourites";
	private static final String REMINDERS = "Reminders";
	private static final String VIEWED = "Viewed";
	private static final String REVIEW_ROW_IDS = "ReviewRowIds";
	private static final String STAT = "PoiStat";

	private final Context context;
	private final Logger log = new Logger(PoiService.class.getName());
	/** The content file as read by open(); null until then. */
	private JSONObject source;
	/**
	 * Set at the end of load and cleared by reset, together with the maps.
	 */
	private boolean loaded;
	/**
	 * LinkedHashMaps keep the file's order, which getPois, getEvents and getCategories return.
	 */
	private final Map<Integer, PoiCategory> categories = new LinkedHashMap<Integer, PoiCategory>();
	private final Map<Integer, ExtraPOI> pois = new LinkedHashMap<Integer, ExtraPOI>();
	private final Map<Integer, ExtraPOI> events = new LinkedHashMap<Integer, ExtraPOI>();

	public PoiService(Context context) {
		this.context = context;
	}

	/**
	 * Reads the content file, if not read yet. A missing or broken file gives empty content.
	 */
	public final synchronized void open() {
		// Once read, the file is kept; reset must run before new content is seen.
		if (source != null) {
			return;
		}
		try {
			InputStream in = new FileInputStream(AppConstants.getFilePath("content.json"));
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			// Copies the whole file in 8 KB chunks; read gives -1 at the end of the stream, which
			// ends the loop.
			for (int n; (n = in.read(buffer)) > 0;) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			// The bytes are decoded as UTF-8 and parsed as a single JSON object.
			source = new JSONObject(bytes.toString("UTF-8"));
		} catch (Exception e) {
			log.error("Cannot read the content", e);
			// Any failure, such as a missing file or bad JSON, leaves an empty object, so load
			// builds empty content instead of every lookup failing.
			source = new JSONObject();
		}
	}

	/**
	 * Builds the categories, POIs and events from the content file, if not built yet.
	 */
	public final synchronized void load() {
		// open, load and reset all synchronize on this service, so two threads do not fill the
		// maps at the same time.
		if (loaded) {
			return;
		}
		open();
		JSONArray array = source.optJSONArray("categories");
		array = array == null ? new JSONArray() : array;
		// First pass: every id that some category names as its parent, so that each category is
		// built knowing whether it has children.
		Set<Integer> parents = new HashSet<Integer>();
		for (int i = 0; i < array.length(); i++) {
			// optInt gives 0 when a category has no "parent", which is the top level.
			parents.add(array.optJSONObject(i).optInt("parent"));
		}
		for (int i = 0; i < array.length(); i++) {
			JSONObject json = array.optJSONObject(i);
			// A repeated id replaces the earlier category, while the map keeps the first one's
			// position.
			categories.put(json.optInt("id"), new PoiCategory(json, parents.contains(json.optInt("id"))));
		}
		// The categories must be built first, because read files each POI and event under its
		// category.
		read(source.optJSONArray("pois"), pois);
		read(source.optJSONArray("events"), events);
		// Second pass over the events: an event whose "place" is a known POI id is added to that
		// POI's event list; a missing place looks up -1.
		for (int i = 0; source.optJSONArray("events") != null && i < source.optJSONArray("events").length(); i++) {
			JSONObject json = source.optJSONArray("events").optJSONObject(i);
			ExtraPOI place = pois.get(json.optInt("place", -1));
			if (place != null) {
				place.getEvents().add(events.get(json.optInt("id")));
			}
		}
		loaded = true;
	}

	private void read(JSONArray array, Map<Integer, ExtraPOI> into) {
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject json = array.optJSONObject(i);
			// A POI or event with an unknown category id gets an empty category name and joins no
			// category's list.
			PoiCategory category = categories.get(json.optInt("category"));
			ExtraPOI poi = new ExtraPOI(json, category == null ? "" : category.getName());
			// A later entry with the same id replaces the earlier one in the map, but both stay in
			// the category's list.
			into.put(poi.getId(), poi);
			if (category != null) {
				category.pois.add(poi);
			}
		}
	}

	/**
	 * Forgets the content, so that the next lookup reads the content file again.
	 */
	public final synchronized void reset() {
		// A null source makes the next open read the file again.
		source = null;
		loaded = false;
		categories.clear();
		pois.clear();
		events.clear();
	}

	/**
	 * @return the POI or event of that id, or null
	 */
	public final ExtraPOI getPoi(int id) {
		load();
		ExtraPOI poi = pois.get(id);
		// POIs are looked up before events, so an id used by both gives the POI.
		return poi != null ? poi : events.get(id);
	}

	/**
	 * @return all POIs (not the events), in file order
	 */
	public final List<ExtraPOI> getPois() {
		load();
		// A new list on each call, so callers may sort or change it without touching the maps.
		return new ArrayList<ExtraPOI>(pois.values());
	}

	/**
	 * @return all events, in file order
	 */
	public final List<ExtraPOI> getEvents() {
		load();
		return new ArrayList<ExtraPOI>(events.values());
	}

	/**
	 * @return the event of that id, or null
	 */
	public final ExtraPOI findEvent(int id) {
		load();
		return events.get(id);
	}

	/**
	 * @return the POIs and events of the category and its sub-categories
	 */
	public final List<ExtraPOI> getExtraPois(int categoryId) {
		load();
		List<ExtraPOI> result = new ArrayList<ExtraPOI>();
		PoiCategory category = categories.get(categoryId);
		if (category != null) {
			// The category's own POIs come first, then each child's, in file order and depth
			// first.
			result.addAll(category.pois);
			for (PoiCategory child : getCategories(categoryId)) {
				// getCategories also returns the category itself, so it is skipped here; without
				// the check the method would call itself with the same id without end.
				if (child != category) {
					result.addAll(getExtraPois(child.getId()));
				}
			}
		}
		return result;
	}

	/**
	 * @return the category itself and its sub-categories (0: the top-level ones), in file order:
	 *         the groups of the event list ({@link PoiListBuilder})
	 */
	public final List<PoiCategory> getCategories(int parentId) {
		load();
		List<PoiCategory> result = new ArrayList<PoiCategory>();
		for (PoiCategory category : categories.values()) {
			// Matching the id as well puts the parent itself in the result; callers that want only
			// the children also check getParent, as POICategoryListActivity does.
			if (category.getParent() == parentId || category.getId() == parentId) {
				result.add(category);
			}
		}
		return result;
	}

	/**
	 * @return the category of that id, or null
	 */
	public final PoiCategory getCategory(int id) {
		load();
		return categories.get(id);
	}

	/**
	 * @return the number of POIs and events in the category and its sub-categories
	 */
	public final int getPoiCount(int categoryId) {
		// Counts by building the whole list, so each call walks the whole subtree.
		return getExtraPois(categoryId).size();
	}

	/**
	 * @return true for the event category and for a category marked as an event category or
	 *         under one
	 */
	public final boolean isEventCategory(int categoryId) {
		load();
		// PoiCategory.EVENT counts even when no category with that id is loaded.
		if (categoryId == PoiCategory.EVENT) {
			return true;
		}
		Set<Integer> seen = new HashSet<Integer>();
		// Walks up the parent chain; a parent id missing from the map ends the walk, and the seen
		// set stops it if the parents loop.
		for (PoiCategory category = categories.get(categoryId); category != null
				&& seen.add(category.getId()); category = categories.get(category.getParent())) {
			if (category.isEvent()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @return true when the POI is an event of the content or is in an event category
	 */
	public final boolean isEvent(ExtraPOI poi) {
		load();
		// Either test is enough: an event listed in the content, or a POI filed under an event
		// category at any depth.
		return events.containsKey(poi.getId()) || isEventCategory(poi.getCategory());
	}

	public final boolean isFavourite(POI poi) {
		// The favourites are read from the settings on each call, not cached in this service.
		return idList(FAVOURITES).contains(poi.getId());
	}

	/**
	 * @return the favourite POIs and events of the content, in the order they were added
	 */
	public final List<ExtraPOI> getFavourites() {
		List<ExtraPOI> result = new ArrayList<ExtraPOI>();
		for (int id : idList(FAVOURITES)) {
			// Ids that are no longer in the content are skipped here but stay stored.
			if (getPoi(id) != null) {
				result.add(getPoi(id));
			}
		}
		return result;
	}

	public final void addFavourite(POI poi) {
		ArrayList<Integer> favourites = idList(FAVOURITES);
		// A second add changes nothing, so the list keeps the order of first adds.
		if (!favourites.contains(poi.getId())) {
			favourites.add(poi.getId());
			// The whole changed list is written back under the key.
			settings().put(FAVOURITES, favourites);
		}
	}

	public final void removeFavourite(POI poi) {
		removeId(FAVOURITES, poi.getId());
	}

	/**
	 * @return the next opening of the event that is still to come, or null
	 */
	public final Reminder getReminder(ExtraPOI poi) {
		// Intervals are tried in order. The first moment tried is the interval's start date at the
		// first opening hour of its first open day, and then the same time on each later day. The
		// first moment after now wins. Example: for an interval from day 1 to day 3 at midnight,
		// opening at 10:00 and checked on day 2 at 12:00, day 1 and day 2 at 10:00 are past, so
		// day 3 at 10:00 is returned.
		Date now = new Date();
		for (OpenIntervall intervall : poi.getOpenIntervalls()) {
			// With no open days, an OpenDay made from an empty JSON object is used; when a day has
			// no hour intervals, the start's own time is kept.
			OpenDay day = intervall.getOpenDays().size() > 0 ? intervall.getOpenDays().get(0)
					: new OpenDay(new JSONObject());
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(intervall.getStart());
			if (day.getIntervalls().size() > 0) {
				OpenDayIntervall hours = day.getIntervalls().get(0);
				calendar.set(Calendar.HOUR_OF_DAY, hours.getStartHour());
				calendar.set(Calendar.MINUTE, hours.getStartMinute());
			}
			// The limit is one day past the interval's end, so an opening on the end date itself
			// is still tried.
			for (; calendar.getTime().getTime() < intervall.getEnd().getTime() + 24 * 3600 * 1000L; calendar
					.add(Calendar.DATE, 1)) {
				if (calendar.getTime().after(now)) {
					return new Reminder(calendar.getTime(), day);
				}
			}
		}
		return null;
	}

	/**
	 * @return true when a reminder of the POI is pending
	 */
	public final boolean hasReminder(POI poi) {
		// The stored id list is the only record of this; no alarm is queried.
		return idList(REMINDERS).contains(poi.getId());
	}

	/**
	 * Sets an alarm {@link #REMIND_BEFORE} the next opening of the event and keeps the POI id
	 * among the stored reminders.
	 *
	 * @return the reminder, or null when the event has no opening to come
	 */
	public final Reminder addReminder(ExtraPOI poi) {
		Reminder reminder = getReminder(poi);
		if (reminder == null) {
			return null;
		}
		Intent intent = new Intent(ALARM_ACTION);
		intent.putExtra("poiId", poi.getId());
		intent.putExtra("title", poi.getName());
		// The message shows the opening as year-month-day hour:minute with the US locale, whatever
		// the device's language.
		intent.putExtra("message", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US)
				.format(reminder.date));
		// The alarm is set one hour (REMIND_BEFORE) before the opening. The POI id is the request
		// code, so a second reminder for the same POI reuses the same PendingIntent and replaces
		// its alarm. An opening less than an hour away gives a past time, which AlarmManager fires
		// at once.
		alarmManager().set(AlarmManager.RTC_WAKEUP, reminder.date.getTime() - REMIND_BEFORE,
				PendingIntent.getBroadcast(context, poi.getId(), intent, 0));
		ArrayList<Integer> reminders = idList(REMINDERS);
		if (!reminders.contains(poi.getId())) {
			reminders.add(poi.getId());
			settings().put(REMINDERS, reminders);
		}
		return reminder;
	}

	/**
	 * Cancels the POI's alarm and drops it from the stored reminders.
	 */
	public final void removeReminder(POI poi) {
		// Cancelling needs a PendingIntent that matches the one set, with the same action and
		// request code; extras don't count in that match, so a bare intent is enough.
		alarmManager().cancel(PendingIntent.getBroadcast(context, poi.getId(),
				new Intent(ALARM_ACTION), 0));
		removeId(REMINDERS, poi.getId());
	}

	/**
	 * A reminder of the POI was shown: it is no longer pending.
	 */
	public final void handlePoiNotification(int poiId) {
		// Only the stored id is dropped; no alarm is cancelled here.
		removeId(REMINDERS, poiId);
	}

	/**
	 * Records that the POI was opened.
	 */
	public final void markViewed(int poiId) {
		// Each id is kept once, in the order of first view.
		ArrayList<Integer> viewed = idList(VIEWED);
		if (!viewed.contains(poiId)) {
			viewed.add(poiId);
			settings().put(VIEWED, viewed);
		}
	}

	public final void logCallStat(int poiId) {
		logStat("call", poiId);
	}

	public final void logEmailStat(int poiId) {
		logStat("email", poiId);
	}

	public final void logWebStat(int poiId) {
		logStat("web", poiId);
	}

	/**
	 * @return the contacts made since the last clearStat, as "type:poiId" items joined by ";"
	 *         (for example "call:12;web:12"), "" when none
	 */
	public final String getStat() {
		// A statistic that was never set reads as the default "".
		return (String) settings().getValue(STAT, "");
	}

	public final void clearStat() {
		settings().remove(STAT);
	}

	private void logStat(String type, int poiId) {
		String stat = getStat();
		// The ";" is added only when some text is already stored, so the first item has no
		// separator in front; the text keeps growing until clearStat.
		settings().put(STAT, ("".equals(stat) ? "" : stat + ";") + type + ":" + poiId);
	}

	/**
	 * @return the row id of the user's review of the POI, 0 when none
	 */
	public final int getReviewRowId(int poiId) {
		Integer rowId = reviewRowIds().get(poiId);
		// The null check comes before unboxing, so a POI without a review gives 0 instead of
		// throwing.
		return rowId == null ? 0 : rowId;
	}

	public final void setReviewRowId(int poiId, int rowId) {
		HashMap<Integer, Integer> rowIds = reviewRowIds();
		rowIds.put(poiId, rowId);
		// The whole map is written back, as with the id lists.
		settings().put(REVIEW_ROW_IDS, rowIds);
	}

	/**
	 * The list image of a POI: its first picture scaled to width x height (kept in
	 * DATA_DIR/thumbs), or its category's icon when it has no picture.
	 *
	 * @return the image file's path
	 */
	public static String getThumbnail(POI poi, int width, int height) {
		if (poi.getPictures().isEmpty()) {
			// Without a picture, the category icon path from the settings is returned and no
			// thumbnail is made.
			return GuideAtHandApplication.getInstance().getSettings().getCategoryIcon(poi.getCategory());
		}
		int id = poi.getPictures().get(0).getId();
		String picture = AppConstants.getFilePath(id + ".gh");
		// The name holds the picture id and the size, so each size is made once and then reused:
		// picture 42 at 80x60 is thumbs/42_80x60.png.
		File thumbnail = new File(AppConstants.getFilePath("thumbs/" + id + "_" + width + "x" + height + ".png"));
		if (!thumbnail.exists()) {
			try {
				Bitmap bitmap = BitmapFactory.decodeFile(picture);
				// decodeFile returns null on a file it cannot decode, and createScaledBitmap then
				// throws, which lands in the catch.
				Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
				// Creates the thumbs directory on first use.
				thumbnail.getParentFile().mkdirs();
				FileOutputStream out = new FileOutputStream(thumbnail);
				// PNG ignores the quality value, so 100 changes nothing.
				scaled.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
			} catch (Exception e) {
				// On any failure the full picture's path is returned, and no thumbnail file is
				// kept for the next call.
				return picture;
			}
		}
		return thumbnail.getPath();
	}

	@SuppressWarnings("unchecked")
	private ArrayList<Integer> idList(String key) {
		// An unset key gives a new empty list; callers that change a list must put it back for the
		// change to be stored.
		return (ArrayList<Integer>) settings().getValue(key, new ArrayList<Integer>());
	}

	private void removeId(String key, int id) {
		ArrayList<Integer> ids = idList(key);
		// Integer.valueOf makes this remove the value and not the element at that index; the
		// settings are written only when something was removed.
		if (ids.remove(Integer.valueOf(id))) {
			settings().put(key, ids);
		}
	}

	@SuppressWarnings("unchecked")
	private HashMap<Integer, Integer> reviewRowIds() {
		return (HashMap<Integer, Integer>) settings().getValue(REVIEW_ROW_IDS,
				new HashMap<Integer, Integer>());
	}

	private AppSettings settings() {
		// Fetched from the application on every call instead of being held in a field.
		return GuideAtHandApplication.getInstance().getService(AppSettings.class);
	}

	private AlarmManager alarmManager() {
		return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	}

	/**
	 * Nothing is released here; the maps are kept until reset.
	 */
	@Override
	public final void stop() {
	}
}
