/*
 * Turns broadcasts into status-bar notifications that open the splash screen when tapped. An
 * intent with the reminder action supplies its title, message and POI id, and that POI id is then
 * removed from the stored "Reminders" list. Any other intent is shown only if it has a "content"
 * extra.
 */
package hu.miraria.guideathand_zsambek.notify;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import hu.miraria.guideathand_zsambek.R;
import hu.miraria.guideathand_zsambek.SplashActivity;
import hu.miraria.guideathand_zsambek.application.AppSettings;

import java.util.ArrayList;

public class NotifyReceiver extends BroadcastReceiver {

	/**
	 * Posts a notification that vibrates and goes away when tapped; reusing an id replaces the
	 * notification already shown under it.
	 */
	private static void showNotification(Context context, int id, String title,
			String text, PendingIntent pi) {
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.drawable.notify, text,
				System.currentTimeMillis());
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.setLatestEventInfo(context, title, text, pi);
		notificationManager.notify(id, notification);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("hu.miraria.guideathand_zsambek.alarm".equals(intent.getAction())) {
			Bundle extras = intent.getExtras();
			String description = (String) extras.get("message");
			String title = (String) extras.get("title");
			int poiId = intent.getIntExtra("poiId", 0);

			Intent i = new Intent(context, SplashActivity.class);
			PendingIntent pi = PendingIntent.getActivity(context, 0, i, 0);
			// The POI id doubles as the notification id, so each POI has at most one reminder
			// notification showing.
			showNotification(context, poiId, title, description, pi);

			// remove the alarm from the stored reminders
			try {
				AppSettings prefs = new AppSettings();
				// The id is boxed below so the list removes the matching value; a plain int would
				// select remove(int) and delete by position.
				ArrayList<Integer> alarms = (ArrayList<Integer>) prefs
						.getObject("Reminders");
				// remove alarm
				alarms.remove(new Integer(poiId));
				prefs.put("Reminders", alarms);
			} catch (Exception e) {
				// Any failure while updating the list is only logged, and the notification has
				// already been shown.
				Log.e(getClass().getName(), "Cannot remove alarm!", e);
			}
		} else {
			String description = intent.getStringExtra("content");
			if(description != null) {
				Intent i = new Intent(context, SplashActivity.class);
				PendingIntent pi = PendingIntent.getActivity(context, 0, i, 0);
				// Every such message uses id 0, so a new one replaces the previous one if it is
				// still showing.
				showNotification(context, 0, "Guide@Hand", description, pi);
			}
		}
	}

}
