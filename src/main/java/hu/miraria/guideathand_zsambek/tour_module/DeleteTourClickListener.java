/*
 * Deletes a downloaded tour in two steps. A tap on the view opens a confirmation dialog, and the
 * dialog's positive button calls back into this same object. The negative button has no listener
 * and only dismisses the dialog. Deletion removes the files recursively and then restarts the
 * activity with its own intent.
 */
package hu.miraria.guideathand_zsambek.tour_module;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import hu.miraria.guideathand_zsambek.application.AppConstants;
import hu.miraria.guideathand_zsambek.application.AppSettings;
import hu.miraria.guideathand_zsambek.language_module.LanguageService;
import hu.miraria.guideathand_zsambek.tour_module.model.Tour;

import java.io.File;

/**
 * Asks whether to delete the downloaded tour; "yes" deletes its files (its folder in the tour
 * directory and its descriptor) and opens the view again, now with the download menu.
 */
final class DeleteTourClickListener implements View.OnClickListener, DialogInterface.OnClickListener {
    final TourViewActivity activity;
    private final LanguageService languageService;
    private final Tour tour;
    private final AppSettings settings;

    DeleteTourClickListener(TourViewActivity activity, LanguageService languageService, Tour tour, AppSettings settings) {
        this.activity = activity;
        this.languageService = languageService;
        this.tour = tour;
        this.settings = settings;
    }

    @Override
    public final void onClick(View v) {
        new AlertDialog.Builder(activity)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setMessage(languageService.getString("DeleteWalkQuestion"))
                .setNegativeButton(languageService.getString("MapAlertNo"), null)
                .setPositiveButton(languageService.getString("MapAlertYes"), this)
                .show();
    }

    /**
     * Runs only for the positive button, the only one registered with this listener, so which is
     * not checked.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        delete(new File(AppConstants.tourDirectory + "/" + tour.getId()));
        delete(new File(languageService.getFilePath("tour_" + tour.getId())));
        // Finishing and then starting the same intent rebuilds the screen from scratch, so the new
        // screen reflects the files now gone.
        activity.finish();
        activity.startActivity(activity.getIntent());
    }

    /**
     * Works depth first, because File.delete fails on a non-empty directory. For a plain file or a
     * missing path, listFiles gives null and only the final delete runs. Its boolean result is
     * ignored.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
