package com.bosch.dishwasher.app.two.pdf;

import com.adobe.mupdf.PdfDocument;
import com.bosch.dishwasher.app.two.debug.log.DpsLog;
import com.bosch.dishwasher.app.two.debug.log.DpsLogCategory;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Shares the open PDF documents between the renderers of their pages: each file is opened once
 * and stays open while it is among the few used last.
 */
@Singleton
public class PdfManager {
    private static final int MAX_OPEN_DOCUMENTS = 4;

    private final PdfLibrary _pdfLibrary;
    /** The open documents by their files' paths, the one used last at the end. */
    private final Map<String, PdfDocument> _documents = new LinkedHashMap<>(8, 0.75f, true);

    @Inject
    public PdfManager(PdfLibrary pdfLibrary) {
        _pdfLibrary = pdfLibrary;
    }

    public PdfLibrary getPdfLibrary() {
        return _pdfLibrary;
    }

    /**
     * @return the open document of the file; draw with it while holding its lock
     */
    public synchronized PdfDocument getDocument(File file) throws IOException {
        PdfDocument document = _documents.get(file.getPath());
        if (document == null) {
            document = _pdfLibrary.openDocument(file);
            _documents.put(file.getPath(), document);
            if (_documents.size() > MAX_OPEN_DOCUMENTS) {
                final Map.Entry<String, PdfDocument> eldest = _documents.entrySet().iterator().next();
                _documents.remove(eldest.getKey());
                synchronized (eldest.getValue()) {
                    _pdfLibrary.closeDocument(eldest.getValue());
                }
                DpsLog.d(DpsLogCategory.ARTICLE_VIEW, "Closed %s", eldest.getKey());
            }
        }
        return document;
    }
}
