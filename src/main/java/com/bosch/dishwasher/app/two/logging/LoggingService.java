/*
 * Reports client events to the logging endpoint taken from SettingsService. createLogBuilder
 * returns an inner LogBuilder bound to this service's HTTP helper, settings and executor. Its
 * setters put string fields into one JSON object, and send() turns that object into text and posts
 * it on the background executor, so the caller never waits for the network. A failed call or a
 * non-success status is only written to DpsLog. Nothing is retried, and the caller gets no result.
 */
package com.bosch.dishwasher.app.two.logging;

import com.bosch.dishwasher.app.two.configuration.SettingsService;
import com.bosch.dishwasher.app.two.debug.log.DpsLog;
import com.bosch.dishwasher.app.two.debug.log.DpsLogCategory;
import com.bosch.dishwasher.app.two.utils.HttpUtils;
import com.bosch.dishwasher.app.two.utils.concurrent.BackgroundExecutor;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The client of the logging service (SettingsService.getLoggingEndpoint()), which collects the
 * app's client events: each entry is POSTed to the endpoint as { "clientEvent": ..., "entityId":
 * ..., "message": ... }, in the background.
 */
@Singleton
public class LoggingService {

    private static final MediaType JSON = MediaType.parse("application/json");

    /**
     * The events that the app reports.
     */
    public enum ClientEvent {
        ArticleDownloadError,
        DynamicBannerDownloadError
    }

    @Inject
    HttpUtils _httpUtils;

    @Inject
    SettingsService _settingsService;

    @Inject
    BackgroundExecutor _executor;

    @Inject
    public LoggingService() {
    }

    public LogBuilder createLogBuilder() {
        return new LogBuilder();
    }

    /**
     * One log entry, sent by {@link #send()}.
     */
    public class LogBuilder {
        private final JSONObject _entry = new JSONObject();

        public LogBuilder setEntityId(String entityId) {
            return put("entityId", entityId);
        }

        public LogBuilder setClientEvent(ClientEvent clientEvent) {
            // The enum constant's name is what is sent, so renaming a ClientEvent constant changes
            // the reported value. A null event throws here.
            return put("clientEvent", clientEvent.name());
        }

        public LogBuilder setMessage(String message) {
            return put("message", message);
        }

        /**
         * Wraps the checked JSONException as an IllegalArgumentException so the fluent setters
         * need not declare it, and returns this so calls can be chained. Setting the same name
         * twice keeps only the later value; with org.json, a null value removes the name instead
         * of storing it.
         */
        private LogBuilder put(String name, String value) {
            try {
                _entry.put(name, value);
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
            return this;
        }

        /**
         * Posts the entry in the background; a failure is only logged.
         */
        public void send() {
            // The body is taken as text before the task is queued, so setter calls made after
            // send() do not change what this call posts. The same builder can be sent again.
            final String body = _entry.toString();
            _executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        Response response = _httpUtils.getHttpClient().newCall(_httpUtils.createRequestBuilder()
                                .url(_settingsService.getLoggingEndpoint())
                                .post(RequestBody.create(JSON, body)).build()).execute();
                        // The body is closed right after the call, before the status is checked,
                        // because only the status code is read. Closing the body frees the
                        // connection.
                        response.body().close();
                        if (!response.isSuccessful()) {
                            DpsLog.w(DpsLogCategory.OPERATIONS, "Logging service answered %d", response.code());
                        }
                    } catch (IOException e) {
                        DpsLog.w(DpsLogCategory.OPERATIONS, e, "Failed to send a log entry");
                    }
                }
            });
        }
    }
}
