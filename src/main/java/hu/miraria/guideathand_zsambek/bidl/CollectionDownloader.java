/*
 * Hands a package URL to a DownloadTask on a new background thread, together with a Handler for
 * posting its finishing dialog back.
 */
package hu.miraria.guideathand_zsambek.bidl;

import android.app.Activity;
import android.os.Handler;

/**
 * Starts downloading a collection package on a background thread.
 * 
 */
public final class CollectionDownloader {

	public static void startDownload(Activity activity, String packageURL) {
		
		// The Handler binds to the calling thread's Looper, so this must be called from a thread
		// that has one, normally the main thread.
		Handler handler = new Handler();
		DownloadTask runnable = new DownloadTask(packageURL, handler, activity);
		(new Thread(runnable)).start();
	}
}
