/*
 * A Robolectric run that prints the app's screens as text. It can first seed the data directory
 * from a folder. It then launches SplashActivity and prints its title, the loaded URL and the
 * start page reduced to text. Given a link, it feeds the link to the WebView client and prints the
 * visible text of the activity that link starts. Device sets the Android id before the
 * application's own start-up runs.
 */
package hu.miraria.guideathand_zsambek;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import hu.miraria.guideathand_zsambek.application.AppConstants;
import hu.miraria.guideathand_zsambek.application.GuideAtHandApplication;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Starts the app under Robolectric from its launcher and prints what the start screen shows; with
 * -Dopen=guideathand://... it follows that link of the start page and prints the screen it opens;
 * -Ddata=FOLDER copies that folder's content (content.json, tourdata, ...) into the app's data
 * directory first.
 * Not part of the test suite: run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartApp.Device.class)
public class StartApp {

    /** The app on a device, which has its Android id before the app starts. */
    public static class Device extends GuideAtHandApplication {
        @Override
        public void onCreate() {
            // Must come before super.onCreate, so anything the application reads while starting
            // already finds an id.
            Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "5a1e0f3c9b7d2e41");
            super.onCreate();
        }
    }

    @Test
    public void start() throws Exception {
        if (System.getProperty("data") != null) {
            Path from = Paths.get(System.getProperty("data"));
            // Files.walk yields the folder itself and everything below it; the cast turns its
            // iterator into an Iterable for the for-each loop.
            for (Path file : (Iterable<Path>) Files.walk(from)::iterator) {
                // Keeps the relative layout, so FOLDER/tourdata/x.json goes to
                // DATA_DIR/tourdata/x.json.
                Path to = Paths.get(AppConstants.DATA_DIR).resolve(from.relativize(file).toString());
                // Directories are skipped here; createDirectories makes the folders each copied
                // file needs.
                if (Files.isRegularFile(file)) {
                    Files.createDirectories(to.getParent());
                    Files.copy(file, to, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        WebView webView = SplashActivityTest.webViewOf(splash);
        String url = shadowOf(webView).getLastLoadedUrl();
        System.out.println("== " + splash.getTitle() + ": " + url);
        String page = new Scanner(splash.getAssets().open(url.substring(22)), "UTF-8")
                .useDelimiter("\\A").next();
        // Removes the head, rewrites each link as "text [href]", strips the remaining tags and
        // collapses blank lines.
        System.out.println(page.replaceAll("(?s)<head>.*</head>", "")
                .replaceAll("<a href=\"([^\"]*)\">([^<]*)</a>", "$2 [$1]")
                .replaceAll("<[^>]*>", "").replaceAll("\\n\\s*\\n", "\n").trim());
        String link = System.getProperty("open");
        if (link != null) {
            shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link);
            Intent next = shadowOf(splash).getNextStartedActivity();
            // Stops when the link started nothing or started an intent with no explicit component,
            // such as one meant for another app.
            if (next == null || next.getComponent() == null) {
                System.out.println("== " + link + " opens no screen of the app: " + next);
                return;
            }
            Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(screen, next).setup().get();
            System.out.println("== " + screen.getSimpleName() + ": " + activity.getTitle());
            print(activity.getWindow().getDecorView(), "");
        }
    }

    private static void print(View view, String indent) {
        // A hidden or gone view is skipped together with its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        // List rows are not children before layout, so each row is built from the adapter and
        // printed, indented with "- ".
        if (view instanceof ListView) {
            ListView list = (ListView) view;
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                print(list.getAdapter().getView(i, null, list), indent + "- ");
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
