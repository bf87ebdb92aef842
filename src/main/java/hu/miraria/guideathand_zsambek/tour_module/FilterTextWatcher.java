/*
 * Only afterTextChanged acts: it passes the whole current text, not the change, to the adapter's
 * filter on every edit.
 */
package hu.miraria.guideathand_zsambek.tour_module;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Filters the tour list by the filter field's text at every change.
 */
final class FilterTextWatcher implements TextWatcher {
    final TourListActivity activity;
    private final FilterableListAdapter adapter;

    FilterTextWatcher(TourListActivity activity, FilterableListAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    /**
     * Required by TextWatcher; left empty, like onTextChanged.
     */
    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        adapter.filter(s.toString());
    }
}
