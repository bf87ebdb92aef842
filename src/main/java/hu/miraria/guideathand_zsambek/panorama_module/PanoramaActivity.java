/*
 * Builds a sideways-scrolling row of image views from the pictures of the POI passed in the
 * intent, decoding each picture from its file path. Each image's click handler opens the browser
 * screen on the part of the picture's html url after '#'.
 */
package hu.miraria.guideathand_zsambek.panorama_module;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import hu.miraria.guideathand_zsambek.BrowserActivity;
import hu.miraria.guideathand_zsambek.GAHActivity;
import hu.miraria.guideathand_zsambek.poi_module.model.POI;
import hu.miraria.guideathand_zsambek.poi_module.model.POIPicture;

/**
 * The 2D panorama: the pictures of the "poi" extra side by side in a strip that scrolls
 * sideways. Tapping a picture opens its page (its html url, "html#&lt;url&gt;") in the browser.
 */
public class PanoramaActivity extends GAHActivity {

    @Override
    protected void setUpViews() {
        // The "poi" extra is required, because the loop below calls getPictures on it.
        POI poi = (POI) getIntent().getSerializableExtra("poi");
        HorizontalScrollView scroll = new HorizontalScrollView(this);
        LinearLayout strip = new LinearLayout(this);
        scroll.addView(strip);
        for (final POIPicture picture : poi.getPictures()) {
            ImageView image = new ImageView(this);
            image.setAdjustViewBounds(true);
            // decodeFile returns null for a file that cannot be decoded, which leaves that image
            // empty.
            image.setImageBitmap(BitmapFactory.decodeFile(picture.getImagePath()));
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = picture.getHtmlUrl();
                    if (url != null) {
                        Intent intent = new Intent(PanoramaActivity.this, BrowserActivity.class);
                        // With no '#', indexOf gives -1 and the whole url is passed; "html#a.html"
                        // passes "a.html".
                        intent.putExtra("url", url.substring(url.indexOf('#') + 1));
                        startActivity(intent);
                    }
                }
            });
            // Full height with wrapped width and adjusted bounds lets each picture keep its aspect
            // ratio at the height of the strip.
            strip.addView(image, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        setContentView(scroll);
    }
}
