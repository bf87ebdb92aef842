/*
 * A Gallery subclass that adds no behaviour; GalleryHelper casts the slider/gallery view to this
 * type. The three constructors match Gallery's, for creation from code and from XML.
 */
package hu.miraria.guideathand_zsambek.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The picture strip of the POI and tour screens (id slider/gallery).
 */
@SuppressWarnings("deprecation")
public class GAHGallery extends Gallery {

    public GAHGallery(Context context) {
        super(context);
    }

    public GAHGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GAHGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
