package com.bosch.dishwasher.app.two.collectionview.drawer;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bosch.dishwasher.app.two.collectionview.CollectionContext;

/**
 * The list in the drawer: the drawer collection's elements. A tap on one navigates there and
 * closes the drawer.
 */
public class DrawerView extends ListView {

    private DrawerAdapter _drawerAdapter;

    public DrawerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChoiceMode(CHOICE_MODE_SINGLE);
    }

    /**
     * Lists the drawer collection of the context, whose navigation controller takes the taps.
     */
    public void postConstruct(final CollectionContext context) {
        _drawerAdapter = new DrawerAdapter(getContext(), context.getDrawerCollectionElement());
        setAdapter(_drawerAdapter);
        _drawerAdapter.updateIfNeeded();
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                context.getNavigationController().navigateTo(_drawerAdapter.getItem(position));
                for (ViewParent p = getParent(); p != null; p = p.getParent()) {
                    if (p instanceof DrawerLayout) {
                        ((DrawerLayout) p).closeDrawers();
                        break;
                    }
                }
            }
        });
    }

    /**
     * @return the adapter, or null before postConstruct
     */
    public DrawerAdapter getDrawerAdapter() {
        return _drawerAdapter;
    }

    /**
     * Marks the element in focus and scrolls it into view.
     */
    public void scrollToSelectedItem() {
        if (_drawerAdapter != null) {
            final int position = _drawerAdapter.getSelectedPosition();
            if (position >= 0) {
                setItemChecked(position, true);
                setSelection(position);
            }
        }
    }
}
