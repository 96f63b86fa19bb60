package com.bosch.dishwasher.app.two.browseview.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.bosch.dishwasher.app.two.MainApplication;
import com.bosch.dishwasher.app.two.R;
import com.bosch.dishwasher.app.two.collectionview.CollectionContext;
import com.bosch.dishwasher.app.two.collectionview.view.DpsRecyclerView;
import com.bosch.dishwasher.app.two.configuration.SettingsService;
import com.bosch.dishwasher.app.two.model.Article;
import com.bosch.dishwasher.app.two.model.CardMatrix;
import com.bosch.dishwasher.app.two.model.CardTemplate;
import com.bosch.dishwasher.app.two.model.Collection;
import com.bosch.dishwasher.app.two.model.ContentElement;
import com.bosch.dishwasher.app.two.model.DistilledCardTemplate;
import com.bosch.dishwasher.app.two.model.DynamicBanner;
import com.bosch.dishwasher.app.two.model.Layout;
import com.bosch.dishwasher.app.two.model.joins.CollectionElement;
import com.bosch.dishwasher.app.two.signal.Signal;
import com.bosch.dishwasher.app.two.utils.DeviceUtils;
import com.bosch.dishwasher.app.two.utils.concurrent.ThreadUtils;
import com.bosch.dishwasher.app.two.utils.factories.ViewFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * The browse page of a collection: its elements as cards in a grid with the columns of the
 * layout's card matrix, each card sized and styled by its card template. Articles hidden from the
 * browse page are left out; a dynamic banner shows as an HTML card, an element not loaded yet as a
 * spinning wheel until it loads. A tap on a card navigates to its element.
 */
public class BrowseView extends DpsRecyclerView {

    private static final int TYPE_IMAGE = 0;
    private static final int TYPE_HTML = 1;
    private static final int TYPE_LOADING = 2;

    private CollectionContext _context;
    private ViewFactory _viewFactory;
    private SettingsService _settingsService;
    private DeviceUtils _deviceUtils;
    private ThreadUtils _threadUtils;

    private Collection _collection;
    /** The elements shown, and their card templates in pixels (null without a layout). */
    private List<CollectionElement> _elements = new ArrayList<>();
    private final List<DistilledCardTemplate> _templates = new ArrayList<>();
    /** The content of all the collection's elements, the hidden ones too, listened to for changes. */
    private final List<ContentElement<?>> _observed = new ArrayList<>();
    private final GridLayoutManager _layoutManager;

