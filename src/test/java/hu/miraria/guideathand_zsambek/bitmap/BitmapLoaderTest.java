package hu.miraria.guideathand_zsambek.bitmap;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BitmapLoaderTest {

    @Test
    public void loadsScalesAndDraws() {
        Bitmap source = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        source.compress(Bitmap.CompressFormat.PNG, 100, png);

        PixelBitmap bitmap = BitmapLoader.loadStream(new ByteArrayInputStream(png.toByteArray()));
        PixelBitmap half = bitmap.scale(0.5f);
        assertEquals(20, half.getWidth());
        assertEquals(10, half.getHeight());

        Bitmap target = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
        half.draw(new Canvas(target), 5, 5, null);
        assertEquals(Color.RED, target.getPixel(10, 10));
        assertEquals(0, target.getPixel(2, 2));
    }
}
