/*
 * Checks the notification paths: reminder alarms, the dialog of NotifyActivity, push messages and
 * push registration. Broadcasts go through broadcast, which idles the main looper so receivers
 * have run before the asserts. Reminders are kept in AppSettings as a list of POI ids. The
 * registration test changes the app's settings and starts a StandInServer, which tearDown stops if
 * one was made.
 */
package hu.miraria.guideathand_zsambek.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import hu.miraria.guideathand_zsambek.SplashActivity;
import hu.miraria.guideathand_zsambek.application.AppSettings;
import hu.miraria.guideathand_zsambek.application.GuideAtHandApplication;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class NotifyTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private StandInServer server;

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = app.getSystemService(NotificationManager.class);

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    private void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        // sendBroadcast only queues delivery; idling the main looper runs the receivers now.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String texts(Notification n) {
        // Joins title and text so one assertion checks both.
        return n.extras.get(Notification.EXTRA_TITLE) + ": " + n.extras.get(Notification.EXTRA_TEXT);
    }

    @Test
    public void reminderAlarmPostsItsNotificationAndForgetsTheReminder() {
        new AppSettings().put("Reminders", new ArrayList<Integer>(Arrays.asList(5, 7)));
        broadcast(new Intent("hu.miraria.guideathand_zsambek.alarm").putExtra("poiId", 7)
                .putExtra("title", "Church").putExtra("message", "Mass at 10"));

        // The notification id is the POI id, 7 here.
        Notification n = shadowOf(manager).getNotification(7);
        assertEquals("Church: Mass at 10", texts(n));
        // tapping it opens the app
        assertEquals(SplashActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        // Only the reminder of the fired POI is dropped: [5, 7] becomes [5].
        assertEquals(Arrays.asList(5), new AppSettings().get("Reminders"));
    }

    @Test
    public void notifyActivityShowsTheMessageAndHandsOverThePoi() {
        new AppSettings().put("Reminders", new ArrayList<Integer>(Arrays.asList(7)));
        Robolectric.buildActivity(NotifyActivity.class, new Intent().putExtra("message", "Mass at 10")
                .putExtra("poiId", 7)).setup();
        // The message extra is shown as the dialog's message.
        assertEquals("Mass at 10", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // PoiService.handlePoiNotification drops the POI's reminder
        assertEquals(Arrays.asList(), new AppSettings().get("Reminders"));
    }

    @Test
    public void genericNotificationOnlyWithContent() {
        broadcast(new Intent("com.google.android.c2dm.intent.RECEIVE"));
        // A push message without a content extra posts no notification.
        assertEquals(0, shadowOf(manager).size());
        broadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("content", "News"));
        // With content, the notification has id 0 and the app's name as its title.
        assertEquals("Guide@Hand: News", texts(shadowOf(manager).getNotification(0)));
    }

    @Test
    public void registersOnceStoresTheIdAndSendsIt() throws Exception {
        GuideAtHandApplication gah = GuideAtHandApplication.getInstance();
        AppSettings prefs = gah.getService(AppSettings.class);
        // the shipped settings have no gcm_projectid: the app's start registered nothing
        assertNull(prefs.get("gcm_regid"));

        // Changes the loaded settings in place, so the registrar fetched next reads this project
        // id and register URL.
        gah.getSettings().properties.put("gcm_projectid", "4711");
        gah.getSettings().properties.put("apn_register_url", "http://apn.service.example/register_for_apn.php");
        // The device id is part of the row the register URL receives.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device1");
        server = StandInServer.start(0, temp.getRoot()).proxy();
        GcmRegistrar registrar = gah.getService(GcmRegistrar.class);
        registrar.startRegistration();
        // Registration runs off the test thread. This polls up to 200 times at 50 ms, about ten
        // seconds, until the server has stored a row.
        for (int i = 0; i < 200 && server.read("registrations.csv").isEmpty(); i++) {
            Thread.sleep(50);
        }
        String id = prefs.getString("gcm_regid");
        assertNotNull(id);
        assertEquals("1", prefs.get("app_version"));
        // One row per registration: zsambek, the device id, the registration id and the language,
        // then a newline.
        assertEquals("zsambek,device1," + id + ",en\n", server.read("registrations.csv"));

        // a stored id of the same app version: no new registration
        assertNull(registrar.register("4711"));
        assertEquals(id, prefs.getString("gcm_regid"));
    }
}
