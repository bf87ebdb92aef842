/*
 * Closes the given activity when the hint dialog's button is pressed, whichever button it is.
 */
package hu.miraria.guideathand_zsambek.bidl;

import android.app.Activity;
import android.content.DialogInterface;

final class FinishOnClickListener implements DialogInterface.OnClickListener {

	final NavigateHintDialog task;
	private final Activity activity;
	
	FinishOnClickListener(NavigateHintDialog task, Activity activity) {
		this.task = task;
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
