/*
 * Runs one HTTP request and writes its body to a temp file, then moves that file over the
 * destination. The manager calls run on a worker thread and then finish, which releases
 * waitForCompletion and notifies listeners one last time. Progress fields are volatile, so other
 * threads can read them while run writes them. Errors are caught and kept, not thrown, so callers
 * check getError after waiting.
 */
package com.bosch.dishwasher.app.two.downloadmanager;

import com.bosch.dishwasher.app.two.ViewerExceptionCode;
import com.bosch.dishwasher.app.two.operation.FileListDownloadOperation;
import com.bosch.dishwasher.app.two.operation.exceptions.DistributionException;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * One file download of the {@link DpsDownloadManager}: the answer's body goes to the temp file,
 * which replaces the destination once complete. A failed download leaves the destination as it
 * was and records its error.
 */
public class DpsDownloadTask {

    private final OkHttpClient _client;

    private final Request _request;

    private final File _tempFile;

    private final File _destination;

    /**
     * The manager can add listeners from another thread while run notifies them; this list
     * iterates over a snapshot.
     */
    private final List<FileListDownloadOperation.DownloadTaskProgressListener> _listeners = new CopyOnWriteArrayList<>();

    /**
     * The count starts at one, and finish is its only countdown.
     */
    private final CountDownLatch _doneLatch = new CountDownLatch(1);

    private volatile long _bytesDownloaded;

    /**
     * Stays -1 until the response arrives; OkHttp's contentLength also gives -1 when the server
     * sends no length.
     */
    private volatile long _totalBytes = -1;

    private volatile Exception _error;

    DpsDownloadTask(OkHttpClient client, Request request, File tempFile, File destination) {
        _client = client;
        _request = request;
        _tempFile = tempFile;
        _destination = destination;
    }

    void addListener(FileListDownloadOperation.DownloadTaskProgressListener listener) {
        if (listener != null) {
            _listeners.add(listener);
        }
    }

    /**
     * Downloads, on the calling thread.
     */
    void run() {
        try {
            // execute blocks this thread until the response headers arrive.
            Response response = _client.newCall(_request).execute();
            ResponseBody body = response.body();
            try {
                // A status outside 2xx becomes a DistributionException with the URL and code,
                // which the catch below records.
                if (!response.isSuccessful()) {
                    throw new DistributionException(ViewerExceptionCode.BAD_RESPONSE, "Download failed", null,
                            _request.url(), response.code());
                }
                _totalBytes = body.contentLength();
                makeParent(_tempFile);
                byte[] buffer = new byte[16384];
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(_tempFile)) {
                    // Reads up to 16 KiB per pass and notifies after each; read may return less,
                    // so a 40000-byte body gives at least three notifications.
                    for (int count; (count = in.read(buffer)) != -1;) {
                        out.write(buffer, 0, count);
                        // Only the running thread writes this count, so the non-atomic add still
                        // gives readers a consistent value.
                        _bytesDownloaded += count;
                        notifyListeners();
                    }
                }
            } finally {
                body.close();
            }
            makeParent(_destination);
            // The move happens only after the whole body is written, so the destination never
            // holds a partial file; REPLACE_EXISTING overwrites an older copy.
            Files.move(_tempFile.toPath(), _destination.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (Exception e) {
            _error = e;
            // Any failure, even one before the temp file existed, removes the temp file.
            _tempFile.delete();
        }
    }

    /**
     * Ends the task: its waiters and listeners hear of it.
     */
    void finish() {
        _doneLatch.countDown();
        // Listeners get this call after the latch opens, so they see the task as done.
        notifyListeners();
    }

    private static void makeParent(File file) throws IOException {
        File parent = file.getParentFile();
        // mkdirs can fail because another thread created the folder meanwhile; the second
        // isDirectory check accepts that case.
        if (!parent.isDirectory() && !parent.mkdirs() && !parent.isDirectory()) {
            throw new IOException("Unable to make the folder " + parent);
        }
    }

    private void notifyListeners() {
        for (FileListDownloadOperation.DownloadTaskProgressListener listener : _listeners) {
            listener.onProgress(this);
        }
    }

    /**
     * @return whether the task ended within the time
     */
    public boolean waitForCompletion(long millis) throws InterruptedException {
        return _doneLatch.await(millis, TimeUnit.MILLISECONDS);
    }

    /**
     * @return why the download failed, or null
     */
    public Exception getError() {
        return _error;
    }

    public long getBytesDownloaded() {
        return _bytesDownloaded;
    }

    /**
     * @return the size of the file, or -1 while it is unknown
     */
    public long getTotalBytes() {
        return _totalBytes;
    }

    public File getDestination() {
        return _destination;
    }
}
