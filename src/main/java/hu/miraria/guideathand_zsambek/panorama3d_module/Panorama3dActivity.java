/*
 * Full-screen viewer for the panorama of a point of interest. onCreate reads the hotspots and the
 * image prefix from the panorama's settings file, shows a progress dialog and installs a
 * PanoramaView with a PanoramaRenderer. The view, the renderer and the small helpers all hold this
 * activity and share its fields: the hotspot list, field-of-view bounds, screen size, the handler
 * and the progress dialog. The renderer closes the dialog once its textures are loaded.
 */
package hu.miraria.guideathand_zsambek.panorama3d_module;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import hu.miraria.guideathand_zsambek.Finishable;
import hu.miraria.guideathand_zsambek.R;
import hu.miraria.guideathand_zsambek.application.AppConstants;
import hu.miraria.guideathand_zsambek.poi_module.model.ExtraPOI;
import hu.miraria.guideathand_zsambek.utils.ActionBarHelper;
import hu.miraria.guideathand_zsambek.utils.LayoutUtils;
import hu.miraria.guideathand_zsambek.utils.StreamUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Osztály panoráma 3D nézet kezelését valósítja meg Android platformon.
 * 
 */
public class Panorama3dActivity extends Activity implements Finishable{

	/**
	 * Filled in onCreate before the renderer exists; the renderer reprojects every entry each
	 * frame and hit-tests taps against them.
	 */
	List<HotspotData> hotspots = new ArrayList<HotspotData>();
	/**
	 * minFov and maxFov bound the renderer's setFov. Screen width and height keep these starting
	 * values until onSurfaceChanged stores the real surface size, and their ratio is the
	 * projection's aspect.
	 */
	float degreesPerPixel = 0.5625f, minFov = 5, maxFov = 120, screenWidth =
			320f, screenHeight =
			400f;
	/**
	 * Created with the activity on the main thread, so tasks posted to it, such as the dialog
	 * dismissal, run there.
	 */
	Handler handler = new Handler();
	ProgressDialog progressDialog;
	PanoramaRenderer renderer;
	ExtraPOI poi;

	/**
	 * Teljes képernyős panorámanézet létrehozása: beolvassa a panorama.json
	 * beállításait és hotspotjait, majd beállítja a GL nézetet és a renderelőt.
	 * Álló tájolásban az info gombot is megjeleníti.
	 */
	@Override
	@SuppressWarnings("deprecation")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// The POI comes from the intent extras; its folder names locate the panorama under the
		// data directory.
		this.poi = (ExtraPOI) this.getIntent().getExtras()
				.get("poi");
		File folder = new File(AppConstants.DATA_DIR + "/" + poi.getFolderName()
				+ "/panorama3d/" + poi.getPanoramaFolder());
		File settingsFile = new File(folder, "panorama.json");
		String fileNamePrefix = null;
		try {
			JSONObject obj =
					new JSONObject(new String(StreamUtils.readBytes(new FileInputStream(
							settingsFile))));
			// optString gives an empty prefix when the key is missing.
			fileNamePrefix = obj.optString("fileNamePrefix");
			JSONArray arr = obj.optJSONArray("hotspotDataArr");
			for (int i = 0; i < arr.length(); i++) {
				JSONObject hotspot = arr.optJSONObject(i);
				// "v" becomes the pitch and "h" the yaw. A hotspot without "h" throws and ends the
				// loop, while a missing "v" gives NaN and a missing target gives 0.
				this.hotspots.add(new HotspotData(this, 
						hotspot.optDouble("v"), hotspot.getDouble("h"), 
						hotspot.optInt("userDefinedTargetPanoramaID")));
			}
		} catch (Exception e) {
			// A read or parse error is only printed: hotspots added before it are kept and the
			// viewer still opens.
			e.printStackTrace();
		}
		// Stays up until the renderer posts its DismissRunnable at the end of onSurfaceCreated.
		this.progressDialog = 
				ProgressDialog.show(this, "", "Processing ...");
		PanoramaView view = new PanoramaView(this, this);
		view.setRenderer(renderer = new PanoramaRenderer(this, folder, 
				fileNamePrefix));
		// Frames are drawn only on request, as PanoramaView does after each drag, pinch or tap.
		view.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		// In landscape the GL view fills the screen alone; otherwise it sits inside a layout with
		// an action bar and the info button.
		if (this.getResources().getConfiguration().orientation
				== Configuration.ORIENTATION_LANDSCAPE) {
			this.setContentView(view);
		} else {
			this.setContentView(LayoutUtils.inflate(this,
					R.layout.panorama3d_activity));
			FrameLayout container = (FrameLayout) findViewById(R.panorama3d.container);
			container.addView(view);
			ActionBarHelper.setUp(this);
			findViewById(R.panorama3d.info).setOnClickListener(
					new InfoClickListener(this)
					);
		}
	}

	/**
	 * A tevékenység bezárása.
	 */
	@Override
	public final void finishActivity() {
		finish();
	}

}
