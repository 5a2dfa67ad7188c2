package app.hud.api;

import app.hud.sensors.SensorStarter;

import java.io.IOException;

import y5.f0_2;

/**
 * Every failure path ends in reportFailure on the listener's meter: network error, unsuccessful
 * reply, missing result, or a parse error.
 */
public class ConstantsCallback implements y5.f_2 {

    public final SyncManager.ConstantsListener listener;
    public final o5.i_2 gson;
    /**
     * listener must be a SensorStarter, since every path casts to it; syncManager is not kept.
     */
    public ConstantsCallback(SyncManager syncManager, SyncManager.ConstantsListener listener, o5.i_2 gson) {
        this.listener = listener;
        this.gson = gson;
    }

    @Override
    public void a(y5.e_2 call, IOException e) {
        ((SensorStarter)this.listener).meter.reportFailure();
    }

    @Override
    public void b(y5.e_2 call, f0_2 response) {
        String strBody = response.h.A();

        if(response.t()) {
            o5.r_2 jsonObj = gson.b(strBody, o5.r_2.class);
            if(jsonObj.x("result") == null) {
                ((SensorStarter)this.listener).meter.reportFailure();
                return;
            }
            // All six values are read before start runs, so start never gets partial constants; an
            // exception from start itself is also reported as failure.
            try {

                SyncManager.ConstantsListener handler = listener;
                ((SensorStarter) handler).start(
                        jsonObj.x("result").r().x("allowed").o(),
                        jsonObj.x("result").r().x("constants").r().x("accelerationThreshold").q(),
                        jsonObj.x("result").r().x("constants").r().x("speedThreshold").q(),
                        jsonObj.x("result").r().x("constants").r().x("rotationThreshold").q(),
                        jsonObj.x("result").r().x("constants").r().x("stabilizationTimeout").q(),
                        jsonObj.x("result").r().x("constants").r().x("sendEventRate").q()
                );
            } catch (Exception ex) {
                ex.getMessage();
                ((SensorStarter)this.listener).meter.reportFailure();
            }
        }
        else {
            ((SensorStarter)this.listener).meter.reportFailure();
        }
    }
}
