/*
 * Hands a finished list of event rows to the builder's event list screen. With the rows it passes
 * a click listener built over those same rows and the translated text for an empty list.
 */
package hu.miraria.guideathand_zsambek.poi_module;

import hu.miraria.guideathand_zsambek.language_module.LanguageService;

import java.util.List;

/** Shows the rows that a {@link PoiListBuilder} made, on the screen's thread. */
final class ListUpdater implements Runnable {
    final PoiListBuilder builder;
    private final List<PoiListEntry> entries;
    private final LanguageService translator;

    ListUpdater(PoiListBuilder builder, List<PoiListEntry> entries, LanguageService translator) {
        this.builder = builder;
        this.entries = entries;
        this.translator = translator;
    }

    @Override
    public void run() {
        EventListActivity activity = builder.activity;
        // The click listener gets the same entries list that is shown, so a clicked position maps
        // to the row at that position.
        activity.showEntries(entries, new EventItemClickListener(activity, entries),
                translator.getString("NoResults"));
    }
}
