/*
 * Shows a localized message telling the user to open their collections manually to see the new
 * package. Its OK button finishes the activity through FinishOnClickListener.
 */
package hu.miraria.guideathand_zsambek.bidl;

import android.app.Activity;
import android.app.AlertDialog;

import hu.miraria.guideathand_zsambek.application.GuideAtHandApplication;
import hu.miraria.guideathand_zsambek.language_module.LanguageService;

final class NavigateHintDialog implements Runnable {

	final DownloadTask task;
	private final Activity activity;
	
	NavigateHintDialog(DownloadTask task, Activity activity) {
		this.task = task;
		this.activity = activity;
	}

	@Override
	public final void run() {
		
		try {
			LanguageService langService = 
					GuideAtHandApplication.getInstance().getService(LanguageService.class);
			
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
			alertDialog
				.setMessage(langService.getString("MyCollections_NavigateManuallyToMycollectionsToSeeNewPkg"))
				.setNeutralButton("OK", new FinishOnClickListener(this, activity));
			alertDialog.create().show();
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
