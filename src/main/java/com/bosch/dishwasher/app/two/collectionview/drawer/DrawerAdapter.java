/*
 * Feeds the drawer's list from the drawer collection's leading chunk. updateIfNeeded copies that
 * chunk's viewable elements into _elements, and getCount, getItem and getView read only that copy,
 * so the list changes only when updateIfNeeded runs. getSelectedPosition finds the row whose
 * entity name matches the drawer collection's focus entity name.
 */
package com.bosch.dishwasher.app.two.collectionview.drawer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bosch.dishwasher.app.two.model.Collection;
import com.bosch.dishwasher.app.two.model.CollectionScrollPosition;
import com.bosch.dishwasher.app.two.model.ContentElement;
import com.bosch.dishwasher.app.two.model.joins.CollectionElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the viewable elements of the drawer collection by their titles.
 */
public class DrawerAdapter extends BaseAdapter {

    private final Context _context;
    private final CollectionElement _drawerCollectionElement;
    /**
     * Starts empty, so the list shows no rows before the first updateIfNeeded. It is replaced as a
     * whole and never changed in place.
     */
    private List<CollectionElement> _elements = new ArrayList<>();

    public DrawerAdapter(Context context, CollectionElement drawerCollectionElement) {
        _context = context;
        _drawerCollectionElement = drawerCollectionElement;
    }

    /**
     * Takes the drawer collection's elements again if they changed.
     */
    public void updateIfNeeded() {
        // Assumes the drawer element's content is a Collection.
        final Collection collection = (Collection) _drawerCollectionElement.getContentElement();
        // A copy, so later changes in the chunk appear only after the next call.
        final List<CollectionElement> elements = new ArrayList<>(collection.getLeadingChunk().getViewableElements());
        // List equality compares element by element, so an unchanged list causes no redraw.
        if (!elements.equals(_elements)) {
            _elements = elements;
            notifyDataSetChanged();
        }
    }

    /**
     * @return the position of the drawer collection's element in focus, or -1 if it isn't listed
     */
    public int getSelectedPosition() {
        final CollectionScrollPosition position = _drawerCollectionElement.getScrollPosition();
        final String name = position == null ? null : position.getFocusEntityName();
        // A null focus name skips the loop and gives -1. Example: focus name b with rows named a,
        // b and c returns 1.
        for (int i = 0; name != null && i < _elements.size(); i++) {
            if (name.equals(_elements.get(i).getContentElement().getName())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getCount() {
        return _elements.size();
    }

    @Override
    public CollectionElement getItem(int position) {
        return _elements.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so a row's id can change after an update.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is given. The activated layout shows the row DrawerView
        // marks as checked.
        final TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(_context).inflate(android.R.layout.simple_list_item_activated_1, parent, false));
        final ContentElement<?> content = getItem(position).getContentElement();
        // Falls back to the entity name when the title is null.
        view.setText(content.getTitle() != null ? content.getTitle() : content.getName());
        return view;
    }
}
