/*
 * Opens a collection's index.html in BrowserActivity when its list button is pressed.
 */
package hu.miraria.guideathand_zsambek.bidl;

import android.content.Intent;
import android.view.View;

import hu.miraria.guideathand_zsambek.BrowserActivity;

final class OpenBrowserListener implements View.OnClickListener {
	
	final CollectionsActivity activity;
	private final String rootPath;
	private final String collectionId;
	
	OpenBrowserListener(CollectionsActivity activity, String rootPath, String collectionId) {
		this.activity = activity;
		this.rootPath = rootPath;
		this.collectionId = collectionId;
	}
	
	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(activity, BrowserActivity.class);
		intent.putExtra("url", "file://"+rootPath+"/"+collectionId+"/index.html");
		activity.startActivity(intent);
	}
}
