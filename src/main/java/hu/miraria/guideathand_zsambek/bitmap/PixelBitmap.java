/*
 * Holds an image as an int array of ARGB pixels instead of a Bitmap. The constructor copies the
 * pixels and recycles the source. scale and drawScaled rebuild a temporary Bitmap from the array,
 * and draw paints the array directly. A null or recycled source leaves the pixels null and the
 * size 0x0, and every method then does nothing or returns null.
 */
package hu.miraria.guideathand_zsambek.bitmap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import hu.miraria.guideathand_zsambek.utils.BitmapUtils;

public final class PixelBitmap {
	
	private int[] pixels;
	private int width;
	private int height;
	private boolean hasAlpha;
	
	public PixelBitmap(Bitmap original){
		
		if(original == null){
			this.pixels = null;
		} else if(original.isRecycled()){
			this.pixels = null;
		} else{
			this.width = original.getWidth();
			this.height = original.getHeight();
			this.pixels = new int[width * height];
			this.hasAlpha = original.hasAlpha();
			
			// The stride equals the width, so row y starts at index y*width.
			original.getPixels(pixels, 0, width, 0, 0, width, height);
			// The source is recycled here, so callers must not use the Bitmap after passing it in.
			BitmapUtils.recycle(original);
		}
	}

	public final int getWidth(){
		return this.width;
	}

	public final PixelBitmap scale(float scale){
		
		if(this.pixels == null){
			return null;
		} else{
			Bitmap src = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
			// The new size is truncated. For example, 101x51 at scale 0.5 becomes 50x25.
			Bitmap bitmap = Bitmap.createScaledBitmap(src, (int)(scale * width), (int)(scale * height), true);
			if(bitmap != src){
				BitmapUtils.recycle(src);
			}
			
			return new PixelBitmap(bitmap);
		}
	}
	
	public final void drawScaled(Canvas canvas, float x, float y, float scale, Paint paint){
		
		if(this.pixels != null){
			// A full Bitmap is rebuilt from the array on each call and recycled once drawn. The
			// destination rectangle is width*scale by height*scale at (x,y).
			Bitmap src = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
			
			Rect src_rect = new Rect(0, 0, src.getWidth(), src.getHeight());
			RectF dst_rect = new RectF(x, y, x + scale * width, y + scale * height);
			
			canvas.drawBitmap(src, src_rect, dst_rect, paint);
			BitmapUtils.recycle(src);
		}
	}
	
	public final void draw(Canvas canvas, float x, float y, Paint paint){
		
		if(pixels != null){
			// hasAlpha from the source decides whether the alpha channel is used when painting the
			// array.
			canvas.drawBitmap(pixels, 0, width, x, y, width, height, hasAlpha, paint);
		}
	}

	public final int getHeight(){
		return this.height;
	}
	
	/**
	 * Returns the object's own array, so changes made through it show up in later draws.
	 */
	public final int[] getPixels(){
		return this.pixels;
	}
}
