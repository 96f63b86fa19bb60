package com.bosch.dishwasher.app.two.content.overlays.binding;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bosch.dishwasher.app.two.R;
import com.bosch.dishwasher.app.two.articlemodel.OpenLinkAction;
import com.bosch.dishwasher.app.two.articlemodel.Overlay;
import com.bosch.dishwasher.app.two.articlemodel.OverlayAction;
import com.bosch.dishwasher.app.two.articlemodel.OverlayTargetAction;
import com.bosch.dishwasher.app.two.collectionview.CollectionContext;
import com.bosch.dishwasher.app.two.collectionview.CollectionFragment;
import com.bosch.dishwasher.app.two.content.overlays.AbstractOverlayView;
import com.bosch.dishwasher.app.two.content.overlays.MultiStateOverlayView;
import com.bosch.dishwasher.app.two.debug.log.DpsLog;
import com.bosch.dishwasher.app.two.debug.log.DpsLogCategory;
import com.bosch.dishwasher.app.two.model.Article;
import com.bosch.dishwasher.app.two.utils.concurrent.BackgroundExecutor;

import java.util.HashMap;
import java.util.Map;

/**
 * Carries out the actions that overlays of one collection screen bind to each other. The overlays
 * near the view register here, by their article and id, so that an action can reach its target.
 */
public class OverlayBindingActionService {

    private final BackgroundExecutor _executor;
    private final CollectionFragment _fragment;
    private CollectionContext _collectionContext;
    private final Map<Article, Map<String, View>> _overlays = new HashMap<>();

    public OverlayBindingActionService(BackgroundExecutor executor, CollectionFragment fragment) {
        _executor = executor;
        _fragment = fragment;
    }

    /**
     * Called while the context is being built: only its getters set so far may be used.
     */
    public void postConstruct(CollectionContext collectionContext) {
        _collectionContext = collectionContext;
    }

    /**
     * Where the overlays run their waits (as before an auto start), off the UI thread.
     */
    public BackgroundExecutor getExecutor() {
        return _executor;
    }

    public synchronized void registerOverlay(Article article, Overlay overlay, View view) {
        Map<String, View> views = _overlays.get(article);
        if (views == null) {
            views = new HashMap<>();
            _overlays.put(article, views);
        }
        views.put(overlay.id, view);
    }

    public synchronized void unregisterOverlay(Article article, Overlay overlay) {
        final Map<String, View> views = _overlays.get(article);
        if (views != null) {
            views.remove(overlay.id);
            if (views.isEmpty()) {
                _overlays.remove(article);
            }
        }
    }

    /**
     * Carries out the action of an overlay of the article, on the UI thread.
     */
    public void performAction(Article article, OverlayAction action) {
        if (action instanceof OpenLinkAction) {
            openLink((OpenLinkAction) action);
            return;
        }
        final OverlayTargetAction targetAction = (OverlayTargetAction) action;
        final View target;
        synchronized (this) {
            final Map<String, View> views = _overlays.get(article);
            target = views == null ? null : views.get(targetAction.targetId);
        }
        if (target == null) {
            DpsLog.w(DpsLogCategory.OVERLAYS, "No overlay %s in view for %s", targetAction.targetId, targetAction.type);
            return;
        }
        switch (targetAction.type) {
            case GOTO_STATE:
                ((MultiStateOverlayView) target).goToState(targetAction.stateIndex);
                break;
            case NEXT_STATE:
                ((MultiStateOverlayView) target).goToNextState();
                break;
            case PREVIOUS_STATE:
                ((MultiStateOverlayView) target).goToPreviousState();
                break;
            case PLAY:
                ((AbstractOverlayView<?>) target).start();
                break;
            case PAUSE:
                ((AbstractOverlayView<?>) target).stop();
                break;
        }
    }

    private void openLink(final OpenLinkAction action) {
        if (action.uri == null) {
            return;
        }
        if (action.requestNavigationConfirmation) {
            new AlertDialog.Builder(_fragment.getActivity())
                    .setMessage(_fragment.getString(R.string.overlay_link_confirmation, action.uri))
                    .setPositiveButton(R.string.overlay_link_open, (dialog, which) -> followLink(action))
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
        } else {
            followLink(action);
        }
    }

    /**
     * A navto link goes to its place in the publication; a URL opens in the app (in a web view on
     * top of the screen) where the overlay says so, else outside.
     */
    private void followLink(OpenLinkAction action) {
        final Uri uri = action.uri;
        if (action.openInApplication && !"navto".equals(uri.getScheme())) {
            final Activity activity = _fragment.getActivity();
            final WebView webView = new WebView(activity);
            webView.setWebViewClient(new WebViewClient());
            webView.loadUrl(uri.toString());
            final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            dialog.setContentView(webView);
            dialog.show();
        } else {
            _collectionContext.getNavigationController().handleUri(null, uri, true);
        }
    }
}
