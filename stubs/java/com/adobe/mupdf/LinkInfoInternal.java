package com.adobe.mupdf;

/**
 * Stands in for the native PDF renderer's link to a page of the same document, counted from 0
 * (see {@link LinkInfo}).
 */
public class LinkInfoInternal extends LinkInfo {
    public final int pageNumber;

    public LinkInfoInternal(float left, float top, float right, float bottom, int pageNumber) {
        super(left, top, right, bottom);
        this.pageNumber = pageNumber;
    }
}
