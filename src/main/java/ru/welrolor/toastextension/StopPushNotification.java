/*
 * Cancels the notification ShowToastFunction posts, using its fixed id, when called from the AIR
 * side; errors are only logged and null is returned.
 */
package ru.welrolor.toastextension;

import android.app.NotificationManager;
import android.content.Context;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

/**
 * Removes the notification posted by ShowToastFunction. The id 13131 must match the one used there.
 */
public class StopPushNotification implements FREFunction {
	
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
	
		try {
			NotificationManager notificationManager = (NotificationManager) context.getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
			// Cancelling an id that has nothing posted does nothing.
			notificationManager.cancel(13131);
		} catch (final Exception e) {
			Log.e("Welrolor Toast Extension", "StopPushNotification -> Error");
	    }
					
		return null;
	}
}