    /** Shows the collection again when one of its elements loads or changes. */
    @SuppressWarnings("rawtypes")
    private final Signal.Handler _elementChangedHandler = new Signal.Handler() {
        @Override
        public void onDispatch(Object data) {
            _threadUtils.postOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setCollection(_collection);
                }
            });
        }
    };

    private final Adapter<ViewHolder> _adapter = new Adapter<ViewHolder>() {
        @Override
        public int getItemCount() {
            return _elements.size();
        }

        @Override
        public int getItemViewType(int position) {
            final ContentElement<?> content = _elements.get(position).getContentElement();
            return content.isShell() ? TYPE_LOADING : content instanceof DynamicBanner ? TYPE_HTML : TYPE_IMAGE;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View card = viewType == TYPE_IMAGE ? _viewFactory.createImageCardView(BrowseView.this)
                    : viewType == TYPE_HTML ? _viewFactory.createHtmlCardView(BrowseView.this)
                    : _viewFactory.createSpinningWheelCardView(BrowseView.this);
            return new ViewHolder(card) {
            };
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final CollectionElement element = _elements.get(position);
            final DistilledCardTemplate template = _templates.get(position);
            final ContentElement<?> content = element.getContentElement();
            setCardSize(holder.itemView, template);
            if (holder.itemView instanceof ImageCardView) {
                ((ImageCardView) holder.itemView).setContent(content, template, getThumbnailUrl(content, template));
                holder.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        _context.getNavigationController().navigateTo(element);
                    }
                });
            } else if (holder.itemView instanceof HtmlCardView) {
                final String contentHref = ((DynamicBanner) content).getContentHref();
                ((HtmlCardView) holder.itemView).setContent(contentHref == null ? null : getDeliveryUrl(contentHref + "index.html"));
            }
        }
    };

    public BrowseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        _layoutManager = new GridLayoutManager(context, 1);
        _layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                final DistilledCardTemplate template = _templates.get(position);
                return template == null ? 1 : Math.min(template.blueprint.columnSpan, _layoutManager.getSpanCount());
            }
        });
        setLayoutManager(_layoutManager);
        setAdapter(_adapter);
    }

    /**
     * Hands the view its services; the context's navigation controller takes the taps on cards.
     */
    public void postConstruct(CollectionContext context, ViewFactory viewFactory, SettingsService settingsService,
                              DeviceUtils deviceUtils, ThreadUtils threadUtils) {
        _context = context;
        _viewFactory = viewFactory;
        _settingsService = settingsService;
        _deviceUtils = deviceUtils;
        _threadUtils = threadUtils;
    }

    /**
     * Shows the elements of the collection; null shows none and lets go of the last one. Call it
     * again when the collection was replaced by a newer version.
     */
    @SuppressWarnings("unchecked")
    public void setCollection(Collection collection) {
        for (ContentElement<?> content : _observed) {
            content.getChangedSignal().remove(_elementChangedHandler);
        }
        _observed.clear();
        _collection = collection;
        _elements = new ArrayList<>();
        _templates.clear();
        final Layout layout = collection == null ? null : collection.getLayout();
        final CardMatrix matrix = layout == null ? null : layout.getMatrix(MainApplication.isTablet());
        if (collection != null) {
            for (CollectionElement element : collection.getLeadingChunk().getElementsClone()) {
                final ContentElement<?> content = element.getContentElement();
                content.getChangedSignal().add(_elementChangedHandler);
                _observed.add(content);
                if (!(content instanceof Article && ((Article) content).hideFromBrowsePage())) {
                    final CardTemplate template = matrix == null ? null : element.getCardTemplate();
                    _elements.add(element);
                    _templates.add(template == null ? null : template.getDistilled(matrix, _deviceUtils.getUsableScreenDimensions()));
                }
            }
        }
        _layoutManager.setSpanCount(matrix == null ? 1 : matrix.getColumns());
        _adapter.notifyDataSetChanged();
    }

    /**
     * Gives the card the height and margins of its template, or the default ones.
     */
    private void setCardSize(View card, DistilledCardTemplate template) {
        final LayoutParams params = card.getLayoutParams() instanceof LayoutParams ? (LayoutParams) card.getLayoutParams()
                : new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        if (template == null) {
            final int margin = getResources().getDimensionPixelSize(R.dimen.card_margin);
            params.height = getResources().getDimensionPixelSize(R.dimen.card_default_height);
            params.setMargins(margin, margin, margin, margin);
        } else {
            params.height = template.height - template.marginTop - template.marginBottom;
            params.setMargins(template.marginLeft, template.marginTop, template.marginRight, template.marginBottom);
        }
        card.setLayoutParams(params);
    }

    /**
     * @return the url of the element's thumbnail at the template's image size, as the pinning of
     *         the browse page asks for it, or null if there is none
     */
    private String getThumbnailUrl(ContentElement<?> content, DistilledCardTemplate template) {
        final ContentElement.DynamicThumbnailHref href = content.getDynamicThumbnailHref();
        if (href == null) {
            return null;
        }
        return getDeliveryUrl(template == null ? href.getDefaultHref()
                : href.getHrefForSize(template.image.width, template.image.height, _deviceUtils.getImageSizePercent()));
    }

    /**
     * @return the absolute url of a delivery service href, or null while the service's address is
     *         not known
     */
    private String getDeliveryUrl(String href) {
        return href.startsWith("/") ? _settingsService.createDeliveryUrlOnUiThread(href) : href;
    }
}
