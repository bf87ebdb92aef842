/*
 * Supplies the gallery cells for a POI's pictures in landscape layout, one cell per POIPicture in
 * the list given at construction. Each cell loads the picture's bitmap from a local file named
 * after the picture id, scales the image to the full screen height, stretches the title across the
 * screen width and shows the video button only for pictures that have a video. Cells handed back
 * by the gallery are reused, so every property set here must be set again on each call, as the
 * video button visibility is in both of its cases.
 */
package hu.miraria.guideathand_zsambek.poi_module;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import hu.miraria.guideathand_zsambek.R;
import hu.miraria.guideathand_zsambek.application.AppConstants;
import hu.miraria.guideathand_zsambek.poi_module.model.POIPicture;
import hu.miraria.guideathand_zsambek.utils.ImageLoader;
import hu.miraria.guideathand_zsambek.utils.LayoutInflater;
import hu.miraria.guideathand_zsambek.utils.Logger;

import java.util.List;

public final class LandscapePictureAdapter extends BaseAdapter {

    public LandscapePictureAdapter(POIViewActivity activity, List<POIPicture> pictures, ImageLoader imageLoader) {
        this.pictures = pictures;
        this.imageLoader = imageLoader;
        this.activity = activity;
    }

    @Override
    public final int getCount() {
        return pictures.size();
    }

    @Override
    public final Object getItem(int position) {
        return pictures.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Row ids are the picture ids, not positions.
        return pictures.get(position).getId();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View photoCell;
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        int screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
        if (convertView == null) {
            // New cells match the gallery's height and wrap their content horizontally, so the
            // image width set below decides the cell width.
            photoCell = LayoutInflater.inflate(activity, R.layout.slider_item_landscape_new);
            photoCell.setLayoutParams(new android.widget.Gallery.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            photoCell = convertView;
        }
        POIPicture picture = pictures.get(position);
        // Any failure while loading or laying out is logged and the cell is returned as it stands.
        // If loadBitmap returns null, the division below throws and is caught. A reused cell that
        // fails before its bitmap is set still shows its previous picture.
        try {
            Bitmap bitmap = imageLoader.loadBitmap("file://" + AppConstants.getFilePath(picture.getId() + ".gh"));
            ImageView imageView = (ImageView) photoCell.findViewById(R.slider_item.image);
            imageView.setImageBitmap(bitmap);
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            // Example: on a screen 1080 pixels high, an 800 by 600 bitmap gets height 1080 and
            // width 1080 / 600 * 800 = 1440.
            layoutParams.height = screenHeight;
            // keep the aspect ratio at full screen height
            layoutParams.width = (int) ((double) screenHeight / bitmap.getHeight() * bitmap.getWidth());
            imageView.setLayoutParams(layoutParams);
            TextView textView = (TextView) photoCell.findViewById(R.slider_item.title);
            textView.setText(picture.getTitle());
            ViewGroup.LayoutParams titleParams = textView.getLayoutParams();
            titleParams.width = screenWidth;
            textView.setLayoutParams(titleParams);
            if (picture.getVideo() != null) {
                photoCell.findViewById(R.slider_item.video_button).setVisibility(View.VISIBLE);
            } else {
                photoCell.findViewById(R.slider_item.video_button).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            log.error("Cannot open bitmap: " + AppConstants.getFilePath(picture.getId() + ".gh"), e);
        }
        return photoCell;
    }

    /**
     * The caller's list is kept by reference, not copied, so changes to it reach the adapter once
     * the gallery is notified.
     */
    private List<POIPicture> pictures;
    private ImageLoader imageLoader;
    private Activity activity;
    private Logger log = new Logger(getClass().getName());
}
