/*
 * Toggles a reminder for the shown POI, updates the reminder title colour and icon to match the
 * new state, and confirms with a dialog. Removing a reminder sets a fixed title colour and the
 * plain icon. Adding one sets the enabled icon and the activity's highlight colour, or a fixed
 * fallback when that colour is 0, and the dialog shows the new reminder's opening text.
 */
package hu.miraria.guideathand_zsambek.poi_module;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import hu.miraria.guideathand_zsambek.R;
import hu.miraria.guideathand_zsambek.language_module.LanguageService;
import hu.miraria.guideathand_zsambek.poi_module.model.ExtraPOI;
import hu.miraria.guideathand_zsambek.poi_module.model.POI;

final class ReminderClickListener
        implements View.OnClickListener {
    final POIViewActivity activity;
    private final PoiService manager;
    private final POI poi;
    private final TextView titleView;
    private final ImageView iconView;
    private final LanguageService translator;
    private final ExtraPOI extraPoi;

    ReminderClickListener(POIViewActivity parent, PoiService manager, POI poi, TextView titleView, ImageView iconView,
                          LanguageService translator, ExtraPOI extraPoi) {
        this.activity = parent;
        this.manager = manager;
        this.poi = poi;
        this.titleView = titleView;
        this.iconView = iconView;
        this.translator = translator;
        this.extraPoi = extraPoi;
    }

    @Override
    public final void onClick(View v) {
        // hasReminder and removeReminder take poi, while addReminder takes extraPoi. The caller
        // passes the two separately.
        if (manager.hasReminder(poi)) {
            manager.removeReminder(poi);
            titleView.setTextColor(0xFFE8E9EA);
            iconView.setImageResource(R.drawable.reminder);
            (new AlertDialog.Builder(activity)).setIcon(android.R.drawable.ic_dialog_alert).setMessage(translator.getString("RemainderDeleted")).setNeutralButton(translator.getString("Close"), null).show();
        } else {
            // The dialog message drops the "%1 " text from the translated string and puts the new
            // reminder's formatted opening text on a new line.
            Reminder reminder = manager.addReminder(extraPoi);
            iconView.setImageResource(R.drawable.reminder_enabled);
            if (activity.highlightColor != 0) {
                titleView.setTextColor(activity.highlightColor);
            } else {
                titleView.setTextColor(0xFFD6DF27);
            }
            (new AlertDialog.Builder(activity)).setIcon(android.R.drawable.ic_dialog_alert).setMessage(
                    translator.getString("RemainderInfo").replace("%1 ", "") + "\n"
                            + POIViewActivity.formatOpeningText(reminder))
                    .setNeutralButton(translator.getString("Close"), null).show();
        }
    }
}
