/*
 * Adapts a list of ItemRenderer rows to an AdapterView. Each row builds its own view, and the
 * view's tag records the renderer class so a recycled view is reused only by a row of that class.
 */
package hu.miraria.guideathand_zsambek.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter over {@link ItemRenderer} rows. {@link #getItem(int)} gives the object the row
 * stands for; a recycled view is handed only to a row of the renderer class that made it.
 */
public class ListAdapter2 extends BaseAdapter {

    private final List<? extends ItemRenderer> rows;

    public ListAdapter2(List<? extends ItemRenderer> rows) {
        this.rows = rows;
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position).getItem();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when rows are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemRenderer row = rows.get(position);
        // A recycled view that another renderer class made is dropped, so the row builds a fresh
        // view.
        if (convertView != null && convertView.getTag() != row.getClass()) {
            convertView = null;
        }
        View view = row.getView(convertView);
        view.setTag(row.getClass());
        return view;
    }
}
