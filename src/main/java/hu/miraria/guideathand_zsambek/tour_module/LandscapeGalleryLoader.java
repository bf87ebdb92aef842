/*
 * Changes only the cell size of GalleryLoader. Each cell is as wide as the screen and as tall as
 * the gallery, instead of a 16:9 height derived from the width.
 */
package hu.miraria.guideathand_zsambek.tour_module;

import android.widget.Gallery;

import hu.miraria.guideathand_zsambek.utils.ImageLoader;

import java.util.List;

/**
 * The gallery loader of the landscape screen: each picture fills the screen.
 */
final class LandscapeGalleryLoader extends GalleryLoader {

    LandscapeGalleryLoader(TourViewActivity activity, List<String> images, ImageLoader imageLoader) {
        super(activity, images, imageLoader);
    }

    @Override
    Gallery.LayoutParams cellSize() {
        return new Gallery.LayoutParams(activity.getResources().getDisplayMetrics().widthPixels,
                Gallery.LayoutParams.MATCH_PARENT);
    }
}
