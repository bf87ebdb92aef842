package hu.miraria.guideathand_zsambek.panorama3d_module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;

import hu.miraria.guideathand_zsambek.R;
import hu.miraria.guideathand_zsambek.TestContent;
import hu.miraria.guideathand_zsambek.application.AppConstants;
import hu.miraria.guideathand_zsambek.application.GuideAtHandApplication;
import hu.miraria.guideathand_zsambek.poi_module.POIViewActivity;
import hu.miraria.guideathand_zsambek.poi_module.PoiService;
import hu.miraria.guideathand_zsambek.poi_module.model.ExtraPOI;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Panorama3dTest {

    private final List<String> calls = new ArrayList<String>();

    /** A GL that records texture uploads and draws; it has a 480x800 viewport and 4 px textures. */
    private final GL11 gl = (GL11) Proxy.newProxyInstance(GL11.class.getClassLoader(),
            new Class<?>[] {GL11.class}, (proxy, method, args) -> {
                String name = method.getName();
                if (name.equals("glGenTextures")) {
                    for (int i = 0; i < (Integer) args[0]; i++) {
                        ((int[]) args[1])[i] = i + 1;
                    }
                } else if (name.equals("glGetIntegerv")) {
                    int[] out = (int[]) args[1];
                    if ((Integer) args[0] == GL10.GL_MAX_TEXTURE_SIZE) {
                        out[0] = 4;
                    } else {
                        out[2] = 480;
                        out[3] = 800;
                    }
                } else if (name.equals("glCompressedTexImage2D")) {
                    calls.add("level " + args[1] + " " + args[3] + "x" + args[4] + " format "
                            + args[2] + " " + args[6] + " bytes of " + ((ByteBuffer) args[7]).get(0));
                } else if (name.equals("glBindTexture") || name.equals("glDrawArrays")) {
                    calls.add(name + " " + args[1]);
                }
                return null;
            });

    private Panorama3dActivity open(String json) throws Exception {
        TestContent.install("{\"categories\":[{\"id\":5,\"parent\":0,\"name\":\"Sights\"}],\"pois\":["
                + "{\"id\":10,\"category\":5,\"name\":\"Square\",\"folder\":\"p10\",\"panorama\":\"pano\"},"
                + "{\"id\":11,\"category\":5,\"name\":\"Church\"}]}");
        File dir = new File(AppConstants.getFilePath("p10/panorama3d/pano"));
        dir.mkdirs();
        Files.write(new File(dir, "panorama.json").toPath(), json.getBytes("UTF-8"));
        for (int face = 0; face < 6; face++) {
            Files.write(new File(dir, "face" + face + ".ktx").toPath(), ktx(face));
        }
        ExtraPOI poi = GuideAtHandApplication.getInstance().getService(PoiService.class).getPoi(10);
        return Robolectric.buildActivity(Panorama3dActivity.class,
                new Intent().putExtra("poi", poi)).setup().get();
    }

    /** An 8x4 ETC1 KTX file with 3 mip levels; level l holds 5 + l bytes of value face * 10 + l. */
    private static byte[] ktx(int face) {
        ByteBuffer b = ByteBuffer.allocate(200).order(ByteOrder.LITTLE_ENDIAN);
        b.put(new byte[] {(byte) 0xAB, 'K', 'T', 'X', ' ', '1', '1', (byte) 0xBB, '\r', '\n', 0x1A, '\n'});
        for (int v : new int[] {0x04030201, 0, 1, 0, 0x8D64, 0x1907, 8, 4, 0, 0, 1, 3, 4, 0}) {
            b.putInt(v);
        }
        for (int level = 0; level < 3; level++) {
            b.putInt(5 + level);
            for (int i = 0; i < 8; i++) {
                b.put((byte) (i < 5 + level ? face * 10 + level : 0));
            }
        }
        return java.util.Arrays.copyOf(b.array(), b.position());
    }

    private static String poiIdOfNext(Panorama3dActivity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(POIViewActivity.class.getName(), next.getComponent().getClassName());
        return "" + ((ExtraPOI) next.getSerializableExtra("poi")).getId();
    }

    @Test
    public void drawsTheKtxCubeAndOpensTheTappedHotspot() throws Exception {
        Panorama3dActivity activity = open("{\"fileNamePrefix\":\"face\",\"hotspotDataArr\":"
                + "[{\"v\":0,\"h\":0,\"userDefinedTargetPanoramaID\":11}]}");
        PanoramaRenderer renderer = activity.renderer;
        renderer.onSurfaceCreated(gl, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.progressDialog.isShowing());
        // level 0 (8 px wide) is past the 4 px limit; levels 1 and 2 are read past their padding
        assertEquals("[level 1 4x2 format 36196 6 bytes of 1, level 2 2x1 format 36196 7 bytes of 2]",
                calls.subList(1, 3).toString());
        assertEquals("level 2 2x1 format 36196 7 bytes of 52", calls.get(17));

        calls.clear();
        renderer.onSurfaceChanged(gl, 480, 800);
        renderer.onDrawFrame(gl);
        assertEquals(12, calls.size());
        assertEquals("[glBindTexture 6, glDrawArrays 20]", calls.subList(10, 12).toString());

        renderer.setTouchPosition(240, 400);
        renderer.onDrawFrame(gl);
        assertEquals("11", poiIdOfNext(activity));
        activity.findViewById(R.panorama3d.info).performClick();
        assertEquals("10", poiIdOfNext(activity));
    }

    @Test
    public void dragTurnsWithinThePitchLimitAndZoomStaysInItsLimits() throws Exception {
        Panorama3dActivity activity = open("{\"fileNamePrefix\":\"face\",\"hotspotDataArr\":[{\"v\":10,\"h\":20},"
                + "{\"v\":5},{\"v\":0,\"h\":0}]}");
        // the entry without "h" ends the list
        assertEquals(1, activity.hotspots.size());
        assertEquals(20, activity.hotspots.get(0).yaw, 0);

        PanoramaView view = (PanoramaView) ((ViewGroup) activity.findViewById(R.panorama3d.container)).getChildAt(0);
        PanoramaRenderer renderer = activity.renderer;
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 145, 145, 0));
        assertEquals(-4.48f, renderer.getYaw(), 0.001f);
        assertEquals(-4.48f, renderer.getPitch(), 0.001f);
        view.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 145, 2000, 0));
        assertEquals(-4.48f, renderer.getPitch(), 0.001f);

        renderer.setFov(4);
        renderer.setFov(121);
        assertEquals(80, renderer.getFov(), 0);
        renderer.setFov(120);
        assertEquals(120, renderer.getFov(), 0);
    }
}
