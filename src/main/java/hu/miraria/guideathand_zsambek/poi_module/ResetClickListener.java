/*
 * Returns the event list to mode 0 by starting EventListActivity with FLAG_ACTIVITY_CLEAR_TOP,
 * then finishing the current activity.
 */
package hu.miraria.guideathand_zsambek.poi_module;

import android.content.Intent;
import android.view.View;

final class ResetClickListener
        implements View.OnClickListener {
    final EventListActivity activity;

    ResetClickListener(EventListActivity parent) {
        this.activity = parent;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(activity, EventListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("mode", 0);
        // non_grouped is added only when this list's nonGrouped is false, and parent_category only
        // when it is positive.
        if (!activity.nonGrouped) {
            intent.putExtra("non_grouped", 1);
        }
        if (activity.parentCategory > 0) {
            intent.putExtra("parent_category", activity.parentCategory);
        }
        activity.startActivity(intent);
        activity.finish();
    }
}
