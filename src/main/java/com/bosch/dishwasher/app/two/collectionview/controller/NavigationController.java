package com.bosch.dishwasher.app.two.collectionview.controller;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.bosch.dishwasher.app.two.collectionview.CollectionActivity;
import com.bosch.dishwasher.app.two.collectionview.CollectionContext;
import com.bosch.dishwasher.app.two.debug.log.DpsLog;
import com.bosch.dishwasher.app.two.debug.log.DpsLogCategory;
import com.bosch.dishwasher.app.two.model.joins.CollectionElement;
import com.bosch.dishwasher.app.two.signal.Signal;
import com.bosch.dishwasher.app.two.signal.SignalFactory;

/**
 * Moves the user around one collection screen. The shown place is an element: the collection's
 * own element is its browse page, any of its elements is the content view focused on that
 * element. Places left by navigation go on the back stack; an element of another collection
 * opens in a new collection screen.
 */
public class NavigationController {

    /**
     * Describes a change of the scroll position: who made it, and whether it may be animated.
     */
    public static class ScrollDescriptor {
        public ScrollDescriptor(Object source, boolean animate) {
        }
    }

    private final BackStackManager _backStackManager;
    private final SignalFactory.SignalImpl<CollectionElement> _navigationSignal = new SignalFactory.SignalImpl<>();
    private final SignalFactory.SignalImpl<Integer> _pageSignal = new SignalFactory.SignalImpl<>();
    private CollectionContext _context;
    private CollectionElement _currentElement;

    public NavigationController(BackStackManager backStackManager) {
        _backStackManager = backStackManager;
    }

    public void postConstruct(CollectionContext context) {
        _context = context;
    }

    /**
     * Goes to the element, with the drawer closed, remembering the place left. An element outside
     * this collection opens in a new collection screen.
     */
    public void navigateTo(CollectionElement element) {
        _context.getActivity().closeDrawer();
        if (element == _currentElement) {
            return;
        }
        if (element != _context.getCollectionElement() && element.getCollection() != _context.getCollection()) {
            DpsLog.d(DpsLogCategory.VIEW_CONTROLLER, "Opening %s in a new collection screen", element);
            final Activity activity = _context.getActivity();
            final Intent intent = new Intent(activity, CollectionActivity.class);
            intent.putExtra(CollectionActivity.EXTRA_LOAD_AT, new LoadAt(LoadAt.Type.LOAD_VIA_COLLECTION_ELEMENT, element.getId()));
            activity.startActivity(intent);
            return;
        }
        if (_currentElement != null) {
            _backStackManager.push(_currentElement);
        }
        show(element);
    }

    /**
     * Returns to the place last left.
     *
     * @return false if the back stack was empty
     */
    public boolean navigateBack() {
        final CollectionElement previous = _backStackManager.pop();
        if (previous == null) {
            return false;
        }
        show(previous);
        return true;
    }

    /**
     * Shows an element of this collection (or its own element) without remembering the place
     * left, as a swipe does. The scroll position follows a content element.
     */
    public void show(CollectionElement element) {
        _currentElement = element;
        if (!isBrowsePage(element)) {
            _context.getScrollPositionManager().setScrollPosition(element, new ScrollDescriptor(this, false), false);
        }
        _navigationSignal.dispatch(element);
    }

    /**
     * @return whether the element stands for this collection's browse page
     */
    public boolean isBrowsePage(CollectionElement element) {
        return element == _context.getCollectionElement();
    }

    /**
     * @return the element shown, or null before the first one
     */
    public CollectionElement getCurrentElement() {
        return _currentElement;
    }

    /**
     * Dispatched with the element shown, after each change of place.
     */
    public Signal<CollectionElement> getNavigationSignal() {
        return _navigationSignal;
    }

    /**
     * Follows a link: a navto link within the publication, any other opens outside the app, but
     * only on the user's action.
     *
     * @param activity the activity to open it from, null for this collection screen
     */
    public void handleUri(Activity activity, Uri uri, boolean userInitiated) {
        if ("navto".equals(uri.getScheme())) {
            handleNavToUri(uri);
        } else if (!userInitiated) {
            DpsLog.w(DpsLogCategory.VIEW_CONTROLLER, "Not opening %s: the user did not ask for it", uri);
        } else {
            try {
                (activity != null ? activity : _context.getActivity()).startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (ActivityNotFoundException e) {
                DpsLog.w(DpsLogCategory.VIEW_CONTROLLER, e, "Nothing opens %s", uri);
            }
        }
    }

    /**
     * Goes to the place a navto link names: navto://relative/current#page is a page (counted from
     * 0) of the element shown, navto://name[#page] the element of this collection with that
     * entity name.
     */
    public void handleNavToUri(Uri uri) {
        final String fragment = uri.getFragment();
        final int page = fragment != null && fragment.matches("\\d+") ? Integer.parseInt(fragment) : 0;
        if ("relative".equals(uri.getHost()) && "/current".equals(uri.getPath())) {
            _pageSignal.dispatch(page);
            return;
        }
        for (CollectionElement element : _context.getScrollPositionManager().getScrollPosition().getViewableElements()) {
            if (element.getContentElement().getName().equals(uri.getHost())) {
                navigateTo(element);
                _pageSignal.dispatch(page);
                return;
            }
        }
        DpsLog.w(DpsLogCategory.VIEW_CONTROLLER, "No element for %s", uri);
    }

    /**
     * Dispatched with the page (counted from 0) of the element shown that a link goes to.
     */
    public Signal<Integer> getPageSignal() {
        return _pageSignal;
    }
}
