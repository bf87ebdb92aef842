/*
 * Fills a row layout with one row per opening period of a set of events, sorted by start and
 * labelled with the event name and the period's first day. The events come either from one
 * ExtraPOI and the events held at it, or from all events of PoiService. A map from each period to
 * its event lets every row open the right event.
 */
package hu.miraria.guideathand_zsambek.poi_module;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import hu.miraria.guideathand_zsambek.GAHActivity;
import hu.miraria.guideathand_zsambek.R;
import hu.miraria.guideathand_zsambek.application.GuideAtHandApplication;
import hu.miraria.guideathand_zsambek.language_module.LanguageService;
import hu.miraria.guideathand_zsambek.poi_module.model.ExtraPOI;
import hu.miraria.guideathand_zsambek.poi_module.model.OpenIntervall;
import hu.miraria.guideathand_zsambek.utils.ActionBarHelper;
import hu.miraria.guideathand_zsambek.utils.DistanceFormatter;
import hu.miraria.guideathand_zsambek.utils.LayoutInflater;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The periods of the "poi" extra and of the events held at it (without it: of all events), by
 * date, each opening its event. Periods over before the "date" extra (default: now) are left out,
 * unless the calendar is the "secondary" timeline, which shows them all.
 */
public class EventCalendarActivity extends GAHActivity {
    private static final long DAY = 24 * 3600 * 1000L;

    /**
     * @return the first day of the period, e.g. "June 1."
     */
    static String dateText(OpenIntervall intervall) {
        // Uses the device's default time zone and calendar to pick the month and day of the start.
        Calendar start = Calendar.getInstance();
        start.setTime(intervall.getStart());
        return DistanceFormatter.monthName(start.get(Calendar.MONTH)) + " " + start.get(Calendar.DATE) + ".";
    }

    @Override
    protected void setUpViews() {
        setContentView(R.layout.poi_rows);
        ActionBarHelper.setUp(this);
        GuideAtHandApplication app = GuideAtHandApplication.getInstance();
        ExtraPOI poi = (ExtraPOI) getIntent().getSerializableExtra("poi");
        Date date = (Date) getIntent().getSerializableExtra("date");
        // The cut-off is one day before the chosen date: with the date at noon, a period that
        // ended 20 hours earlier is kept and one that ended 25 hours earlier is dropped. The
        // secondary timeline uses Long.MIN_VALUE, which keeps every period.
        long from = getIntent().getBooleanExtra("secondary", false) ? Long.MIN_VALUE
                : (date == null ? System.currentTimeMillis() : date.getTime()) - DAY;
        List<ExtraPOI> events = new ArrayList<ExtraPOI>();
        // Without a POI all events are listed and the title is the translated "Timeline"; with
        // one, the POI itself comes first, then its events, and its name is the title.
        if (poi == null) {
            events.addAll(app.getService(PoiService.class).getEvents());
        } else {
            events.add(poi);
            events.addAll(poi.getEvents());
        }
        ((TextView) findViewById(R.poi_rows.title)).setText(
                poi == null ? app.getService(LanguageService.class).getString("Timeline") : poi.getName());

        // Keyed by the period object, so each row finds the event whose periods it came from.
        final Map<OpenIntervall, ExtraPOI> eventOf = new HashMap<OpenIntervall, ExtraPOI>();
        List<OpenIntervall> periods = new ArrayList<OpenIntervall>();
        for (ExtraPOI event : events) {
            for (OpenIntervall intervall : event.getOpenIntervalls()) {
                // A period is kept by its end, so one that started long ago but is still running
                // stays.
                if (intervall.getEnd().getTime() >= from) {
                    periods.add(intervall);
                    eventOf.put(intervall, event);
                }
            }
        }
        // Collections.sort is stable, so periods with the same start keep the order of the events
        // and their periods.
        Collections.sort(periods, (first, second) -> first.getStart().compareTo(second.getStart()));
        LinearLayout rows = (LinearLayout) findViewById(R.poi_rows.rows);
        for (OpenIntervall intervall : periods) {
            View row = LayoutInflater.inflate(this, R.layout.eventlist_item);
            ((TextView) row.findViewById(R.eventlist_item.title)).setText(eventOf.get(intervall).getName());
            ((TextView) row.findViewById(R.eventlist_item.details)).setText(dateText(intervall));
            // The listener gets the event of this period, not the screen's POI.
            row.setOnClickListener(new EventPoiClickListener(this, eventOf.get(intervall)));
            rows.addView(row);
        }
    }
}
