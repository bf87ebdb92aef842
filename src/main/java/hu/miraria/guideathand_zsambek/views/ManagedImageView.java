/*
 * An ImageView that decodes an image file itself and keeps the resulting Bitmap, so it can recycle
 * that bitmap once a new image replaces it.
 */
package hu.miraria.guideathand_zsambek.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import hu.miraria.guideathand_zsambek.utils.BitmapUtils;

/**
 * An image view that shows an image file and frees the bitmap it read when it gets another one.
 */
public class ManagedImageView extends ImageView {

    private Bitmap bitmap;

    public ManagedImageView(Context context) {
        super(context);
    }

    public ManagedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ManagedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Shows the image file; a null path or a file that cannot be read leaves the view empty.
     */
    public void setImageSource(String path) {
        Bitmap old = this.bitmap;
        this.bitmap = path == null ? null : BitmapFactory.decodeFile(path);
        setImageBitmap(this.bitmap);
        // The old bitmap is recycled only after the view has switched to the new one, so a
        // recycled bitmap is never shown. Bitmaps set through other ImageView methods are not
        // tracked.
        BitmapUtils.recycle(old);
    }
}
