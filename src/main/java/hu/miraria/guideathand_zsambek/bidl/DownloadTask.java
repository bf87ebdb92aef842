/*
 * Downloads a collection package and unpacks it into its own folder on a background thread, then
 * posts NavigateHintDialog through the Handler to the thread that made it. The folder name comes
 * from the URL's "id" parameter. The dialog is posted after both success and failure.
 */
package hu.miraria.guideathand_zsambek.bidl;

import android.app.Activity;
import android.os.Handler;

import hu.miraria.guideathand_zsambek.application.AppConstants;
import hu.miraria.guideathand_zsambek.utils.ParamParser;
import hu.miraria.guideathand_zsambek.utils.StreamUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;

final class DownloadTask implements Runnable {
	
	private final String		packageURL;
	private final Handler		handler;
	private final Activity		activity;

	DownloadTask(String packageURL, Handler handler, Activity activity) {
		this.packageURL = packageURL;
		this.handler = handler;
		this.activity = activity;
	}

	@Override
	public final void run() {
		try {
			Map<String,String> args = ParamParser.parse(packageURL);
			
			String path = AppConstants.getDataDir()+"collections/"+args.get("id");
			// The canonical paths reject an id that resolves outside the collections folder, such
			// as "../x". The base folder itself is also rejected, because the target must start
			// with the base plus a separator.
			String basePath = new File(AppConstants.getDataDir()+"collections").getCanonicalPath();
			String targetPath = new File(path).getCanonicalPath();
			if (!targetPath.startsWith(basePath + File.separator)) {
				throw new IOException("Invalid collection id: " + args.get("id"));
			}
			(new File(path)).mkdirs();

			URL url = new URL(packageURL);
			// The archive is saved as temp.zip inside the target folder and deleted after it has
			// been unzipped.
			File f = new File(path, "temp.zip");
			try (InputStream in = url.openStream(); FileOutputStream os = new FileOutputStream(f)) {
				StreamUtils.copy(in, os);
			}
			
			StreamUtils.unzip(f, path, null, true);
			
			f.delete();
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		handler.post(new NavigateHintDialog(this, activity));
	}
}
