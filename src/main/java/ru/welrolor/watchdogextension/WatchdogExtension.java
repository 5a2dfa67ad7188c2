package ru.welrolor.watchdogextension;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREFunction;

import java.util.HashMap;
import java.util.Map;

/**
 * Entry class of the watchdog extension. The context it creates is kept in a static field, so that
 * WatchdogReceiver can send the notification's status events to the script side.
 */
public class WatchdogExtension implements FREExtension {

    public static FREContext context;

    @Override
    public FREContext createContext(String contextType) {
        context = new WatchdogContext();
        return context;
    }

    static class WatchdogContext extends FREContext {
        @Override
        public Map<String, FREFunction> getFunctions() {
            Map<String, FREFunction> functions = new HashMap<String, FREFunction>();
            functions.put("startWatchdog", new StartWatchdogFunction());
            functions.put("stopWatchdog", new StopWatchdogFunction());
            functions.put("getDeviceManufacturer", new GetDeviceManufacturer());
            return functions;
        }

        @Override
        public void dispose() {
            super.dispose();
            if (context == this) context = null;
        }
    }
}
