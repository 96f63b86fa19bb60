package com.adobe.mupdf;

/**
 * Stands in for the native PDF renderer's link to a URL outside the document (see {@link LinkInfo}).
 */
public class LinkInfoExternal extends LinkInfo {
    public final String url;

    public LinkInfoExternal(float left, float top, float right, float bottom, String url) {
        super(left, top, right, bottom);
        this.url = url;
    }
}
