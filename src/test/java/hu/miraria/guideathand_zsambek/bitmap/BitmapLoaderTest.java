/*
 * Checks BitmapLoader and PixelBitmap under Robolectric: decoding a PNG stream, scaling, drawing
 * through a Canvas, and loading a drawable resource with native graphics. The first test records
 * what draw hands to the canvas instead of drawing, so the pixel array can be checked directly.
 */
package hu.miraria.guideathand_zsambek.bitmap;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import hu.miraria.guideathand_zsambek.R;

@RunWith(RobolectricTestRunner.class)
public class BitmapLoaderTest {

    @Test
    public void loadsScalesAndDraws() {
        Bitmap source = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 40x20 image of one colour, so every pixel after scaling is still opaque red, ffff0000.
        source.compress(Bitmap.CompressFormat.PNG, 100, png);

        PixelBitmap bitmap = BitmapLoader.loadStream(new ByteArrayInputStream(png.toByteArray()));
        // Halving gives 40*0.5 = 20 wide and 20*0.5 = 10 high.
        PixelBitmap half = bitmap.scale(0.5f);
        assertEquals(20, half.getWidth());
        assertEquals(10, half.getHeight());

        final List<String> drawn = new ArrayList<String>();
        // Only the int-array drawBitmap overload is recorded. The expected string shows that draw
        // uses it once, with the whole bitmap at the given x and y.
        half.draw(new Canvas() {
            @Override
            public void drawBitmap(int[] colors, int offset, int stride, float x, float y,
                    int width, int height, boolean hasAlpha, Paint paint) {
                drawn.add(width + "x" + height + " at " + x + "," + y + " #" + Integer.toHexString(colors[0]));
            }
        }, 5, 6, null);
        assertEquals("[20x10 at 5.0,6.0 #ffff0000]", drawn.toString());
    }

    /** Native graphics: there, as on a device, scaling to the same size gives the same bitmap. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void loadsResourceAtDefaultDensity() {
        PixelBitmap icon = BitmapLoader.loadScaledResource(
                RuntimeEnvironment.getApplication().getResources(), R.drawable.notify);
        assertEquals(32, icon.getWidth());
        assertEquals(32, icon.getHeight());
        // Pixels are row-major with width 32, so index 16*32+16 = 528 is the pixel at row 16,
        // column 16.
        assertEquals(0xff1e64c8, icon.getPixels()[16 * 32 + 16]);

        PixelBitmap same = icon.scale(1f);
        assertEquals(32, same.getHeight());
        assertEquals(0xff1e64c8, same.getPixels()[16 * 32 + 16]);
    }
}
