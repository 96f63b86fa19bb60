package com.adobe.mupdf;

import android.graphics.RectF;

/**
 * Stands in for the link class of the native PDF renderer (MuPDF), which no registry serves: a
 * link on a PDF page, its rect in page coordinates (top-left origin). See {@link PdfDocument}.
 */
public abstract class LinkInfo {
    public final RectF rect;
    /** The rect in the coordinates of the view showing the page; set by the view. */
    public RectF scaledRect;

    protected LinkInfo(float left, float top, float right, float bottom) {
        rect = new RectF(left, top, right, bottom);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + rect;
    }
}
