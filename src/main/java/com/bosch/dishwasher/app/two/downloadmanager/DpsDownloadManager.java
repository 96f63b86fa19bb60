package com.bosch.dishwasher.app.two.downloadmanager;

import com.bosch.dishwasher.app.two.operation.FileListDownloadOperation;
import com.bosch.dishwasher.app.two.utils.HttpUtils;
import com.bosch.dishwasher.app.two.utils.NameValuePair;
import com.bosch.dishwasher.app.two.utils.concurrent.NetworkExecutor;
import com.squareup.okhttp.Request;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Downloads files over HTTP with the app's client, on the network executor. A file that downloads
 * already isn't asked for twice: a second request for it joins the running download.
 */
@Singleton
public class DpsDownloadManager {

    private final HttpUtils _httpUtils;

    private final NetworkExecutor _executor;

    /** The running downloads by destination; guarded by itself. */
    private final Map<File, DpsDownloadTask> _tasks = new HashMap<>();

    @Inject
    public DpsDownloadManager(HttpUtils httpUtils, NetworkExecutor executor) {
        _httpUtils = httpUtils;
        _executor = executor;
    }

    /**
     * Downloads the url to tempFile, which then replaces destination.
     *
     * @param mimeType the type to ask for (Accept), or null
     * @param headers more request headers, or null
     * @param listener told of the progress, or null
     * @return the started (or running) download
     */
    public DpsDownloadTask download(String url, String mimeType, List<NameValuePair> headers, File tempFile,
            final File destination, FileListDownloadOperation.DownloadTaskProgressListener listener) {
        final DpsDownloadTask task;
        synchronized (_tasks) {
            DpsDownloadTask running = _tasks.get(destination);
            if (running != null) {
                running.addListener(listener);
                return running;
            }
            Request.Builder builder = _httpUtils.createRequestBuilder().url(url);
            if (mimeType != null) {
                builder.header("Accept", mimeType);
            }
            if (headers != null) {
                for (NameValuePair header : headers) {
                    builder.header(header.getName(), header.getValue());
                }
            }
            task = new DpsDownloadTask(_httpUtils.getHttpClient(), builder.build(), tempFile, destination);
            task.addListener(listener);
            _tasks.put(destination, task);
        }
        _executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } finally {
                    synchronized (_tasks) {
                        _tasks.remove(destination);
                    }
                    task.finish();
                }
            }
        });
        return task;
    }
}
