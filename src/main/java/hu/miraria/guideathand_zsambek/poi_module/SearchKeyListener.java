/*
 * Runs a search when Enter is pressed in the event list's search box. It hides the keyboard,
 * stores the normalized text as the activity's searchText, which PoiListBuilder filters by, and
 * refreshes the list.
 */
package hu.miraria.guideathand_zsambek.poi_module;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import hu.miraria.guideathand_zsambek.utils.DistanceFormatter;

final class SearchKeyListener
        implements View.OnKeyListener {
    final EventListActivity activity;

    SearchKeyListener(EventListActivity parent) {
        this.activity = parent;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the key-down of Enter is consumed. The key-up and all other keys return false, so
        // the edit text still handles them.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            EditText text = (EditText) v;
            activity.searchText = DistanceFormatter.normalize(text.getEditableText().toString());
            activity.refreshList();
            return true;
        } else {
            return false;
        }
    }
}
