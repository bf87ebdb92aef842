/*
 * Connects the buttons of a screen's share panel to Android intents. The send buttons and the
 * message button get text to share, and the location button gets a geo: URI for a maps app. Each
 * setUp method builds its intent at once, and wire attaches a listener that opens the system
 * chooser for that intent on a tap. Buttons missing from the layout are skipped, and init only
 * localizes the panel's title.
 */
package hu.miraria.guideathand_zsambek.utils;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import hu.miraria.guideathand_zsambek.R;
import hu.miraria.guideathand_zsambek.application.GuideAtHandApplication;
import hu.miraria.guideathand_zsambek.language_module.LanguageService;

import java.io.File;

/**
 * Wires the buttons of a screen's share panel (layout share_panel): each one, when the screen has
 * it, offers the system's share choice for a text, or shows a place on a map.
 */
public final class ShareHelper {

    private ShareHelper() {
    }

    /**
     * Gives the panel its title.
     */
    public static void init(Activity activity) {
        TextView title = (TextView) activity.findViewById(R.share_panel.share_title);
        if (title != null) {
            title.setText(GuideAtHandApplication.getInstance().getService(LanguageService.class)
                    .getString("ShareIt"));
        }
    }

    /**
     * The Facebook button shares a link: the name as subject, the caption and the link as text.
     *
     * @param picture an image file to attach, or null
     */
    public static void setUpFacebookShare(Activity activity, String caption, String name,
            String link, String picture) {
        // The caption and the link are joined into one text, with the link on its own second line.
        wire(activity, R.share_panel.facebook_button,
                send(name, caption + "\n" + link, picture));
    }

    /**
     * The message button offers the text for a short message.
     */
    public static void setUpMessageShare(Activity activity, String text) {
        // An smsto: URI without a number lets the messaging app ask for the recipient, and
        // sms_body carries the prefilled text.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        intent.putExtra("sms_body", text);
        wire(activity, R.share_panel.message_button, intent);
    }

    /**
     * The post button shares a text with a subject (mail, social networks ...).
     *
     * @param picture an image file to attach, or null
     */
    public static void setUpPostShare(Activity activity, String subject, String text,
            String picture) {
        wire(activity, R.share_panel.post_button, send(subject, text, picture));
    }

    /**
     * The location button shows the place in a maps application.
     */
    public static void setUpLocation(Activity activity, Location location) {
        // Joins the coordinates in decimal degrees: latitude 47.5 and longitude 18.7 give
        // "47.5,18.7". Repeating the point as q asks map apps to mark it, not only to centre on
        // it.
        String point = location.getLatitude() + "," + location.getLongitude();
        wire(activity, R.share_panel.location_button,
                new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + point + "?q=" + point)));
    }

    private static Intent send(String subject, String text, String picture) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        if (picture != null) {
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(picture)));
        }
        return intent;
    }

    /**
     * The intent is built once, when the button is wired, so every later tap shares the same
     * content.
     */
    private static void wire(Activity activity, int buttonId, Intent intent) {
        View button = activity.findViewById(buttonId);
        if (button != null) {
            button.setOnClickListener(new ShareClickListener(activity, intent));
        }
    }

    private static final class ShareClickListener implements View.OnClickListener {
        private final Activity activity;
        private final Intent intent;

        ShareClickListener(Activity activity, Intent intent) {
            this.activity = activity;
            this.intent = intent;
        }

        @Override
        public void onClick(View view) {
            // A null title leaves the chooser's heading to the system. The chooser appears even
            // when a default app is set for the action.
            activity.startActivity(Intent.createChooser(intent, null));
        }
    }
}
