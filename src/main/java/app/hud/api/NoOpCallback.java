/*
 * Sends requests whose outcome is ignored: both response and failure are discarded, and owner is
 * not stored.
 */
package app.hud.api;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class NoOpCallback implements Callback {
    public NoOpCallback(SyncManager owner) {}
    @Override
    public void onFailure(Call call, IOException e) {}
    @Override
    public void onResponse(Call call, Response r) throws IOException {}
}
