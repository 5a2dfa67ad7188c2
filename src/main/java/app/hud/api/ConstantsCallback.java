/*
 * Turns the server's constants reply into a call to SensorStarter.start, or into reportFailure on
 * its meter. The listener must be a SensorStarter, because every path casts it to that type. A
 * network failure, a non-2xx status, a body without a result member, and any parse or cast error
 * all end in reportFailure; only a complete result object reaches start.
 */
package app.hud.api;

import app.hud.sensors.SensorStarter;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class ConstantsCallback implements Callback {

    public final SyncManager.ConstantsListener listener;
    public final Gson gson;
    public ConstantsCallback(SyncManager syncManager, SyncManager.ConstantsListener listener, Gson gson) {
        this.listener = listener;
        this.gson = gson;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        ((SensorStarter)this.listener).meter.reportFailure();
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // The body is read before the status is checked, so it is consumed on error replies too.
        String strBody = response.body().string();

        if(response.isSuccessful()) {
            // All six values are read before start runs, so start never gets partial constants; a
            // body that is not a JSON object and an exception from start itself are also reported
            // as failure.
            try {
                // Gson returns null for an empty body, which makes the next line throw and sends
                // control to the catch.
                JsonObject jsonObj = gson.fromJson(strBody, JsonObject.class);
                // A 2xx reply without a result member counts as a failure. Inside result, any
                // missing or mistyped member (allowed, the three thresholds, stabilizationTimeout
                // or sendEventRate) throws and is caught below.
                if(jsonObj.get("result") == null) {
                    ((SensorStarter)this.listener).meter.reportFailure();
                    return;
                }

                ((SensorStarter) listener).start(
                        jsonObj.get("result").getAsJsonObject().get("allowed").getAsBoolean(),
                        jsonObj.get("result").getAsJsonObject().get("constants").getAsJsonObject().get("accelerationThreshold").getAsInt(),
                        jsonObj.get("result").getAsJsonObject().get("constants").getAsJsonObject().get("speedThreshold").getAsInt(),
                        jsonObj.get("result").getAsJsonObject().get("constants").getAsJsonObject().get("rotationThreshold").getAsInt(),
                        jsonObj.get("result").getAsJsonObject().get("constants").getAsJsonObject().get("stabilizationTimeout").getAsInt(),
                        jsonObj.get("result").getAsJsonObject().get("constants").getAsJsonObject().get("sendEventRate").getAsInt()
                );
            } catch (Exception ex) {
                ((SensorStarter)this.listener).meter.reportFailure();
            }
        }
        else {
            ((SensorStarter)this.listener).meter.reportFailure();
        }
    }
}
