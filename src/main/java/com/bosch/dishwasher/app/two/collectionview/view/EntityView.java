package com.bosch.dishwasher.app.two.collectionview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The view of one element of a collection screen (an article or a browse page), shown as a page of
 * the {@link CollectionView}.
 */
public class EntityView extends FrameLayout {

    public EntityView(Context context) {
        super(context);
    }

    public EntityView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
