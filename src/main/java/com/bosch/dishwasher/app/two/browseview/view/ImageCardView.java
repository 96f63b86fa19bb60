/*
 * Fills a card with an element's title, abstract and thumbnail, and can restyle it from a card
 * template already converted to pixels. onFinishInflate has to run before setContent, because
 * setContent writes to the child views it looks up. setContent sets the text, applies the template
 * when one is given, then clears or starts the thumbnail load. applyTemplate handles the
 * background, padding and image, then passes each text field to applyField.
 */
package com.bosch.dishwasher.app.two.browseview.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bosch.dishwasher.app.two.R;
import com.bosch.dishwasher.app.two.glide.DpsGlideUrl;
import com.bosch.dishwasher.app.two.model.CardTemplate;
import com.bosch.dishwasher.app.two.model.ContentElement;
import com.bosch.dishwasher.app.two.model.DistilledCardTemplate;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * A card of the browse page: the element's thumbnail above its title and abstract, styled by the
 * card template. Inflated from R.layout.image_card_view.
 */
public class ImageCardView extends LinearLayout {

    private ImageView _image;
    private LinearLayout _metadata;
    private TextView _title;
    private TextView _abstract;

    public ImageCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The child views are looked up once the layout has inflated them; until then these fields
        // are null and setContent would fail.
        _image = (ImageView) findViewById(R.id.card_image);
        _metadata = (LinearLayout) findViewById(R.id.card_metadata);
        _title = (TextView) findViewById(R.id.card_title);
        _abstract = (TextView) findViewById(R.id.card_abstract);
    }

    /**
     * Shows the element.
     *
     * @param template the card template in pixels, or null to keep the look of the layout
     * @param imageUrl the thumbnail's url, or null for none
     */
    public void setContent(ContentElement<?> element, DistilledCardTemplate template, String imageUrl) {
        _title.setText(element.getTitle());
        _abstract.setText(element.getAbstract());
        if (template != null) {
            applyTemplate(template);
        }
        // Cancels any load still pending for the image, so that when the card gets a new element
        // an earlier thumbnail cannot land in it afterwards.
        Glide.clear(_image);
        if (imageUrl == null) {
            _image.setImageDrawable(null);
        } else {
            // The source image stays in the disk cache too, where pinning the browse page finds it.
            Glide.with(getContext()).load(new DpsGlideUrl(element, imageUrl, null)).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop().into(_image);
        }
    }

    private void applyTemplate(DistilledCardTemplate template) {
        // Only the top border's stroke is read, yet it is drawn on all four sides and added to
        // each padding. With paddingLeft 8 and a stroke of 2 the left padding is 10, so the
        // content starts inside the border; no top border means no stroke.
        final int stroke = template.borderTop == null ? 0 : template.borderTop.stroke;
        final GradientDrawable background = new GradientDrawable();
        background.setColor(template.backgroundColor);
        if (stroke > 0) {
            background.setStroke(stroke, template.borderTop.color);
        }
        setBackground(background);
        setPadding(template.paddingLeft + stroke, template.paddingTop + stroke,
                template.paddingRight + stroke, template.paddingBottom + stroke);

        _image.setVisibility(template.image.isVisible ? VISIBLE : GONE);
        final LayoutParams imageParams = (LayoutParams) _image.getLayoutParams();
        imageParams.height = template.image.height;
        // Weight 0 lets the template's fixed height hold instead of a share of the free space.
        imageParams.weight = 0;
        _image.setLayoutParams(imageParams);
        // An overlay colour of 0 means no overlay. Clearing the filter keeps a tint from an
        // earlier template from staying, and SRC_ATOP paints the colour only over the image's own
        // pixels.
        if (template.image.overlayColor != 0) {
            _image.setColorFilter(template.image.overlayColor, PorterDuff.Mode.SRC_ATOP);
        } else {
            _image.clearColorFilter();
        }

        final DistilledCardTemplate.DistilledMetadataGroup group = template.metadataGroup;
        _metadata.setBackgroundColor(group.backgroundColor);
        // BOTTOM and MIDDLE map to their gravities; any other alignment falls back to TOP.
        _metadata.setGravity(group.align == CardTemplate.GroupAlignment.BOTTOM ? Gravity.BOTTOM
                : group.align == CardTemplate.GroupAlignment.MIDDLE ? Gravity.CENTER_VERTICAL : Gravity.TOP);
        applyField(_title, group.field1);
        applyField(_abstract, group.field2);
    }

    private static void applyField(TextView view, DistilledCardTemplate.DistilledTextField field) {
        // A missing field hides its view; a present one makes it visible again, undoing hiding by
        // an earlier template.
        if (field == null) {
            view.setVisibility(GONE);
            return;
        }
        view.setVisibility(VISIBLE);
        // Raw pixels, because the template is already in pixels.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, field.fontSize);
        view.setTextColor(field.fontColor);
        view.setBackgroundColor(field.backgroundColor);
        view.setGravity(field.align == CardTemplate.TextAlignment.RIGHT ? Gravity.END
                : field.align == CardTemplate.TextAlignment.CENTER ? Gravity.CENTER_HORIZONTAL : Gravity.START);
        // The cast needs the view's parent to be a LinearLayout; these margins replace the ones
        // from the layout.
        final LayoutParams params = (LayoutParams) view.getLayoutParams();
        params.setMargins(field.marginLeft, field.marginTop, field.marginRight, field.marginBottom);
        view.setLayoutParams(params);
    }
}
