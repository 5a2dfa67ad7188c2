package app.hud.api;

import java.io.IOException;

import y5.f0_2;

/**
 * Fire-and-forget: failures are ignored and neither constructor argument is kept.
 */
public class DiscardingCallback implements y5.f_2 {

    public DiscardingCallback(SyncManager manager, String postBody) {

    }

    @Override
    public void a(y5.e_2 call, IOException e) {
    }

    @Override
    public void b(y5.e_2 call, f0_2 response) {
        // reads and discards the response body
        String strBody = response.h.A();
    }

}
