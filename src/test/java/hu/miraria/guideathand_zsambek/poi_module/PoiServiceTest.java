/*
 * Checks PoiService against the SAMPLE content that setUp installs before each test. The tests
 * cover the category tree, POI details and event links, what happens when the content cannot be
 * read, favourites, reminder alarms and the statistics string. Every test uses the service taken
 * from the application, and the broken-content test shows that this service picks up whatever
 * TestContent installed last, even when that content is installed after the service was fetched.
 */
package hu.miraria.guideathand_zsambek.poi_module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import hu.miraria.guideathand_zsambek.TestContent;
import hu.miraria.guideathand_zsambek.application.AppSettings;
import hu.miraria.guideathand_zsambek.application.GuideAtHandApplication;
import hu.miraria.guideathand_zsambek.poi_module.model.ExtraPOI;
import hu.miraria.guideathand_zsambek.poi_module.model.PoiCategory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class PoiServiceTest {

    private final GuideAtHandApplication app = GuideAtHandApplication.getInstance();
    private PoiService service;

    @Before
    public void setUp() {
        // SAMPLE is installed again before every test, so content installed by an earlier test,
        // such as the broken text, does not carry over.
        TestContent.install(TestContent.SAMPLE);
        service = app.getService(PoiService.class);
    }

    @Test
    public void readsCategoriesPoisAndEvents() {
        ArrayList<String> names = new ArrayList<String>();
        // Parent id 0 asks for the top-level categories, and the assertion also fixes their order.
        for (PoiCategory category : service.getCategories(0)) {
            names.add(category.getName());
        }
        assertEquals(Arrays.asList("Sights", "Places", "Events"), names);
        assertTrue(service.getCategory(10).isGroup());
        assertEquals(2, service.getPoiCount(10));
        assertEquals(Arrays.asList(101), service.getCategory(11).getPoiIds());

        // The church's category name, location, video flag and related ids all come from the
        // SAMPLE content.
        ExtraPOI church = service.getPoi(101);
        assertEquals("Churches", church.getCategoryName());
        // Doubles are compared with a 1e-9 tolerance, so the parsed latitude must match to nine
        // decimal places.
        assertEquals(47.5483, church.getLocation().getLatitude(), 1e-9);
        assertTrue(church.hasVideo());
        assertEquals(Arrays.asList(102), church.getRelatedPoiIds());
        assertEquals("html/museum.html", service.getPoi(102).getHtmlPath());
        assertEquals(1, service.getExtraPois(2).get(0).getNumber());

        // Event 201 is found three ways: through findEvent, through the church's event list and
        // through getPoi. This shows that events share the POI id space. findEvent(101) gives null
        // because 101 is a plain POI, not an event.
        ExtraPOI concert = service.findEvent(201);
        assertEquals(concert, church.getEvents().get(0));
        assertEquals(concert, service.getPoi(201));
        assertNull(service.findEvent(101));
        assertTrue(service.isEvent(concert));
        assertTrue(service.isEventCategory(31));
        assertFalse(service.isEventCategory(11));
        // The concert's first open interval ends two days after it starts.
        assertEquals(2, concert.getOpenIntervalls().get(0).getEndDay() - concert.getOpenIntervalls().get(0).getStartDay());
    }

    @Test
    public void brokenContentFileGivesEmptyContent() {
        // The text is not JSON, so after loading it the service answers with an empty category
        // list and a null POI instead of throwing.
        TestContent.install("not json");
        assertTrue(service.getCategories(0).isEmpty());
        assertNull(service.getPoi(101));
    }

    @Test
    public void favouritesAreStored() {
        // Each call fetches POI 102 again, so these checks rely on getPoi returning equal objects
        // on every call.
        service.addFavourite(service.getPoi(102));
        assertTrue(service.isFavourite(service.getPoi(102)));
        assertEquals(Arrays.asList(service.getPoi(102)), service.getFavourites());
        service.removeFavourite(service.getPoi(102));
        assertFalse(service.isFavourite(service.getPoi(102)));
    }

    @Test
    public void addedReminderSchedulesAlarmAndRemovingCancelsIt() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ExtraPOI concert = service.findEvent(201);
        Reminder reminder = service.addReminder(concert);

        // clear() zeroes every field not set below, seconds and milliseconds included, so this
        // Calendar matches the opening time read from the content. The far-future year keeps the
        // event from being over when the test runs.
        Calendar opening = Calendar.getInstance();
        opening.clear();
        opening.set(2099, Calendar.JULY, 1, 19, 0);
        assertEquals(opening.getTime(), reminder.date);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The alarm is set to fire REMIND_BEFORE milliseconds before the opening, not at the
        // opening itself.
        assertEquals(opening.getTimeInMillis() - PoiService.REMIND_BEFORE, alarm.triggerAtTime);
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        assertEquals("hu.miraria.guideathand_zsambek.alarm", intent.getAction());
        assertEquals(201, intent.getIntExtra("poiId", 0));
        assertEquals("Concert", intent.getStringExtra("title"));
        assertTrue(service.hasReminder(concert));
        // The reminder is also stored in AppSettings under "Reminders" as a list of event ids.
        assertEquals(Arrays.asList(201), app.getService(AppSettings.class).get("Reminders"));

        service.removeReminder(concert);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertFalse(service.hasReminder(concert));
    }

    @Test
    public void eventThatIsOverGetsNoReminder() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Event 202 is over, so addReminder returns null, schedules no alarm and records no
        // reminder.
        assertNull(service.addReminder(service.findEvent(202)));
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertFalse(service.hasReminder(service.findEvent(202)));
    }

    @Test
    public void statisticsCollectUntilCleared() {
        service.logCallStat(101);
        service.logWebStat(102);
        // Each entry is written as type:id, and the entries are joined with ';' in the order they
        // were logged; clearStat leaves an empty string.
        assertEquals("call:101;web:102", service.getStat());
        service.clearStat();
        assertEquals("", service.getStat());
    }
}
