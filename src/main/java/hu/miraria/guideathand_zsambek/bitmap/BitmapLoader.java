/*
 * Decodes resources or streams straight into PixelBitmap, which takes over and recycles the
 * decoded bitmap.
 */
package hu.miraria.guideathand_zsambek.bitmap;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import hu.miraria.guideathand_zsambek.utils.BitmapUtils;

import java.io.InputStream;

public final class BitmapLoader {

	public static PixelBitmap loadResource(Resources resources, int id) {
		return new PixelBitmap(BitmapFactory.decodeResource(resources, id));
	}
	
	public static PixelBitmap loadStream(InputStream inputStream){
		return new PixelBitmap(BitmapFactory.decodeStream(inputStream));
	}

	/**
	 * The resource's size is divided by the screen density. For example, 300x200 at density 2.0
	 * becomes 150x100.
	 */
	public static PixelBitmap loadScaledResource(Resources resources, int id){
		
		DisplayMetrics metrics = resources.getDisplayMetrics();
		float scale = metrics.density;
		
		Bitmap original = BitmapFactory.decodeResource(resources, id);
		int width = (int) (original.getWidth() / scale);
		int height = (int) (original.getHeight() / scale);
		
		Bitmap scaled = Bitmap.createScaledBitmap(original, width, height, true);
		// createScaledBitmap can return the same instance when the size is unchanged, for example
		// at density 1.0. Recycling it then would destroy the result.
		if(scaled != original){
			BitmapUtils.recycle(original);
		}
		
		return new PixelBitmap(scaled);
	}
}
