package com.bosch.dishwasher.app.two.image;

import android.graphics.Bitmap;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Makes the bitmaps that content shows, each held once by its caller.
 */
@Singleton
public class BitmapFactory {

    @Inject
    public BitmapFactory() {
    }

    /**
     * @return the decoded file, or null if it can't be decoded
     */
    public RefCountedBitmap decodeFile(String path) {
        final Bitmap bitmap = android.graphics.BitmapFactory.decodeFile(path);
        return bitmap == null ? null : new RefCountedBitmap(bitmap);
    }

    /**
     * @return an empty mutable bitmap to render a PDF page into
     */
    public RefCountedPdfBitmap createPdfBitmap(int width, int height) {
        return new RefCountedPdfBitmap(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
    }
}
