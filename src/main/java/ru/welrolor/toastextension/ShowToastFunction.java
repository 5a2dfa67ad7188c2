/*
 * Shows a custom styled toast from arguments passed by the AIR side, and on some devices also
 * posts a notification. Seven arguments arrive in a fixed order: message, background and text
 * colors, two strings joined into the notification title, an integer distance and an icon resource
 * name. A rounded, semi-transparent background is drawn behind a centered text view, which shrinks
 * its font after layout if the text wraps past two lines. Any failure, such as a missing argument
 * or a bad color string, is logged and swallowed, and null is returned in every case.
 */
package ru.welrolor.toastextension;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class ShowToastFunction  implements FREFunction {
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
	
		try {
			int toast_duration = Toast.LENGTH_LONG;	
			// Argument positions are fixed; fewer than seven entries makes an index throw, which
			// the catch below handles, so nothing is shown.
			String message = args[0].getAsString();
			String color_bg = args[1].getAsString();
			String color_text = args[2].getAsString();
			String camType = args[3].getAsString();
			String camSpeed = args[4].getAsString();
			int camDistance = args[5].getAsInt();
			String appIcon = args[6].getAsString();
			
			Context toastContext = context.getActivity().getApplication().getBaseContext();
			
			//Create shape for background
			float[] bg_rect_R = new float[] { 10, 10, 10, 10, 10, 10, 10, 10 };
	        // RoundRectShape takes eight radii, two per corner, so all four corners get a 10 px
	        // radius; with a null inset the inner radii are ignored and the shape is filled solid.
	        ShapeDrawable bg_shape = new ShapeDrawable(new RoundRectShape(bg_rect_R, null, bg_rect_R));
	        //Set shape paramets
	        bg_shape.getPaint().setStyle(Paint.Style.FILL);
	        // Color.parseColor throws IllegalArgumentException for a malformed string, which ends
	        // the whole call in the catch before any toast is shown.
	        bg_shape.getPaint().setColor(Color.parseColor(color_bg));
	        // Alpha is set after the color because setColor also replaces the alpha; 230 of 255
	        // leaves the background about 90% opaque.
	        bg_shape.getPaint().setAlpha(230);
	        bg_shape.getPaint().setAntiAlias(true);        
	        
	        //Create toast layout
	        LinearLayout layout = new LinearLayout(toastContext);
	        // Padding values are raw pixels, not density-independent units, so the padding looks
	        // smaller on dense screens.
	        layout.setPadding(25, 20, 25, 20);
	        //Set background for layout
	        if(Build.VERSION.SDK_INT>15)
	        	layout.setBackground(bg_shape);
	        else
	        	layout.setBackgroundDrawable(bg_shape);
	        
	        // setBackground exists from API 16 and elevation from API 21, so both calls are gated
	        // on the running SDK level.
	        if(Build.VERSION.SDK_INT>20)
	        	layout.setElevation(5);
	        
	        //Create textarea
	        final TextView tv = new TextView(toastContext);
	        tv.setTextColor(Color.parseColor(color_text));
	        // Text starts at 20 sp; the posted check below can drop it to 18 sp.
	        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
	        tv.setGravity(Gravity.CENTER);
	        
	        //Set text
	        tv.setText(message);
	        
	        //check text area size
	        tv.post(new Runnable(){
		        @Override
		        public void run(){
		            // The runnable runs after the view is laid out, when getLineCount reflects the
		            // real wrapping; three or more lines shrink the text once, so a message
		            // wrapping to 3 lines ends at 18 sp.
		            int lineCount = tv.getLineCount();
		            if (lineCount > 2) {
		            	tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		            }
		        }
	        });
	        
	        layout.addView(tv);
	        
	        //Show toast           
	        Toast toast = new Toast(toastContext);  
	        toast.setView(layout);
	        toast.setDuration(toast_duration);
            // Pins the toast near the top center, 10 px down, instead of the default bottom
            // position.
            toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 10);
            toast.show();
            
            //Show push-notification on Huawei devices above api level 21
        	if(Build.MANUFACTURER.equals("HUAWEI") && Build.VERSION.SDK_INT>21){
        		
        		// StopPushNotification cancels this same fixed id, so the two values must stay
        		// equal; posting again with it replaces the earlier notification.
        		int id = 13131;
        		
        		// The title is the two strings joined with no separator; the progress bar is set
        		// to 1000 minus the distance, so a distance of 300 fills 700 of 1000 and the bar
        		// grows as the distance shrinks.
        		Notification.Builder mBuilder = new Notification.Builder(toastContext)
        			    .setSmallIcon(context.getResourceId(appIcon))
        			    .setContentTitle(camType+camSpeed)
        			    .setContentText(Integer.toString(camDistance)+" м")
        			    .setPriority(Notification.PRIORITY_MAX) 
        			    .setVibrate(new long[0])
        			    .setProgress(1000, 1000-camDistance, false)
        			    .setAutoCancel(true)
        			    .setColor(Color.parseColor(color_bg));
        			    
        		
        		NotificationManager notificationManager = (NotificationManager) context.getActivity().getSystemService(Context.NOTIFICATION_SERVICE);

        		// id allows you to update or cancel the notification later on.
        		notificationManager.notify(id, mBuilder.build());
 			}
		} catch (final Exception e) {
			// Errors are only logged; the caller gets null either way.
			Log.e("Welrolor Toast Extension", "Show toast -> Error in show toast");
	    }
					
		return null;
	}

}
