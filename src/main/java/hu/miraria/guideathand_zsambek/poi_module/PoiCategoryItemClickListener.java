/*
 * Decides what a tap on a category-list row opens. An event category that is not a group opens the
 * event list. A group, or a category with more than one POI, opens a nested category list. Any
 * other category is resolved to its first POI or event and opened directly, as is a row that
 * already holds a POI. Each new list screen gets the tapped category id and the events type given
 * at construction.
 */
package hu.miraria.guideathand_zsambek.poi_module;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import hu.miraria.guideathand_zsambek.poi_module.model.ExtraPOI;
import hu.miraria.guideathand_zsambek.poi_module.model.PoiCategory;
import hu.miraria.guideathand_zsambek.utils.ItemRenderer;

import java.util.Iterator;

final class PoiCategoryItemClickListener implements AdapterView.OnItemClickListener {
	final POICategoryListActivity activity;

	private final int eventsType;

	private final PoiService poiService;

	PoiCategoryItemClickListener(POICategoryListActivity activity, PoiService poiService, int eventsType) {
		this.activity = activity;
		this.poiService = poiService;
		this.eventsType = eventsType;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The renderer at the tapped position supplies the model object, so the position must
		// index the activity's item list.
		Object item = ((ItemRenderer) this.activity.items.get(position)).getItem();
		if ((item instanceof PoiCategory)) {
			if ((this.poiService.isEventCategory(((PoiCategory) item).getId())) && (!((PoiCategory) item).isGroup())) {
				Intent intent = new Intent(this.activity, EventListActivity.class);
				intent.putExtra("parent_category", ((PoiCategory) item).getId());
				intent.putExtra("events", this.eventsType);
				this.activity.startActivity(intent);
			} else if ((this.poiService.getPoiCount(((PoiCategory) item).getId()) > 1) || (((PoiCategory) item).isGroup())) {
				Intent intent = new Intent(this.activity, POICategoryListActivity.class);
				intent.putExtra("parent_category", ((PoiCategory) item).getId());
				intent.putExtra("events", this.eventsType);
				this.activity.startActivity(intent);
			} else {
				// Takes the first id of the category that resolves to a POI or an event.
				Iterator<Integer> iterator = ((PoiCategory) item).getPoiIds().iterator();
				// An empty id list leaves item as the category, and ids that all fail leave it
				// null; either way the check below opens nothing.
				do {
					if (!iterator.hasNext()) {
						break;
					}

					int poiId = iterator.next().intValue();
					item = this.poiService.getPoi(poiId);
					if (item == null) {
						item = this.poiService.findEvent(poiId);
					}
				} while (item == null);
			}
		}

		// Reached both by a POI row and by a category resolved above; opening is delegated to the
		// activity's static helper.
		if ((item instanceof ExtraPOI)) {
			POICategoryListActivity.openPoi((ExtraPOI) item, activity);
		}
	}
}
