package com.bosch.dishwasher.app.two.image;

import android.graphics.Bitmap;

import com.bosch.dishwasher.app.two.debug.log.DpsLog;
import com.bosch.dishwasher.app.two.debug.log.DpsLogCategory;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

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
        // Read as a plain stream: the host here can't decode from the file's descriptor.
        try (InputStream in = new BufferedInputStream(new FileInputStream(path))) {
            final Bitmap bitmap = android.graphics.BitmapFactory.decodeStream(in);
            return bitmap == null ? null : new RefCountedBitmap(bitmap);
        } catch (IOException e) {
            DpsLog.w(DpsLogCategory.ARTICLE_VIEW, e, "Unable to read %s", path);
            return null;
        }
    }

    /**
     * @return an empty mutable bitmap to render a PDF page into
     */
    public RefCountedPdfBitmap createPdfBitmap(int width, int height) {
        return new RefCountedPdfBitmap(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
    }
}
