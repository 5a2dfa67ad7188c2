package ru.welrolor.toastextension;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREFunction;

import java.util.HashMap;
import java.util.Map;

/**
 * Entry class of the toast extension: its context maps the script-side names to the toast functions.
 */
public class ToastExtension implements FREExtension {

    @Override
    public FREContext createContext(String contextType) {
        return new FREContext() {
            @Override
            public Map<String, FREFunction> getFunctions() {
                Map<String, FREFunction> functions = new HashMap<String, FREFunction>();
                functions.put("showToast", new ShowToastFunction());
                functions.put("stopPushNotification", new StopPushNotification());
                return functions;
            }
        };
    }
}
