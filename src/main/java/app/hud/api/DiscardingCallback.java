/*
 * Completes a request whose reply is not needed: failures are ignored, and a reply's body is read
 * to the end and dropped. The constructor arguments are not kept.
 */
package app.hud.api;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class DiscardingCallback implements Callback {

    public DiscardingCallback(SyncManager manager, String postBody) {

    }

    @Override
    public void onFailure(Call call, IOException e) {
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // reads and discards the response body
        response.body().string();
    }

}
