/*
 * Lists events in a ListView in one of three ways chosen by the intent: the events held at one
 * place, a flat list of every event in the parent category's subcategories, or a grouped list
 * built on a background thread by PoiListBuilder. searchText, sortByTitle and nonGrouped are
 * package-visible and handed, with the activity, to the search and reset listeners and the
 * builder. Every change goes through refreshList, which rebuilds the rows from scratch.
 */
package hu.miraria.guideathand_zsambek.poi_module;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import hu.miraria.guideathand_zsambek.GAHActivity;
import hu.miraria.guideathand_zsambek.R;
import hu.miraria.guideathand_zsambek.application.GuideAtHandApplication;
import hu.miraria.guideathand_zsambek.language_module.LanguageService;
import hu.miraria.guideathand_zsambek.poi_module.model.ExtraPOI;
import hu.miraria.guideathand_zsambek.poi_module.model.PoiCategory;
import hu.miraria.guideathand_zsambek.utils.ActionBarHelper;
import hu.miraria.guideathand_zsambek.utils.ListAdapter2;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The events under the "parent_category" extra (default: the event category). Grouped (the extra
 * "non_grouped" = 1, as the reset keeps it) they are listed under their categories, built in the
 * background by {@link PoiListBuilder}; otherwise in one flat list. Mode 2 lists the "poi" extra
 * itself and the events held at it ("placeId": the place). Search and sort by title apply to all.
 */
public class EventListActivity extends GAHActivity {
    /** Orders titles by the rules of the current language. */
    static final Collator titleComparator = Collator.getInstance();

    /**
     * Created with the activity on the main thread, so it posts to the main looper.
     */
    final Handler handler = new Handler();
    int parentCategory;
    boolean nonGrouped;
    boolean sortByTitle;
    /** The normalized search text; "" shows every event. */
    String searchText = "";
    LanguageService languageService;
    private PoiService poiService;

    @Override
    protected void setUpViews() {
        setContentView(R.layout.eventlist);
        ActionBarHelper.setUp(this);
        GuideAtHandApplication app = GuideAtHandApplication.getInstance();
        poiService = app.getService(PoiService.class);
        languageService = app.getService(LanguageService.class);
        parentCategory = getIntent().getIntExtra("parent_category", 0);
        // A missing or zero extra falls back to the event category.
        if (parentCategory == 0) {
            parentCategory = PoiCategory.EVENT;
        }
        // Only the value 1 selects the grouped path; a missing extra reads as 0 and gives the flat
        // list.
        nonGrouped = getIntent().getIntExtra("non_grouped", 0) != 1;
        findViewById(R.eventlist.search).setOnKeyListener(new SearchKeyListener(this));
        ((TextView) findViewById(R.eventlist.reset)).setText(languageService.getString("Reset"));
        findViewById(R.eventlist.reset).setOnClickListener(new ResetClickListener(this));
        ((TextView) findViewById(R.eventlist.sort)).setText(languageService.getString("SortByTitle"));
        // Flipping the flag rebuilds the list at once, so a second tap restores the data order.
        findViewById(R.eventlist.sort).setOnClickListener(view -> {
            sortByTitle = !sortByTitle;
            refreshList();
        });
    }

    @Override
    protected void onLoadData() {
        refreshList();
    }

    /**
     * Lists the events that match {@link #searchText}.
     */
    void refreshList() {
        Intent intent = getIntent();
        List<PoiListEntry> entries = new ArrayList<PoiListEntry>();
        // Mode 2 takes priority over the grouping flag, and needs the "poi" extra.
        if (intent.getIntExtra("mode", 0) == 2) {
            ExtraPOI place = (ExtraPOI) intent.getSerializableExtra("poi");
            for (ExtraPOI event : place.getEvents()) {
                addEntry(entries, event, intent.getIntExtra("placeId", 0), place.getName());
            }
            sort(entries);
            // The place is inserted after sorting and skips the search filter, so it always stays
            // the first row.
            entries.add(0, new SimplePoiEntry(this, place));
            // The click listener gets this same list, whose first entry is the place.
            showEntries(entries, new EventItemClickListener(this, entries), languageService.getString("NoResults"));
        } else if (nonGrouped) {
            // Each POI carries its category's title; with sorting off, the rows follow category
            // and data order.
            for (PoiCategory category : poiService.getCategories(parentCategory)) {
                for (ExtraPOI poi : category.pois) {
                    addEntry(entries, poi, 0, category.title);
                }
            }
            sort(entries);
            // Shown without a listener first, because the item listener needs the adapter that
            // showEntries creates.
            ListAdapter2 adapter = showEntries(entries, null, languageService.getString("NoResults"));
            ((ListView) findViewById(R.eventlist.list)).setOnItemClickListener(new EventPoiItemClickListener(this, adapter));
        } else {
            // Each refresh in grouped mode starts a new thread, and the builder gets the activity
            // and both services.
            new Thread(new PoiListBuilder(this, poiService, languageService)).start();
        }
    }

    private void addEntry(List<PoiListEntry> entries, ExtraPOI poi, int placeId, String categoryTitle) {
        // String.contains("") is true, so the empty search text keeps every event.
        if (poi.getSearchText().contains(searchText)) {
            entries.add(new PoiEntry(this, poi, placeId, categoryTitle));
        }
    }

    private void sort(List<PoiListEntry> entries) {
        if (sortByTitle) {
            // The sort is stable, so titles the collator ranks equal keep their previous order.
            Collections.sort(entries, new TitleComparator(this));
        }
    }

    /**
     * Shows the rows; the empty text shows when there are none.
     */
    final ListAdapter2 showEntries(List<PoiListEntry> entries, AdapterView.OnItemClickListener listener, String emptyText) {
        ListView list = (ListView) findViewById(R.eventlist.list);
        ListAdapter2 adapter = new ListAdapter2(entries);
        list.setAdapter(adapter);
        // A null listener clears the one set by an earlier refresh.
        list.setOnItemClickListener(listener);
        TextView empty = (TextView) findViewById(R.eventlist.empty);
        empty.setText(emptyText);
        // The empty text shows only when no row remains, e.g. after a search that matches nothing.
        empty.setVisibility(entries.isEmpty() ? View.VISIBLE : View.GONE);
        return adapter;
    }
}
