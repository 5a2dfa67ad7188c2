/*
 * Shows one camera's type icon, its speed values and an optional direction marker inside an
 * inflated layout. The constructor inflates the layout, finds each child view and then calls
 * updateCamera once with fixed sample values, so the view has content before the first real
 * update. Each later updateCamera call chooses between a single speed label, a pair of current and
 * average labels, or no speed box at all. It redraws the type icon only when the type differs from
 * the previous call.
 */
package air.StrelkaSD.Views;

import air.StrelkaHUDPREMIUM.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import helpers.CameraIcons;

public class CameraInfoView extends RelativeLayout {
	public RelativeLayout speedContainer, multipleSpeedContainer;
	public ImageView camIcon, backDirIcon, speedContainerBg;
    public TextView speedText, currentSpeedText, averageSpeedText;
	
	/**
	 * Type whose icon is currently shown. It starts at 0, so the first update with any nonzero
	 * type loads an icon.
	 */
	public int currentType;
	public View contentView;

	public CameraInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.cam_info_container, this, false);
		addView(contentView);

		speedText = (TextView) contentView.findViewById(R.id.cam_speed_txt);
		speedContainer = (RelativeLayout) contentView.findViewById(R.id.cam_speed_container);
		camIcon = (ImageView) contentView.findViewById(R.id.cam_icon);
		backDirIcon = (ImageView) contentView.findViewById(R.id.cam_back_dir);
		speedContainerBg = (ImageView) contentView.findViewById(R.id.cam_speed_container_bg);

		multipleSpeedContainer = (RelativeLayout) contentView.findViewById(R.id.cam_multiple_speed_container);
		currentSpeedText = (TextView) multipleSpeedContainer.findViewById(R.id.cam_current_speed_txt);
		averageSpeedText = (TextView) multipleSpeedContainer.findViewById(R.id.cam_average_speed);

        speedContainerBg.setImageResource(R.drawable.cam_speed_box);

        // Example: speed 60 and average 40 are both positive, so the two-label box shows 60 and
        // 40. backType 4 shows the cam_dirtype_4 marker, and type 1 differs from the initial 0, so
        // its icon is loaded.
        updateCamera(1,4,60,40);
	}
	
	public void updateCamera(int type, int backType, int speed, int averageSpeed){
		// Non-positive values count as absent. With only the average positive, the single label
		// shows the average instead; for example, speed 0 with average 50 shows 50. With both
		// absent, the whole speed box is hidden.
		if(speed > 0 && averageSpeed > 0) {
            multipleSpeedContainer.setVisibility(VISIBLE);
            speedText.setVisibility(GONE);
            currentSpeedText.setText(String.valueOf(speed));
            averageSpeedText.setText(String.valueOf(averageSpeed));
            speedContainer.setVisibility(VISIBLE);
        } else if(speed > 0){
            multipleSpeedContainer.setVisibility(GONE);
            speedText.setVisibility(VISIBLE);
            speedText.setText(String.valueOf(speed));
            speedContainer.setVisibility(VISIBLE);
        } else {
            if(averageSpeed <= 0) {
                speedContainer.setVisibility(GONE);
            } else {
                multipleSpeedContainer.setVisibility(GONE);
                speedText.setVisibility(VISIBLE);
                speedText.setText(String.valueOf(averageSpeed));
                speedContainer.setVisibility(VISIBLE);
            }
        }
		
		if(currentType != type){
			int iconId = CameraIcons.getIconResId(type, getContext());
			camIcon.setImageResource(iconId);
			currentType = type;
		}
		
		// Only backType values 3 and 4 have a marker drawable; every other value removes the
		// marker from layout.
		switch (backType) {
			case 3:
				backDirIcon.setVisibility(VISIBLE);
				backDirIcon.setImageResource(R.drawable.cam_dirtype_3);
				break;
			case 4:
				backDirIcon.setVisibility(VISIBLE);
				backDirIcon.setImageResource(R.drawable.cam_dirtype_4);
				break;
			default:
				backDirIcon.setVisibility(GONE);
				break;
		}
	}
}
