/*
 * Template for every screen: onCreate runs setUpViews then onLoadData, so views exist before data
 * fills them; onResume runs onResumeActivity, which by default forwards to onResumeTasks;
 * onDestroy runs onCleanup before the platform teardown.
 */
package hu.miraria.guideathand_zsambek;

import android.app.Activity;
import android.os.Bundle;

import hu.miraria.guideathand_zsambek.utils.ImageLoader;

/**
 * The base of the app's screens. It calls the hooks of its subclasses: {@link #setUpViews()} and
 * {@link #onLoadData()} on create, {@link #onResumeActivity()} on resume, {@link #onCancel()} on
 * the back key and {@link #onCleanup()} on destroy.
 */
public abstract class GAHActivity extends Activity {

    /** Loads the bitmaps of the screen. */
    protected ImageLoader imageLoader = new ImageLoader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpViews();
        onLoadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        onResumeActivity();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the back key closes the screen only through
        // onCancel; an override that skips finish keeps the screen open.
        onCancel();
    }

    @Override
    protected void onDestroy() {
        // Cleanup comes before super.onDestroy, while the screen is still whole.
        onCleanup();
        super.onDestroy();
    }

    /** Sets the layout and the listeners. */
    protected void setUpViews() {
    }

    /** Fills the views with the data. */
    protected void onLoadData() {
    }

    /** Work to do each time the screen comes to the front. */
    protected void onResumeTasks() {
    }

    /**
     * Overriding this without calling super skips onResumeTasks.
     */
    public void onResumeActivity() {
        onResumeTasks();
    }

    /** The user went back. */
    public void onCancel() {
        finish();
    }

    /** The screen is to close. */
    public void onClose() {
        finish();
    }

    /** Releases what the screen holds. */
    protected void onCleanup() {
    }
}
