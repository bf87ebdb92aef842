/*
 * Shown when a notification is opened. It reads the message text and POI id from the intent, lets
 * PoiService handle that POI, then shows the message in a dialog with an OK button.
 */
package hu.miraria.guideathand_zsambek.notify;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

import hu.miraria.guideathand_zsambek.application.GuideAtHandApplication;
import hu.miraria.guideathand_zsambek.poi_module.PoiService;

public class NotifyActivity extends Activity {
	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		String description = (String)extras.get("message");
		
		// A missing id arrives as 0 and is still passed on.
		int poiId = getIntent().getIntExtra("poiId", 0);
		GuideAtHandApplication app = GuideAtHandApplication.getInstance();
		PoiService ps = app.getService(PoiService.class);
		ps.handlePoiNotification(poiId);
		// This runs once, when the activity is made: coming back to it shows no second dialog.
		new AlertDialog.Builder(this).setMessage(description).setNeutralButton("OK", null).show();
	}

}
