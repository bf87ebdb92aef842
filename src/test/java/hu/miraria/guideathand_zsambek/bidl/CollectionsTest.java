/*
 * Drives the collections screen and the collection download under Robolectric. Tests build
 * collection folders on disk through write and image, start CollectionsActivity and read the next
 * started intent to see which page or panorama a button opened. download waits for the dialog
 * CollectionDownloader shows when it is done, polling the main looper because that work runs off
 * the test thread. A StandInServer is made only in the download test and is stopped after each
 * test.
 */
package hu.miraria.guideathand_zsambek.bidl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hu.miraria.guideathand_zsambek.R;
import hu.miraria.guideathand_zsambek.application.AppConstants;
import hu.miraria.guideathand_zsambek.panorama_module.PanoramaActivity;
import hu.miraria.guideathand_zsambek.poi_module.model.POI;
import hu.miraria.guideathand_zsambek.poi_module.model.POIPicture;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CollectionsTest {

    /**
     * Null in tests that need no server; stopServer checks for that.
     */
    private StandInServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Creates missing parent folders, writes the text as UTF-8 and returns the file, so callers
     * can chain on it.
     */
    private static File write(String path, String text) throws Exception {
        File f = new File(AppConstants.getFilePath(path));
        f.getParentFile().mkdirs();
        return Files.write(f.toPath(), text.getBytes("UTF-8")).toFile();
    }

    private static void image(String path) throws Exception {
        // Creates an empty file first, which also makes the folders, then compresses an 8x8 bitmap
        // into it as a JPEG so the app finds a real, decodable image.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)
                .compress(Bitmap.CompressFormat.JPEG, 80, new FileOutputStream(write(path, "")));
    }

    private static String browserUrl(Activity activity) {
        // Takes the next started intent off the queue, so each call checks one launch. It fails
        // unless that launch targets BrowserActivity.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("hu.miraria.guideathand_zsambek.BrowserActivity", next.getComponent().getClassName());
        return next.getStringExtra("url");
    }

    @Test
    public void listsCollectionsAndOpensListAndPanorama() throws Exception {
        // nothing downloaded yet: an empty list
        assertEquals(0, ((ViewGroup) Robolectric.buildActivity(CollectionsActivity.class).setup().get()
                .findViewById(R.collections.content)).getChildCount());
        // Collection folders live under collections/<id>; every expected URL below is built from
        // this root.
        String root = AppConstants.getFilePath("collections/c1");
        write("collections/c1/collection_name.txt", "Paintings");
        write("collections/c1/page_12.html", "<h1>Madonna</h1>");
        image("collections/c1/images/12-view.jpg");
        image("festmenyfal.jpg");

        // A fresh activity, so the list is read again and now finds c1 with the name from its
        // collection_name.txt.
        CollectionsActivity activity = Robolectric.buildActivity(CollectionsActivity.class).setup().get();
        assertEquals("Paintings", ((TextView) activity.findViewById(R.collections_item.title)).getText().toString());
        activity.findViewById(R.collections_item.btn_list).performClick();
        assertEquals("file://" + root + "/index.html", browserUrl(activity));

        activity.findViewById(R.collections_item.btn_pano).performClick();
        // the pictures are made in the background, with the progress shown
        assertEquals(View.VISIBLE, activity.findViewById(R.collections.pi).getVisibility());
        Intent pano = null;
        // Polls up to 200 times at 25 ms, about five seconds, running queued main-thread work each
        // round until the panorama activity has been started.
        for (int i = 0; i < 200 && pano == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            pano = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(View.GONE, activity.findViewById(R.collections.pi).getVisibility());
        POIPicture picture = ((POI) pano.getSerializableExtra("poi")).getPictures().get(0);
        // The panorama picture is a new file in the collection's images folder, named after the
        // source image with a wall_ prefix: 12-view.jpg gives wall_12-view.jpg.
        assertEquals(root + "/images/wall_12-view.jpg", picture.getImagePath());
        assertTrue(new File(picture.getImagePath()).exists());

        PanoramaActivity panorama = Robolectric.buildActivity(PanoramaActivity.class, pano).setup().get();
        ViewGroup scroll = (ViewGroup) ((ViewGroup) panorama.findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup strip = (ViewGroup) scroll.getChildAt(0);
        assertEquals(1, strip.getChildCount());
        // The strip holds one entry for the one image. Tapping it opens the page with the same
        // number: page_12.html for 12-view.jpg.
        strip.getChildAt(0).performClick();
        assertEquals("file://" + root + "/page_12.html", browserUrl(panorama));
    }

    private static AlertDialog download(Activity activity, String url) throws Exception {
        // Clears earlier dialogs so the one returned belongs to this download. It returns null if
        // none appeared after up to 200 rounds of 50 ms.
        ShadowAlertDialog.reset();
        CollectionDownloader.startDownload(activity, url);
        for (int i = 0; i < 200 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void downloadsAndUnpacksAPackageThenOkCloses() throws Exception {
        server = StandInServer.start(0, new File(AppConstants.getFilePath("server"))).proxy();
        // The test expects this file to arrive as the collection's name once the download with
        // event bidl and walk_id c2 completes.
        server.put("packages/bidl_c2/collection_name.txt", "Maps");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // an id leading outside the collections is refused
        download(activity, "http://tourapp.example/download?event=bidl&walk_id=c2&id=../c2");
        // The traversal id would resolve to c2 beside the collections folder, and nothing may
        // appear there.
        assertFalse(new File(AppConstants.getFilePath("c2")).exists());

        AlertDialog dialog = download(activity, "http://tourapp.example/download?event=bidl&walk_id=c2&id=c2");
        File name = new File(AppConstants.getFilePath("collections/c2/collection_name.txt"));
        assertEquals("Maps", new String(Files.readAllBytes(name.toPath()), "UTF-8"));
        // The downloaded archive is unpacked and its temp.zip deleted, leaving only the package
        // files in collections/c2.
        assertFalse(new File(name.getParent(), "temp.zip").exists());
        // The neutral button of the finished dialog closes the calling activity once the main
        // looper runs.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
