/*
 * Lists the downloaded collections as rows with a browse button and a panorama button, and builds
 * framed "wall" pictures for the panorama view. setUpViews reads each collection's name file and
 * attaches OpenBrowserListener and OpenPanoramaListener to its row. OpenPanoramaListener later
 * calls addWallPictures off the main thread to fill a POI's picture list. A collection's pictures
 * live in its "images" subfolder, and its pages sit one level up in the collection folder.
 */
package hu.miraria.guideathand_zsambek.bidl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import hu.miraria.guideathand_zsambek.GAHActivity;
import hu.miraria.guideathand_zsambek.R;
import hu.miraria.guideathand_zsambek.application.AppConstants;
import hu.miraria.guideathand_zsambek.poi_module.model.POIPicture;
import hu.miraria.guideathand_zsambek.utils.BitmapUtils;
import hu.miraria.guideathand_zsambek.utils.ActionBarHelper;
import hu.miraria.guideathand_zsambek.utils.StreamUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;

public class CollectionsActivity extends GAHActivity {

	/**
	 * folderName must end in "/images", because the page path is found by cutting its last 7
	 * characters. A picture that fails at any step is skipped, and the rest are still processed.
	 */
	protected static void addWallPictures(List<POIPicture> pictures, String folderName) {
		
		File collections_folder = new File(folderName);
		for (String name : collections_folder.list()) {
			// Generated files carry the "wall_" prefix, so a repeated call skips them as sources
			// and overwrites the earlier outputs instead of framing them again.
			if(name.endsWith("-view.jpg") && !name.startsWith("wall_")) {
				String destFile = "wall_"+name;
				try {
					String baseFile = AppConstants.getFilePath("festmenyfal.jpg");
					Bitmap baseBitmap = BitmapFactory.decodeFile(baseFile);
					// The frame image is copied to a mutable ARGB_8888 bitmap so a Canvas can draw
					// on it, and the decoded original is then recycled.
					Bitmap result = baseBitmap.copy(Bitmap.Config.ARGB_8888, true);
					BitmapUtils.recycle(baseBitmap);
					
					Canvas resultCanvas = new Canvas(result);
					Bitmap overlay = BitmapFactory.decodeFile(folderName+"/"+name);
					// The picture is fitted inside 600x800 with its aspect ratio kept and placed
					// at (100,25). For example, 1200x1600 scales by 0.5 to 600x800, and 300x300
					// scales by 2 to 600x600.
					float scale = Math.min(600f/overlay.getWidth(), 800f/overlay.getHeight());
					
					Matrix matrix = new Matrix();
					matrix.postScale(scale, scale);
					matrix.postTranslate(100, 25);
					
					resultCanvas.drawBitmap(overlay, matrix, new Paint());

					// Cutting the 9-character "-view.jpg" suffix gives the POI id, so
					// "12-view.jpg" gives "12" and the page "page_12.html".
					String poiID = name.substring(0, name.length()-9);
					String pageName = "page_"+poiID+".html";
					// For example, ".../collections/abc/images" becomes ".../collections/abc",
					// where the page file is looked up.
					FileInputStream is = new FileInputStream(folderName.substring(0, folderName.length()-7)+"/"+pageName);
					ByteArrayOutputStream os = new ByteArrayOutputStream();
					StreamUtils.copy(is, os);
					is.close();
					os.close();
					String s = new String(os.toByteArray());
					// The caption is the text between the first <h1> and the first </h1>. It stays
					// empty if either tag is missing, and a page without one still gets a wall
					// picture.
					int labelIdx = s.indexOf("<h1>");
					int endLabelIdx = s.indexOf("</h1>");
					String text = "";
					if(labelIdx>=0 && endLabelIdx>=0) {
						text = s.substring(labelIdx+4, endLabelIdx);
					}
					
					TextPaint tPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
					tPaint.setTextSize(25);
					// The caption wraps within 200 pixels, is centred, and is drawn at (300,930).
					// save and restore keep that translation from affecting anything drawn later.
					StaticLayout textLayout = new StaticLayout(text, tPaint, 200, Layout.Alignment.ALIGN_CENTER, 1, 0, false);
					
					resultCanvas.save();
					resultCanvas.translate(300, 930);
					textLayout.draw(resultCanvas);
					resultCanvas.restore();

					FileOutputStream wallStream = new FileOutputStream(folderName+"/"+destFile);
					result.compress(Bitmap.CompressFormat.JPEG, 80, wallStream);
					wallStream.close();
					
					BitmapUtils.recycle(overlay);
					BitmapUtils.recycle(result);
					
				} catch (Exception e) {
					e.printStackTrace();
					continue; // no wall picture was made
				}
				POIPicture poiPicture = new POIPicture();
				poiPicture.setImagePath(folderName + "/" + destFile);
				String poiID = name.substring(0, name.length()-9);
				String pageName = "page_"+poiID+".html";
				poiPicture.setHtmlUrl("html#file://"+folderName.substring(0, folderName.length()-7)+"/"+pageName);
				pictures.add(poiPicture);
			}
		}
	}
	
	@Override
	protected final void setUpViews() {
		setContentView(R.layout.collections);
		
		ActionBarHelper.setUp(this);
		
		LinearLayout content = (LinearLayout)findViewById(R.collections.content);
		String rootPath = AppConstants.getDataDir()+"collections";
		File dir = new File(rootPath);
		// Creating the folder first means list() has a directory to read, even before any
		// download.
		dir.mkdirs();
		// Each subfolder is one collection. A collection whose collection_name.txt can't be read
		// is left out of the list, and the others are still shown.
		for (String collectionId : dir.list()) {
			try {
				View collection = getLayoutInflater().inflate(R.layout.collections_item, null);
				FileInputStream is = new FileInputStream(rootPath + "/" + collectionId + "/collection_name.txt");
				ByteArrayOutputStream os = new ByteArrayOutputStream();
				StreamUtils.copy(is, os);
				is.close();
				os.close();
				((TextView)collection.findViewById(R.collections_item.title)).setText(new String(os.toByteArray()));
				content.addView(collection);
				collection.findViewById(R.collections_item.btn_list).setOnClickListener(new OpenBrowserListener(this, rootPath, collectionId));
				collection.findViewById(R.collections_item.btn_pano).setOnClickListener(new OpenPanoramaListener(this, rootPath, collectionId));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
