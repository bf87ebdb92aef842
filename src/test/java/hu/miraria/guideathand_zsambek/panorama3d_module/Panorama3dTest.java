/*
 * Tests the cube panorama from the start page's link through rendering to hotspot taps. open
 * installs SAMPLE with POI 101 given a panorama folder, writes panorama.json with the hotspot list
 * and six KTX faces, and opens the activity through the page's goto_panorama link. The renderer is
 * driven by hand with gl, a proxy GL11 that answers texture and viewport queries and logs each
 * texture upload and draw into calls. bound remembers the last bound texture so each draw is
 * logged with it.
 */
package hu.miraria.guideathand_zsambek.panorama3d_module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import hu.miraria.guideathand_zsambek.R;
import hu.miraria.guideathand_zsambek.SplashActivity;
import hu.miraria.guideathand_zsambek.SplashActivityTest;
import hu.miraria.guideathand_zsambek.TestContent;
import hu.miraria.guideathand_zsambek.application.AppConstants;
import hu.miraria.guideathand_zsambek.poi_module.model.ExtraPOI;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Panorama3dTest {

    /**
     * Uploads are logged as level:WxH:format:size:first byte, and draws as first vertex@texture.
     */
    private final List<String> calls = new ArrayList<String>();
    /**
     * Texture id from the latest glBindTexture, attached to each draw.
     */
    private int bound;

    /** Records texture uploads and draws; a 480x800 viewport, textures up to 4 px. */
    private final GL11 gl = (GL11) Proxy.newProxyInstance(GL11.class.getClassLoader(),
            new Class<?>[] {GL11.class}, (proxy, method, a) -> {
                String name = method.getName();
                if (name.equals("glGenTextures")) {
                    // Texture names are handed out as 100, 101, and so on, in request order.
                    Arrays.setAll((int[]) a[1], i -> 100 + i);
                } else if (name.equals("glGetIntegerv")) {
                    // Any query other than the maximum texture size gets the viewport 0, 0, 480,
                    // 800.
                    int[] v = (Integer) a[0] == GL10.GL_MAX_TEXTURE_SIZE ? new int[] {4} : new int[] {0, 0, 480, 800};
                    // Writes from index 0, ignoring the offset argument.
                    System.arraycopy(v, 0, a[1], 0, v.length);
                } else if (name.equals("glCompressedTexImage2D")) {
                    calls.add(a[1] + ":" + a[3] + "x" + a[4] + ":" + a[2] + ":" + a[6] + ":" + ((ByteBuffer) a[7]).get(0));
                } else if (name.equals("glBindTexture")) {
                    bound = (Integer) a[1];
                } else if (name.equals("glDrawArrays")) {
                    calls.add(a[1] + "@" + bound);
                }
                // Every GL call returns null; only the calls above leave a trace.
                return null;
            });

    private Panorama3dActivity open(String hotspots) throws Exception {
        // Inserts folder and panorama before the first related key, which belongs to POI 101, so
        // its files go under p10/panorama3d/pano.
        TestContent.install(TestContent.SAMPLE.replaceFirst("\"related\"", "\"folder\":\"p10\",\"panorama\":\"pano\",\"related\""));
        File dir = new File(AppConstants.getFilePath("p10/panorama3d/pano"));
        dir.mkdirs();
        Files.write(new File(dir, "panorama.json").toPath(),
                ("{\"fileNamePrefix\":\"face\",\"hotspotDataArr\":" + hotspots + "}").getBytes("UTF-8"));
        for (int face = 0; face < 6; face++) {
            // Faces are named from fileNamePrefix and the face index: face0.ktx to face5.ktx.
            Files.write(new File(dir, "face" + face + ".ktx").toPath(), ktx(face));
        }
        // the page command opens the panorama of a known POI only
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        WebView page = SplashActivityTest.webViewOf(splash);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "guideathand://goto_panorama?id=999");
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "guideathand://goto_panorama?id=101");
        return Robolectric.buildActivity(Panorama3dActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
    }

    /** An 8x4 ETC1 KTX file, 3 mip levels; level l has 5 + l bytes of value face * 10 + l, then padding. */
    private static byte[] ktx(int face) {
        // 104 bytes is an upper bound; the array is cut to what was actually written.
        ByteBuffer b = ByteBuffer.allocate(104).order(ByteOrder.LITTLE_ENDIAN);
        b.put(new byte[] {(byte) 0xAB, 'K', 'T', 'X', ' ', '1', '1', (byte) 0xBB, '\r', '\n', 0x1A, '\n'});
        for (int v : new int[] {0x04030201, 0, 1, 0, 0x8D64, 0x1907, 8, 4, 0, 0, 1, 3, 4, 0}) {
            b.putInt(v);
        }
        for (int level = 0; level < 3; level++) {
            // Each level is a size field followed by 8 bytes, so its 5, 6 or 7 data bytes are
            // followed by zero padding up to 8.
            b.putInt(5 + level);
            for (int i = 0; i < 8; i++) {
                b.put((byte) (i < 5 + level ? face * 10 + level : 0));
            }
        }
        return Arrays.copyOf(b.array(), b.position());
    }

    private static int poiOfNext(Panorama3dActivity activity) {
        // Takes the POI of the next started activity; each call checks one launch.
        return ((ExtraPOI) shadowOf(activity).getNextStartedActivity().getSerializableExtra("poi")).getId();
    }

    @Test
    public void drawsTheKtxCubeAndOpensTheTappedHotspot() throws Exception {
        Panorama3dActivity activity = open("[{'v':0,'h':0,'userDefinedTargetPanoramaID':103}]".replace('\'', '"'));
        PanoramaRenderer renderer = activity.renderer;
        renderer.onSurfaceCreated(gl, null);
        // Idling the main looper lets the activity react to the surface being created, here by
        // hiding the progress dialog.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.progressDialog.isShowing());
        // level 0 (8 px) is past the 4 px limit, so the 4 px level is level 0; each level is read past its padding
        assertEquals("[0:4x2:36196:6:1, 1:2x1:36196:7:2]", calls.subList(0, 2).toString());
        // Twelve uploads, two per face. Entry 11 is face 5's last one, with first byte 5*10+2 =
        // 52.
        assertEquals("1:2x1:36196:7:52", calls.get(11));

        calls.clear();
        renderer.onSurfaceChanged(gl, 480, 800);
        renderer.onDrawFrame(gl);
        // Six draws of four vertices each, one per face, each on its own texture from 100 to 105.
        assertEquals("[0@100, 4@101, 8@102, 12@103, 16@104, 20@105]", calls.toString());
        // The centre of the 480x800 viewport. With yaw and pitch at 0, it meets the hotspot at v
        // 0, h 0, whose target POI 103 is opened on the next frame.
        renderer.setTouchPosition(240, 400);
        renderer.onDrawFrame(gl);
        assertEquals(103, poiOfNext(activity));
        // The info button opens the POI the panorama belongs to.
        activity.findViewById(R.panorama3d.info).performClick();
        assertEquals(101, poiOfNext(activity));
    }

    @Test
    public void malformedHotspotEndsTheListAndTurnsStayWithinLimits() throws Exception {
        Panorama3dActivity activity = open("[{'v':10,'h':20},{'v':5},{'v':0,'h':0}]".replace('\'', '"'));
        // The second hotspot lacks h, so reading stops there and the third is never reached.
        assertEquals(1, activity.hotspots.size());

        PanoramaView view = (PanoramaView) ((ViewGroup) activity.findViewById(R.panorama3d.container)).getChildAt(0);
        PanoramaRenderer renderer = activity.renderer;
        // a 45 px drag at fov 80 turns 4.48 degrees; a pitch past 90 is dropped
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 145, 145, 0));
        assertEquals(-4.48f, renderer.getYaw(), 0.001f);
        assertEquals(-4.48f, renderer.getPitch(), 0.001f);
        // This 1855 px move would push pitch past 90 degrees, so pitch keeps its old value.
        view.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 145, 2000, 0));
        assertEquals(-4.48f, renderer.getPitch(), 0.001f);

        renderer.setFov(4);
        renderer.setFov(121);
        // 4 and 121 are both refused, leaving the starting 80; 120 is still accepted.
        assertEquals(80, renderer.getFov(), 0);
        renderer.setFov(120);
        assertEquals(120, renderer.getFov(), 0);
    }
}
