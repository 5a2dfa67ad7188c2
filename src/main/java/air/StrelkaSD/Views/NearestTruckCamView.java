/*
 * Shows a truck icon next to a distance label, and setDistance is the only way the label changes
 * after inflation.
 */
package air.StrelkaSD.Views;

import air.StrelkaHUDPREMIUM.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

public class NearestTruckCamView extends LinearLayout {
	public View contentView;

	public ImageView truckIcon;

    public TextView distanceText;

	public NearestTruckCamView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.nearest_truck_cam, this, false);

        truckIcon = (ImageView) contentView.findViewById(R.id.truck_icon);

        distanceText = (TextView) contentView.findViewById(R.id.nearest_truck_cam_distance);

        truckIcon.setImageResource(R.drawable.vehicle_truck);

        addView(contentView);
	}

    public void setDistance(int meters) {
        // Example: 250 gives "250 " followed by the short meters string in upper case. Locale.ROOT
        // keeps the case change independent of the device language, which matters for letters such
        // as the dotted i.
        distanceText.setText(meters + " " + getContext().getString(R.string.meters_short).toUpperCase(Locale.ROOT));
    }
}
