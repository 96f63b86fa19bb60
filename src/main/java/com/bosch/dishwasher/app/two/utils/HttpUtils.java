package com.bosch.dishwasher.app.two.utils;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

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
}
