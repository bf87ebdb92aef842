package hu.miraria.guideathand_zsambek.utils;

import android.view.View;

/**
 * One row of a list shown by {@link ListAdapter2}: the item it stands for and the view that shows
 * it.
 */
public interface ItemRenderer {

    /**
     * @return the object the row stands for (a POI, a category ...)
     */
    Object getItem();

    /**
     * @param view a view made earlier by a renderer of the same class, or null
     * @return the row's view, filled with the item
     */
    View getView(View view);
}
