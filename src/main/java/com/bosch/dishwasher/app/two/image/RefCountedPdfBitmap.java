package com.bosch.dishwasher.app.two.image;

import android.graphics.Bitmap;

/**
 * A rendered region of a PDF page; its bitmap is mutable, so that it can be drawn on.
 */
public class RefCountedPdfBitmap extends RefCountedBitmap {

    public RefCountedPdfBitmap(Bitmap bitmap) {
        super(bitmap);
    }
}
