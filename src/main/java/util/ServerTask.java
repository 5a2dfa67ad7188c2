/*
 * Downloads one URL with OkHttp and streams it into a file under the app's files directory.
 * start() enqueues the call, and OkHttp then calls onFailure or onResponse on its own thread.
 * onResponse copies the body in 8 KB chunks and posts a ProgressEvent on the EventBus whenever the
 * whole percentage changes. Results go through mainHandler, so Callback methods run on the main
 * thread. cancel() stops the copy through the shared cancelled flag and the Call.
 */
package util;

import air.StrelkaSD.MainApplication;

import android.os.Handler;
import android.os.Looper;

import events.ProgressEvent;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Downloads a URL into a file of the app's files directory, posting ProgressEvent while it runs.
 * The callback gets the file name (relative to the files directory) or an error, on the main
 * thread.
 */
public class ServerTask implements okhttp3.Callback {

    public interface Callback {
        void onSuccess(boolean isCached, String fileName);

        void onError(int code, String message);
    }

    public final String url;
    public final String fileName;
    public final Callback callback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Written by cancel() on the caller's thread and read in the copy loop on OkHttp's thread,
     * hence volatile.
     */
    private volatile boolean cancelled;
    private Call call;

    public ServerTask(String url, String fileName, Callback callback) {
        this.url = url;
        this.fileName = fileName;
        this.callback = callback;
    }

    public ServerTask start() {
        call = new OkHttpClient().newCall(new Request.Builder().url(url).get().build());
        call.enqueue(this);
        return this;
    }

    /**
     * Stops the download; the callback then gets an error.
     */
    public boolean cancel(boolean mayInterruptIfRunning) {
        cancelled = true;
        if (call != null) {
            call.cancel();
        }
        return true;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // Network errors, and a call cancelled before a response arrives, report code -1 with the
        // exception text.
        deliverError(-1, e.toString());
    }

    @Override
    public void onResponse(Call call, Response response) {
        try (ResponseBody body = response.body()) {
            if (!response.isSuccessful() || body == null) {
                deliverError(response.code(), response.message());
                return;
            }
            // True only when the response was served from the cache without a network request.
            final boolean isCached = response.networkResponse() == null;
            long total = body.contentLength();
            File file = new File(MainApplication.appContext.getFilesDir(), fileName);
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int lastPercent = -1;
                int read;
                while ((read = in.read(buffer)) > 0) {
                    if (cancelled) {
                        throw new IOException("Canceled");
                    }
                    out.write(buffer, 0, read);
                    done += read;
                    // Without a known size one indeterminate event is posted.
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    // percent is done*100/total: with total 20000, chunks of 8192 give 40, 81 and
                    // 100, so three events are posted; with an unknown length (contentLength -1)
                    // percent stays 0, so only the first chunk posts, flagged indeterminate.
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        EventBus.getDefault().post(new ProgressEvent(percent / 100f, total <= 0));
                    }
                }
            }
            // Posted after the inner try has closed the file, so the callback sees the complete
            // file.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(isCached, fileName);
                }
            });
        } catch (IOException e) {
            // FileOutputStream has already truncated any earlier file of that name, so a failed or
            // cancelled copy deletes it rather than leave partial content behind.
            new File(MainApplication.appContext.getFilesDir(), fileName).delete();
            deliverError(-1, e.toString());
        }
    }

    private void deliverError(final int code, final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(code, message);
            }
        });
    }
}
