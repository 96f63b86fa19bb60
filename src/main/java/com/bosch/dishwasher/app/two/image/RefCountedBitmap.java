package com.bosch.dishwasher.app.two.image;

import android.graphics.Bitmap;

/**
 * A bitmap shared by those who hold it: it starts held once and is recycled when the last holder
 * releases it.
 */
public class RefCountedBitmap {

    private final Bitmap _bitmap;
    private int _refCount = 1;

    public RefCountedBitmap(Bitmap bitmap) {
        _bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return _bitmap;
    }

    public synchronized void retain() {
        _refCount++;
    }

    /**
     * Recycles the bitmap once nobody holds it any more.
     */
    public synchronized void release() {
        if (--_refCount == 0) {
            _bitmap.recycle();
        }
    }
}
