/*
 * Plays the video attached to the tapped gallery picture. A picture without a video ignores the
 * tap.
 */
package hu.miraria.guideathand_zsambek.poi_module;

import android.view.View;
import android.widget.AdapterView;

import hu.miraria.guideathand_zsambek.poi_module.model.POIPicture;

import java.util.List;

final class PictureClickListener
        implements AdapterView.OnItemClickListener {
    final POIViewActivity activity;
    private final List pictures;

    PictureClickListener(POIViewActivity parent, List pictures) {
        this.activity = parent;
        this.pictures = pictures;
    }

    @Override
    public final void onItemClick(AdapterView parent, View v, int pos, long id) {
        // pos indexes the list given at construction, so it must match the adapter's pictures in
        // order.
        POIPicture picture = (POIPicture) pictures.get(pos);
        if (picture.getVideo() != null) {
            POIViewActivity.playVideo(activity, picture.getVideo());
        }
    }
}
