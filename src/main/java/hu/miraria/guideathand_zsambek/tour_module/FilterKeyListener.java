/*
 * Key handler for the tour list's filter field. It also holds a static keyboard-hiding helper that
 * SearchCancelClickListener uses too.
 */
package hu.miraria.guideathand_zsambek.tour_module;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * The enter key of the filter field closes the keyboard; the list is already filtered while typing.
 */
final class FilterKeyListener implements View.OnKeyListener {
    final TourListActivity activity;

    FilterKeyListener(TourListActivity activity) {
        this.activity = activity;
    }

    static void hideKeyboard(View view) {
        ((InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        // Returns false for other keys so the field still receives them as typed text.
        if (keyCode != KeyEvent.KEYCODE_ENTER) {
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_UP) {
            hideKeyboard(v);
        }
        // Enter is consumed on both down and up, so it never reaches the field. The keyboard is
        // hidden once, on release.
        return true;
    }
}
