/*
 * Builds the grouped rows of the event list and posts them through the activity's handler, which
 * applies them on the handler's thread. For each category under the activity's parent category, it
 * filters the POIs by the search text, optionally sorts them by title, and adds a header followed
 * by one row per POI. POIs with events become PoiChildEntry rows and the rest PoiEntry rows. A
 * category left with no POIs after filtering gets no header.
 */
package hu.miraria.guideathand_zsambek.poi_module;

import hu.miraria.guideathand_zsambek.language_module.LanguageService;
import hu.miraria.guideathand_zsambek.poi_module.model.ExtraPOI;
import hu.miraria.guideathand_zsambek.poi_module.model.PoiCategory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

final class PoiListBuilder implements Runnable {
    final EventListActivity activity;
    private final PoiService manager;
    private final LanguageService translator;

    PoiListBuilder(EventListActivity parent, PoiService manager, LanguageService translator) {
        this.activity = parent;
        this.manager = manager;
        this.translator = translator;
    }

    @Override
    public final void run() {
        ArrayList list = new ArrayList();
        Iterator iterator = manager.getCategories(activity.parentCategory).iterator();
        do {
            if (!iterator.hasNext()) {
                break;
            }
            PoiCategory category = (PoiCategory) iterator.next();
            List pois = category.pois;
            // An empty search text keeps the category's own list. Otherwise a POI matches when the
            // query is a substring of its search text, case-sensitive as indexOf is; for example,
            // query "ab" matches "cabin". SearchKeyListener normalizes the query before it is
            // stored here.
            if (!"".equals(activity.searchText)) {
                ArrayList<ExtraPOI> matching = new ArrayList();
                Iterator iterator1 = pois.iterator();
                do {
                    if (!iterator1.hasNext()) {
                        break;
                    }
                    ExtraPOI extra = (ExtraPOI) iterator1.next();
                    if (extra.getSearchText().indexOf(activity.searchText) >= 0) {
                        matching.add(extra);
                    }
                } while (true);
                pois = matching;
            }
            if (pois.size() != 0) {
                if (activity.sortByTitle) {
                    // When there is no search, pois is category.pois itself, so the sort reorders
                    // the category's stored list in place.
                    Collections.sort(pois, new PoiSorter(this));
                }
                list.add(new CategoryHeaderEntry(activity, category.title));
                Iterator iterator2 = pois.iterator();
                do {
                    if (!iterator2.hasNext()) {
                        break;
                    }
                    ExtraPOI extra = (ExtraPOI) iterator2.next();
                    if (extra.getEvents().size() > 0) {
                        list.add(new PoiChildEntry(activity, extra, 0, category.title));
                    } else {
                        list.add(new PoiEntry(activity, extra, 0, category.title));
                    }
                } while (true);
            }
        } while (true);
        // The whole list is finished before it is posted. searchText and sortByTitle are read when
        // run executes, not when the builder is created.
        activity.handler.post(new ListUpdater(this, list, translator));
    }
}
