/*
 * Frees a bitmap's pixel memory and skips null or already recycled bitmaps, so callers such as
 * ManagedImageView can pass whatever they held.
 */
package hu.miraria.guideathand_zsambek.utils;

import android.graphics.Bitmap;

/**
 * Frees the memory of bitmaps no longer needed.
 */
public final class BitmapUtils {

    private BitmapUtils() {
    }

    /**
     * Recycles the bitmap unless it is null or recycled already.
     */
    public static void recycle(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
