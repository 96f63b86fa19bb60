/*
 * Wraps the native library's PDF open and close so that a running count of open documents can be
 * logged next to the heap in use. Callers open documents with openDocument, hand each back to
 * closeDocument, and call logResourceInformation at any time to read the count.
 */
package com.bosch.dishwasher.app.two.pdf;

import com.adobe.mupdf.PdfDocument;
import com.bosch.dishwasher.app.two.debug.log.DpsLog;
import com.bosch.dishwasher.app.two.debug.log.DpsLogCategory;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The app's access to the native PDF renderer: opens PDF files and keeps count of those open.
 */
@Singleton
public class PdfLibrary {

    /**
     * Documents opened here minus those passed to closeDocument; atomic, so concurrent opens and
     * closes don't lose updates.
     */
    private final AtomicInteger _openDocuments = new AtomicInteger();

    @Inject
    public PdfLibrary() {
    }

    public PdfDocument openDocument(File file) throws IOException {
        final PdfDocument document = new PdfDocument(file);
        // Only reached once the constructor returns, so a file that fails to open with an
        // IOException is not counted.
        _openDocuments.incrementAndGet();
        return document;
    }

    public void closeDocument(PdfDocument document) throws IOException {
        _openDocuments.decrementAndGet();
        document.close();
    }

    public void logResourceInformation() {
        // Heap in use is totalMemory minus freeMemory, in KB; e.g. 64 MB total and 24 MB free log
        // 40960.
        DpsLog.d(DpsLogCategory.ARTICLE_VIEW, "PDF documents open: %d; memory used: %d KB", _openDocuments.get(),
                (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) / 1024);
    }
}
