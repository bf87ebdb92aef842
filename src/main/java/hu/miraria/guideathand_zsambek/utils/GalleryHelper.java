/*
 * Fills a screen's GAHGallery with an adapter, either at once or after a Loader builds it on a
 * background thread. Every started load is registered in the shared running set. When a load
 * finishes, it removes itself on the UI thread and installs its adapter only if it was still
 * registered. This way stopAll and reset drop the results of loads started earlier.
 */
package hu.miraria.guideathand_zsambek.utils;

import android.app.Activity;
import android.widget.SpinnerAdapter;

import hu.miraria.guideathand_zsambek.R;
import hu.miraria.guideathand_zsambek.views.GAHGallery;

import java.util.HashSet;
import java.util.Set;

/**
 * Fills a screen's picture strip (slider/gallery), at once or from a loader that reads the
 * pictures off the UI thread.
 */
public class GalleryHelper {

    /** Makes the adapter of a gallery; {@link #load()} runs off the UI thread. */
    public interface Loader {
        SpinnerAdapter load();
    }

    /** The loads whose adapters are still to be put in their galleries. */
    private static final Set<Thread> running = new HashSet<Thread>();

    /**
     * Puts the adapter in the activity's gallery.
     */
    public void setUp(Activity activity, SpinnerAdapter adapter) {
        ((GAHGallery) activity.findViewById(R.slider.gallery)).setAdapter(adapter);
    }

    /**
     * Runs the loader on a thread of its own, then puts its adapter in the activity's gallery on
     * the UI thread, unless the loads were stopped in the meantime.
     */
    public void load(Activity activity, Loader loader) {
        Thread thread = new Thread(new LoadTask(this, activity, loader), "gallery loader");
        // The thread is registered before it starts, so a finished load always finds itself in the
        // set unless a stop came in between.
        synchronized (running) {
            running.add(thread);
        }
        thread.start();
    }

    /**
     * Stops the running loads: their adapters are not put in the galleries.
     */
    public static void stopAll() {
        synchronized (running) {
            for (Thread thread : running) {
                // interrupt only sets the thread's flag, and a loader that ignores it runs to the
                // end. Clearing the set below is what makes its result be dropped.
                thread.interrupt();
            }
            running.clear();
        }
    }

    /**
     * Called when a screen with a gallery is left or comes back: the loads started before stop, so
     * only the screen's next gallery is filled.
     */
    public static void reset() {
        stopAll();
    }

    private static final class LoadTask implements Runnable {
        private final GalleryHelper helper;
        private final Activity activity;
        private final Loader loader;

        LoadTask(GalleryHelper helper, Activity activity, Loader loader) {
            this.helper = helper;
            this.activity = activity;
            this.loader = loader;
        }

        @Override
        public void run() {
            // Captured here because the Runnable below runs on the UI thread, where currentThread
            // would return the UI thread.
            final Thread thread = Thread.currentThread();
            final SpinnerAdapter adapter = loader.load();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    boolean wanted;
                    synchronized (running) {
                        // remove returns false when stopAll cleared the set in the meantime, so a
                        // stale adapter never reaches a newer screen's gallery.
                        wanted = running.remove(thread);
                    }
                    if (wanted) {
                        helper.setUp(activity, adapter);
                    }
                }
            });
        }
    }
}
