package com.bosch.dishwasher.app.two.utils;

import com.bosch.dishwasher.app.two.model.enums.EntityType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The app's HTTP client and the requests it sends.
 */
@Singleton
public class HttpUtils {
    private static final int TIMEOUT_SECONDS = 30;

    private final OkHttpClient _httpClient = new OkHttpClient();
    private boolean _isPreview = false;

    @Inject
    public HttpUtils() {
        _httpClient.setConnectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS);
        _httpClient.setReadTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS);
    }

    public OkHttpClient getHttpClient() {
        return _httpClient;
    }

    /**
     * In preview, unpublished content changes often, so no answer is taken from a cache.
     */
    public void setIsPreview(boolean isPreview) {
        _isPreview = isPreview;
    }

    public Request.Builder createRequestBuilder() {
        final Request.Builder builder = new Request.Builder();
        if (_isPreview) {
            builder.header("Cache-Control", "no-cache");
        }
        return builder;
    }

    /**
     * @return the delivery href of the latest version of the named entity, e.g.
     *         /publication/pub1?deviceSegment=phone_android
     */
    public String createGetEntityHref(EntityType entityType, String name, String segmentName) {
        return "/" + entityType + "/" + name + "?deviceSegment=" + segmentName;
    }

    /**
     * @return the request, asking for an answer of the given media type
     */
    public Request addMimeType(Request request, String mimeType) {
        return request.newBuilder().header("Accept", mimeType).build();
    }

    /**
     * @param date an HTTP date
     * @return the request, to be answered 304 when nothing changed since the date
     */
    public Request addIfModifiedSince(Request request, String date) {
        return request.newBuilder().header("If-Modified-Since", date).build();
    }

    /**
     * @return whether the answer has the given media type, parameters included (spaces and case
     *         aside)
     */
    public boolean isContentTypeValid(Response response, String mimeType) {
        final String contentType = response.header("Content-Type");
        return contentType != null && normalize(contentType).equals(normalize(mimeType));
    }

    private static String normalize(String mimeType) {
        return mimeType.replace(" ", "").toLowerCase(Locale.US);
    }
}
