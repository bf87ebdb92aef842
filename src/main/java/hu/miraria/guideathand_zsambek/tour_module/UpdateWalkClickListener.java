/*
 * Answers the walk update question by starting DownloadActivity. It passes the walk's request
 * parameters, TourViewActivity as the target screen class and the current tour as an extra.
 */
package hu.miraria.guideathand_zsambek.tour_module;

import android.content.DialogInterface;

import hu.miraria.guideathand_zsambek.application.GuideAtHandApplication;
import hu.miraria.guideathand_zsambek.download_module.DownloadActivity;
import hu.miraria.guideathand_zsambek.language_module.LanguageService;
import hu.miraria.guideathand_zsambek.tour_module.model.Tour;

import java.io.Serializable;
import java.util.HashMap;

/**
 * The "yes" of the walk update question: downloads the walk again over its files and shows it.
 */
final class UpdateWalkClickListener implements DialogInterface.OnClickListener {
    final TourViewActivity activity;

    UpdateWalkClickListener(TourViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The tour is read back from the intent this view was opened with, so that intent must
        // carry a "tour" extra.
        Tour tour = (Tour) activity.getIntent().getExtras().get("tour");
        HashMap<String, String> params = new HashMap<>();
        // The request names the event, the current language and the walk's id.
        params.put("event", "walk");
        params.put("lang", GuideAtHandApplication.getInstance().getService(LanguageService.class).getLanguage());
        params.put("walk_id", tour.getId());
        HashMap<String, Serializable> extras = new HashMap<>();
        extras.put("tour", tour);
        DownloadActivity.start(activity, TourViewActivity.class, params, extras, false, 0, true, true);
    }
}
