/*
 * Holds the item list and the Activity for subclasses. The count, items and ids come from the
 * list, and getView is left to subclasses.
 */
package common.list.adapter;

import android.app.Activity;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over a List of items for an Activity; subclasses inflate the rows in getView.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected Activity activity;
    public List<T> list = new ArrayList<T>();

    public void setContext(Activity activity) {
        this.activity = activity;
    }

    public void setList(List<T> list) {
        // Keeps the caller's list object itself, so later changes to it show after
        // notifyDataSetChanged.
        this.list = list;
    }

    public void setData(List<T> list) {
        this.list = list;
    }

    public List<T> getData() {
        return list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so an item's id changes when items before it are added or
        // removed.
        return position;
    }
}
