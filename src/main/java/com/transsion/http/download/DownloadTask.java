// Missing piece of the Transsion http client in the tree (no registry serves the SDK): downloads a DownloadRequest's url
// into its file, resuming from the bytes already there; pause() stops it keeping the partial file,
// cancel() stops it and deletes the file.
package com.transsion.http.download;

import android.os.Handler;
import android.os.Looper;

import com.transsion.http.RequestCall;
import com.transsion.http.impl.DownloadCallback;
import com.transsion.http.request.DownloadRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * Downloads on whatever thread runs it. It reports success or failure at most once per run, on the
 * main thread, and a paused or cancelled run reports nothing.
 */
public class DownloadTask implements Runnable {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final RequestCall call;
    private final DownloadCallback callback;
    private TaskRemoveListener removeListener;
    /**
     * Both flags are volatile so that the copy loop sees a pause() or cancel() called from another
     * thread.
     */
    private volatile boolean paused;
    private volatile boolean cancelled;

    public DownloadTask(RequestCall call, DownloadCallback callback) {
        this.call = call;
        this.callback = callback;
    }

    public void setTaskRemoveListener(TaskRemoveListener listener) {
        this.removeListener = listener;
    }

    /**
     * The tag is the key that finish() hands to the remove listener.
     */
    public Object getTag() {
        return call.getRequest().tag;
    }

    /**
     * Takes effect at the next loop check, and the partial file is kept. run() clears this flag,
     * so running the task again resumes the download.
     */
    public void pause() {
        paused = true;
    }

    /**
     * run() never clears this flag, so a later run opens the connection, stops before copying
     * anything and deletes the file.
     */
    public void cancel() {
        cancelled = true;
    }

    @Override
    public void run() {
        paused = false;
        DownloadRequest request = (DownloadRequest) call.getRequest();
        File file = request.file;
        int code = 0;
        try {
            // For example, if 3000 bytes are already on disk and the request is resumable, the
            // request asks for data from byte 3000 onward.
            long from = request.resumable && file.exists() ? file.length() : 0;
            HttpURLConnection connection = call.getUriRequest().open(from);
            code = connection.getResponseCode();
            // 416: nothing left past the bytes already on disk, so the file is complete
            String range = connection.getHeaderField("Content-Range");
            if (code == 416 && from > 0 && (range == null || range.endsWith("/" + from))) {
                connection.disconnect();
                finish(code, null);
                return;
            }
            // Other 4xx and 5xx codes are thrown here and reach onFailure through the catch below.
            if (code >= HttpURLConnection.HTTP_BAD_REQUEST) {
                throw new IOException("http " + code);
            }
            // Only a 206 appends to the file. A 200 carries the whole file, so it overwrites from
            // the start and no bytes are written twice.
            boolean append = code == HttpURLConnection.HTTP_PARTIAL;
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file, append)) {
                byte[] buffer = new byte[8192];
                int n;
                // Both flags are checked before each read of up to 8192 bytes.
                while (!paused && !cancelled && (n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            connection.disconnect();
            if (cancelled) {
                file.delete();
            }
            // A stopped run skips finish, so the remove listener is not called either.
            if (paused || cancelled) {
                return;
            }
            finish(code, null);
        } catch (Exception e) {
            // The code is 0 when the failure came before any response.
            finish(code, e);
        }
    }

    private void finish(int code, Exception error) {
        // A task with a null tag is never removed from the listener.
        if (removeListener != null && getTag() != null) {
            removeListener.removeTask(getTag());
        }
        if (callback != null) {
            File file = ((DownloadRequest) call.getRequest()).file;
            MAIN.post(() -> {
                if (error == null) {
                    callback.onSuccess(code, file);
                } else {
                    callback.onFailure(code, error);
                }
            });
        }
    }
}
