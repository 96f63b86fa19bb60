package com.bosch.dishwasher.app.two.collectionview.controller;

import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bosch.dishwasher.app.two.R;
import com.bosch.dishwasher.app.two.collectionview.CollectionContext;
import com.bosch.dishwasher.app.two.collectionview.view.ArticleView;
import com.bosch.dishwasher.app.two.collectionview.view.EntityView;
import com.bosch.dishwasher.app.two.model.Article;
import com.bosch.dishwasher.app.two.model.enums.AccessState;
import com.bosch.dishwasher.app.two.model.joins.CollectionElement;
import com.bosch.dishwasher.app.two.signal.SignalFactory;
import com.bosch.dishwasher.app.two.utils.DeviceUtils;
import com.bosch.dishwasher.app.two.utils.concurrent.BackgroundExecutor;
import com.bosch.dishwasher.app.two.utils.concurrent.ThreadUtils;
import com.bosch.dishwasher.app.two.utils.factories.ViewFactory;

/**
 * Controls the view of an article in a collection screen. Until its content is shown, the view
 * tells that the article is loading. A protected article gets the paywall over it.
 */
public class ArticleViewController extends AbstractEntityViewController {

    private final ViewFactory _viewFactory;

    public ArticleViewController(CollectionContext collectionContext, CollectionElement collectionElement, Article article,
                                 int distanceFromFocusElement, int viewableElementIndex, boolean visibleToUser,
                                 boolean preventNewDownloads, ViewFactory viewFactory, BackgroundExecutor executor,
                                 ThreadUtils threadUtils, DeviceUtils deviceUtils, SignalFactory signalFactory,
                                 ArticleViewUtils articleViewUtils) {
        super(collectionContext, collectionElement);
        _viewFactory = viewFactory;
    }

    @Override
    protected EntityView createView() {
        final ArticleView view = _viewFactory.createArticleView(_collectionContext.getActivity());
        final TextView loading = new TextView(view.getContext());
        loading.setText(R.string.article_loading);
        loading.setGravity(Gravity.CENTER);
        view.addView(loading, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        final Article article = (Article) _collectionElement.getContentElement();
        if (article.getAccessState() == AccessState.PROTECTED) {
            view.addView(_viewFactory.createPaywallView(_collectionContext.getActivity(), view, _collectionContext.getCollection(), article));
        }
        return view;
    }
}
