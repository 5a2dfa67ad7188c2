package app.hud.api;

import java.io.IOException;

/**
 * Both outcomes are ignored; owner is not stored.
 */
public class NoOpCallback implements y5.Callback {
    public NoOpCallback(SyncManager owner) {}
    @Override
    public void onFailure(y5.Call call, IOException e) {}
    @Override
    public void onResponse(y5.Call call, y5.Response r) throws IOException {}
}
