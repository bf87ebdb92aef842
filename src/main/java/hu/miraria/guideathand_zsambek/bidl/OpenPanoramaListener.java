/*
 * Shows the progress view, builds wall pictures for a collection on a new thread, then hides the
 * progress and opens PanoramaActivity with a POI holding those pictures.
 */
package hu.miraria.guideathand_zsambek.bidl;

import android.content.Intent;
import android.view.View;

import hu.miraria.guideathand_zsambek.R;
import hu.miraria.guideathand_zsambek.panorama_module.PanoramaActivity;
import hu.miraria.guideathand_zsambek.poi_module.model.POI;

final class OpenPanoramaListener implements View.OnClickListener {
	
	final CollectionsActivity activity;
	private final String rootPath;
	private final String collectionId;
	
	OpenPanoramaListener(CollectionsActivity activity, String rootPath, String collectionId) {
		this.activity = activity;
		this.rootPath = rootPath;
		this.collectionId = collectionId;
	}
	
	@Override
	public final void onClick(View v) {
		activity.findViewById(R.collections.pi).setVisibility(View.VISIBLE);
		// the wall pictures are made off the main thread, so the progress shows meanwhile
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Intent intent = new Intent(activity, PanoramaActivity.class);
				// The POI is filled only with wall pictures, in the order the images folder lists
				// them, and has no other fields set here.
				POI poi = new POI();
				CollectionsActivity.addWallPictures(poi.getPictures(), rootPath+"/"+collectionId+"/images");
				intent.putExtra("poi", poi);
				// Views may only be touched and the activity started from the UI thread, so the
				// result is handed back there.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						activity.findViewById(R.collections.pi).setVisibility(View.GONE);
						activity.startActivity(intent);
					}
				});
			}
		}).start();
	}
}
