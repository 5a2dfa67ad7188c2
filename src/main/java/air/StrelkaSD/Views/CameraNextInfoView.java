/*
 * Shows a camera's type icon and speed values together with a caption that marks it as the next or
 * the previous camera. The constructor only inflates and wires the child views, so nothing is
 * filled in until updateCamera runs. Each updateCamera call picks the speed layout, swaps the icon
 * when the type changes and sets the caption from string resources.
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

public class CameraNextInfoView extends RelativeLayout {
	public RelativeLayout speedContainer, multipleSpeedContainer;
	public ImageView camIcon, speedContainerBg;
    public TextView speedText, currentSpeedText, averageSpeedText, nextCamText;

	/**
	 * Last type drawn. Its default of 0 means a first call with type 0 leaves the icon as the
	 * layout provides it.
	 */
	public int currentType;
	public View contentView;

	public CameraNextInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.cam_next_info_container, this, false);
		addView(contentView);

		speedText = (TextView) contentView.findViewById(R.id.cam_speed_txt);
		speedContainer = (RelativeLayout) contentView.findViewById(R.id.cam_speed_container);
		camIcon = (ImageView) contentView.findViewById(R.id.cam_icon);
		speedContainerBg = (ImageView) contentView.findViewById(R.id.cam_speed_container_bg);
		nextCamText = (TextView) contentView.findViewById(R.id.next_cam_txt);

		multipleSpeedContainer = (RelativeLayout) contentView.findViewById(R.id.cam_multiple_speed_container);
		currentSpeedText = (TextView) multipleSpeedContainer.findViewById(R.id.cam_current_speed_txt);
		averageSpeedText = (TextView) multipleSpeedContainer.findViewById(R.id.cam_average_speed);

		speedContainerBg.setImageResource(R.drawable.cam_speed_box);
	}

	public void updateCamera(int type, int speed, int averageSpeed, boolean isNext){
        // Two labels appear only when both speeds are positive and differ, and equal values
        // collapse to one. For example, speed 60 with average 60 shows a single 60, while 60 with
        // 40 shows both.
        if(speed > 0 && averageSpeed > 0 && averageSpeed != speed) {
            multipleSpeedContainer.setVisibility(VISIBLE);
            speedText.setVisibility(GONE);
            currentSpeedText.setText(String.valueOf(speed));
            averageSpeedText.setText(String.valueOf(averageSpeed));
            speedContainer.setVisibility(VISIBLE);
        } else if((speed > 0 && averageSpeed > 0 && averageSpeed == speed) || speed > 0){
            multipleSpeedContainer.setVisibility(GONE);
            speedText.setVisibility(VISIBLE);
            speedText.setText(String.valueOf(speed));
            speedContainer.setVisibility(VISIBLE);
        } else {
            // Speed is non-positive here, so a positive average alone fills the single label, and
            // otherwise the speed box disappears.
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

		// The caption is rewritten on every call, so one view can switch between next and previous
		// with no other change.
		if (isNext) {
			nextCamText.setText(getContext().getString(R.string.next_cam));
		} else {
			nextCamText.setText(getContext().getString(R.string.prev_cam));
		}
	}
}
