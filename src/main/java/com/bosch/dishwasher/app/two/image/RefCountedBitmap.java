package com.bosch.dishwasher.app.two.image;

import android.graphics.Bitmap;

/**
 * A bitmap held by the one who made or was handed it, and recycled when that holder releases it.
 */
public class RefCountedBitmap {

    private final Bitmap _bitmap;

    public RefCountedBitmap(Bitmap bitmap) {
        _bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return _bitmap;
    }

    public synchronized void release() {
        if (!_bitmap.isRecycled()) {
            _bitmap.recycle();
        }
    }
}
