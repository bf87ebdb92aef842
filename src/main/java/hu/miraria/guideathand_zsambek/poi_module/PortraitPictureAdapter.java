/*
 * Supplies the gallery cells for a POI's pictures in portrait layout, one cell per POIPicture in
 * the list given at construction. Each new cell spans the screen width, with the image inset by a
 * density-scaled margin and sized to 16:9 of the remaining width. The bitmap comes from the local
 * file named after the picture id, and the video button shows only for pictures that have a video.
 */
package hu.miraria.guideathand_zsambek.poi_module;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import hu.miraria.guideathand_zsambek.R;
import hu.miraria.guideathand_zsambek.application.AppConstants;
import hu.miraria.guideathand_zsambek.poi_module.model.POIPicture;
import hu.miraria.guideathand_zsambek.utils.ImageLoader;
import hu.miraria.guideathand_zsambek.utils.Logger;

import java.util.List;

public final class PortraitPictureAdapter extends BaseAdapter {

    public PortraitPictureAdapter(Activity activity, List<POIPicture> pictures, ImageLoader imageLoader) {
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
        return pictures.get(position).getId();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View photoCell;
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        // Example: at density 2 and a width of 1080 pixels, margin is 38, width is 1080 - 76 =
        // 1004, and the height is (int) (9 / 16 * 1004) = 564.
        int margin = (int) (19F * activity.getResources().getDisplayMetrics().density);
        int width = screenWidth - margin * 2;
        // Sizes are set only when inflating, so a reused cell keeps the dimensions it was created
        // with.
        if (convertView == null) {
            photoCell = activity.getLayoutInflater().inflate(R.layout.slider_item_portrait, null);
            photoCell.setLayoutParams(new android.widget.Gallery.LayoutParams(screenWidth, (int) (9D / 16D * width)));
            android.widget.FrameLayout.LayoutParams layoutParams = new android.widget.FrameLayout.LayoutParams(width, (int) (9D / 16D * width));
            // Only the left margin is set; the right gap comes from the image being margin * 2
            // narrower than the screen-wide cell.
            layoutParams.leftMargin = margin;
            photoCell.findViewById(hu.miraria.guideathand_zsambek.R.slider_item.image).setLayoutParams(layoutParams);
        } else {
            photoCell = convertView;
        }
        POIPicture picture = pictures.get(position);
        // Failures are logged and the cell is returned as it stands, so a reused cell that fails
        // before its bitmap is set still shows its previous image.
        try {
            Bitmap bitmap = imageLoader.loadBitmap("file://" + AppConstants.getFilePath(picture.getId() + ".gh"));
            ((ImageView) photoCell.findViewById(hu.miraria.guideathand_zsambek.R.slider_item.image)).setImageBitmap(bitmap);
            if (picture.getVideo() != null) {
                photoCell.findViewById(hu.miraria.guideathand_zsambek.R.slider_item.video_button).setVisibility(View.VISIBLE);
            } else {
                photoCell.findViewById(hu.miraria.guideathand_zsambek.R.slider_item.video_button).setVisibility(View.GONE);
            }
        } catch (Exception exception) {
            log.error("Cannot open bitmap: " + AppConstants.getFilePath(picture.getId() + ".gh"), exception);
        }
        return photoCell;
    }

    private List<POIPicture> pictures;
    private ImageLoader imageLoader;
    private Activity activity;
    private Logger log = new Logger(getClass().getName());
}
