/*
 * Builds the adapter of a tour's picture gallery. load decodes every picture up front into a
 * bitmap list, then returns an adapter that hands those bitmaps out by position. cellSize is the
 * one hook for cell dimensions and is overridden by LandscapeGalleryLoader. It is read on every
 * getView, so recycled cells always get the current size.
 */
package hu.miraria.guideathand_zsambek.tour_module;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.SpinnerAdapter;

import hu.miraria.guideathand_zsambek.application.AppConstants;
import hu.miraria.guideathand_zsambek.utils.GalleryHelper;
import hu.miraria.guideathand_zsambek.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the tour's pictures (files of the data directory) off the UI thread and makes the gallery's
 * adapter: in portrait each picture spans the screen's width at 16:9.
 */
class GalleryLoader implements GalleryHelper.Loader {
    final TourViewActivity activity;
    private final List<String> images;
    private final ImageLoader imageLoader;

    GalleryLoader(TourViewActivity activity, List<String> images, ImageLoader imageLoader) {
        this.activity = activity;
        this.images = images;
        this.imageLoader = imageLoader;
    }

    /** The size of a picture's cell. */
    Gallery.LayoutParams cellSize() {
        // Example: a width of 1080 pixels gives 1080 * 9 / 16 = 607 pixels high, because integer
        // division drops the .5.
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        return new Gallery.LayoutParams(width, width * 9 / 16);
    }

    @Override
    public SpinnerAdapter load() {
        final List<Bitmap> bitmaps = new ArrayList<Bitmap>();
        for (String image : images) {
            // The bitmaps follow the order of images, so position n shows the picture of
            // images.get(n). They are all held for the adapter's lifetime.
            bitmaps.add(imageLoader.loadBitmap("file://" + AppConstants.getFilePath(image)));
        }
        return new BaseAdapter() {
            @Override
            public int getCount() {
                return bitmaps.size();
            }

            @Override
            public Object getItem(int position) {
                // Returns the file name, not the bitmap; both lists share indices.
                return images.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View view, ViewGroup parent) {
                // A recycled view is reused, so size, scale type and bitmap are all set again for
                // the new position.
                ImageView cell = view == null ? new ImageView(activity) : (ImageView) view;
                cell.setLayoutParams(cellSize());
                cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
                cell.setImageBitmap(bitmaps.get(position));
                return cell;
            }
        };
    }
}
