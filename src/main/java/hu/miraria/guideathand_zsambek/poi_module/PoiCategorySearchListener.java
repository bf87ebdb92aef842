/*
 * Runs the category search when the keyboard's search action is pressed. It hides the keyboard,
 * stores the normalised query on the activity and refilters the list.
 */
package hu.miraria.guideathand_zsambek.poi_module;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import hu.miraria.guideathand_zsambek.utils.DistanceFormatter;

final class PoiCategorySearchListener implements TextView.OnEditorActionListener {
	final POICategoryListActivity activity;

	PoiCategorySearchListener(POICategoryListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		boolean handled;
		// Other actions return false so the default handling still runs. HIDE_NOT_ALWAYS hides the
		// keyboard only if it was not forced open.
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			((InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
					this.activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			// The view is cast to EditText, so this listener must be attached to an edit field.
			// The normalised text replaces the previous query before filterList runs.
			this.activity.searchQuery = DistanceFormatter.normalize(((EditText) view).getEditableText().toString());
			this.activity.filterList();
			handled = true;
		} else {
			handled = false;
		}

		return handled;
	}
}
