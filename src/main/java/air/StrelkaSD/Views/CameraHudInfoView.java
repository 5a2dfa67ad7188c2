/*
 * Compound HUD view describing the camera ahead: speed and average speed values, a type icon, a
 * rating shown as up or down thumbs, distance and time to reach it, and a rear direction mark. The
 * constructor inflates the layout and looks up each child. It strips the distance and time
 * sections down to key and value, tints the thumbs, and fills everything once with sample values.
 * Callers then drive updateCamInfo, which recomputes the speed, rating, distance and time display
 * on each call and delegates the icon and rear mark to two helpers.
 */
package air.StrelkaSD.Views;

import air.StrelkaHUDPREMIUM.R;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import helpers.CameraIcons;
import utils.DistanceFormatter;

public class CameraHudInfoView extends ConstraintLayout {

    public ConstraintLayout rootLayout;

    public TextView currentSpeedText;
    public TextView averageSpeedText;
    public TextView speedText;
    public LinearLayout separator;
    public ImageView camIcon;
    public ImageView backDirIcon;
    /**
     * Last camera type whose icon was set.
     */
    public int currentType;

    public ImageView speedBackground;

    public ImageView thumbDown1;
    public ImageView thumbDown2;
    public ImageView thumbDown3;

    public ImageView thumbUp1;
    public ImageView thumbUp2;
    public ImageView thumbUp3;


    public ConstraintLayout distanceSection;
    public TextView distanceValue;

    public ConstraintLayout timeSection;
    public TextView timeValue;


    public CameraHudInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater layoutInflater =
                (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated unattached and then added; every lookup below goes through this root.
        rootLayout = (ConstraintLayout)layoutInflater.inflate(R.layout.cam_info_hud_container, this, false);

        addView(rootLayout);

        currentSpeedText = rootLayout.findViewById(R.id.cam_current_speed_txt);
        averageSpeedText = rootLayout.findViewById(R.id.cam_average_speed);
        speedText = rootLayout.findViewById(R.id.cam_speed_txt);
        separator = rootLayout.findViewById(R.id.separator);
        camIcon = rootLayout.findViewById(R.id.cam_icon);
        backDirIcon = rootLayout.findViewById(R.id.back_dir);
        thumbDown1 = rootLayout.findViewById(R.id.thumb_down_1);
        thumbDown2 = rootLayout.findViewById(R.id.thumb_down_2);
        thumbDown3 = rootLayout.findViewById(R.id.thumb_down_3);
        thumbUp1 = rootLayout.findViewById(R.id.thumb_up_1);
        thumbUp2 = rootLayout.findViewById(R.id.thumb_up_2);
        thumbUp3 = rootLayout.findViewById(R.id.thumb_up_3);

        distanceSection = rootLayout.findViewById(R.id.cam_distance);

        // Both sections reuse one layout with the same child ids, so each is searched separately.
        // Its flag, vehicle and reset parts are hidden, leaving the key and value.
        ImageView flag = distanceSection.findViewById(R.id.img_flag);
        ImageView vehicle = distanceSection.findViewById(R.id.img_vehicle);
        TextView key = distanceSection.findViewById(R.id.key);
        ImageView btnReset = distanceSection.findViewById(R.id.btn_reset);
        flag.setVisibility(GONE);
        vehicle.setVisibility(GONE);
        btnReset.setVisibility(GONE);
        key.setText(getContext().getString(R.string.distance_to_cam_key));

        distanceValue = distanceSection.findViewById(R.id.value);

        timeSection = rootLayout.findViewById(R.id.cam_time);

        ImageView timeFlag = timeSection.findViewById(R.id.img_flag);
        ImageView timeVehicle = timeSection.findViewById(R.id.img_vehicle);
        TextView timeKey = timeSection.findViewById(R.id.key);
        ImageView timeBtnReset = timeSection.findViewById(R.id.btn_reset);
        timeFlag.setVisibility(GONE);
        timeVehicle.setVisibility(GONE);
        timeBtnReset.setVisibility(GONE);
        timeKey.setText(getContext().getString(R.string.time_to_cam_key));

        timeValue = timeSection.findViewById(R.id.value);

        // These start hidden; the sample call below then sets their state again.
        currentSpeedText.setVisibility(GONE);
        averageSpeedText.setVisibility(GONE);
        separator.setVisibility(GONE);
        backDirIcon.setVisibility(GONE);

        // Down thumbs are tinted red and up thumbs green; SRC_IN keeps each icon's shape and
        // replaces its colour.
        thumbDown1.setColorFilter(ContextCompat.getColor(getContext(),R.color.colorRedLight), PorterDuff.Mode.SRC_IN);
        thumbDown2.setColorFilter(ContextCompat.getColor(getContext(),R.color.colorRedLight), PorterDuff.Mode.SRC_IN);
        thumbDown3.setColorFilter(ContextCompat.getColor(getContext(),R.color.colorRedLight), PorterDuff.Mode.SRC_IN);
        thumbUp1.setColorFilter(ContextCompat.getColor(getContext(),R.color.colorGreen), PorterDuff.Mode.SRC_IN);
        thumbUp2.setColorFilter(ContextCompat.getColor(getContext(),R.color.colorGreen), PorterDuff.Mode.SRC_IN);
        thumbUp3.setColorFilter(ContextCompat.getColor(getContext(),R.color.colorGreen), PorterDuff.Mode.SRC_IN);

        speedBackground = rootLayout.findViewById(R.id.cam_speed_container_bg);


        // Sample values fill the view once at creation. Both speed values being non-zero shows 60
        // and 90 side by side, rating -1 shows up thumbs at full, half and half alpha, and
        // direction type 4 shows the rear mark.
        updateCamInfo(60,90,1,4,-1,
                50,30,49.99f,30,20, false);

    }

    /**
     * Takes the speed and average speed values, camera type, direction type, a rating, two
     * coordinate pairs to measure between, the current speed used for the time, and whether the
     * camera is new.
     */
    public void updateCamInfo(int speed, int averageSpeed, int camType, int camDirType, float rating, float lat1,
                              float lon1, float lat2, float lon2, float currentSpeed, boolean isNewCamera) {


        // The four blocks below cover each zero or non-zero pair of speed values exactly once.
        // Both zero hides the speed area, one non-zero shows that value alone in the large text,
        // and both non-zero show them split by the separator.
        if (speed == 0 && averageSpeed==0) {
            speedBackground.setVisibility(GONE);
            averageSpeedText.setVisibility(GONE);
            currentSpeedText.setVisibility(GONE);
            separator.setVisibility(GONE);
            speedText.setVisibility(GONE);
        }

        if (speed!=0 && averageSpeed==0) {
            speedBackground.setVisibility(VISIBLE);
            averageSpeedText.setVisibility(GONE);
            currentSpeedText.setVisibility(GONE);
            separator.setVisibility(GONE);
            speedText.setVisibility(VISIBLE);
            speedText.setText(String.valueOf(speed));
        }

        if (speed==0 && averageSpeed!=0) {
            speedBackground.setVisibility(VISIBLE);
            averageSpeedText.setVisibility(GONE);
            currentSpeedText.setVisibility(GONE);
            separator.setVisibility(GONE);
            speedText.setVisibility(VISIBLE);
            speedText.setText(String.valueOf(averageSpeed));
        }

        if (speed!=0 && averageSpeed != 0) {
            speedBackground.setVisibility(VISIBLE);
            averageSpeedText.setVisibility(VISIBLE);
            currentSpeedText.setVisibility(VISIBLE);
            // The separator appears only in this case, between the current and average texts.
            separator.setVisibility(VISIBLE);
            speedText.setVisibility(GONE);
            currentSpeedText.setText(String.valueOf(speed));
            averageSpeedText.setText(String.valueOf(averageSpeed));
        }

        // The icon is requested on every call, but setCamIcon only reloads it when the type
        // changes.
        setCamIcon(camType);

        // For a new camera the rating is not read; all three up thumbs show faint at 0.25 alpha.
        if (isNewCamera) {
            thumbDown1.setVisibility(INVISIBLE);
            thumbDown2.setVisibility(INVISIBLE);
            thumbDown3.setVisibility(INVISIBLE);
            thumbUp1.setVisibility(VISIBLE);
            thumbUp2.setVisibility(VISIBLE);
            thumbUp3.setVisibility(VISIBLE);
            thumbUp1.setAlpha(0.25f);
            thumbUp2.setAlpha(0.25f);
            thumbUp3.setAlpha(0.25f);

        } else {
            // The ranges below do not overlap and their shared bounds leave no gap, so any rating
            // that is a number picks exactly one. Up to -2.5 shows three down thumbs with alphas
            // 1, 1, 0.5; above that and up to -2.0 gives 1, 0.5, 0.5.
            if (rating <= -2.5) {
                thumbUp1.setVisibility(INVISIBLE);
                thumbUp2.setVisibility(INVISIBLE);
                thumbUp3.setVisibility(INVISIBLE);
                thumbDown1.setVisibility(VISIBLE);
                thumbDown2.setVisibility(VISIBLE);
                thumbDown3.setVisibility(VISIBLE);
                thumbDown1.setAlpha(1f);
                thumbDown2.setAlpha(1f);
                thumbDown3.setAlpha(0.5f);
            }
            if (rating > -2.5 && rating <= -2.0) {
                thumbUp1.setVisibility(INVISIBLE);
                thumbUp2.setVisibility(INVISIBLE);
                thumbUp3.setVisibility(INVISIBLE);
                thumbDown1.setVisibility(VISIBLE);
                thumbDown2.setVisibility(VISIBLE);
                thumbDown3.setVisibility(VISIBLE);
                thumbDown1.setAlpha(1f);
                thumbDown2.setAlpha(0.5f);
                thumbDown3.setAlpha(0.5f);
            }
            // Ratings above -2 and up to -1.5 switch to up thumbs, all at half alpha, e.g. -1.8.
            if (rating > -2 && rating <= -1.5) {
                thumbDown1.setVisibility(INVISIBLE);
                thumbDown2.setVisibility(INVISIBLE);
                thumbDown3.setVisibility(INVISIBLE);
                thumbUp1.setVisibility(VISIBLE);
                thumbUp2.setVisibility(VISIBLE);
                thumbUp3.setVisibility(VISIBLE);
                thumbUp1.setAlpha(0.5f);
                thumbUp2.setAlpha(0.5f);
                thumbUp3.setAlpha(0.5f);
            }
            // Example: -1.2 lands here, giving up thumbs at 1, 0.5, 0.5.
            if (rating > -1.5 && rating <= -1.0) {
                thumbDown1.setVisibility(INVISIBLE);
                thumbDown2.setVisibility(INVISIBLE);
                thumbDown3.setVisibility(INVISIBLE);
                thumbUp1.setVisibility(VISIBLE);
                thumbUp2.setVisibility(VISIBLE);
                thumbUp3.setVisibility(VISIBLE);
                thumbUp1.setAlpha(1f);
                thumbUp2.setAlpha(0.5f);
                thumbUp3.setAlpha(0.5f);
            }
            if (rating > -1 && rating <= -0.5) {
                thumbDown1.setVisibility(INVISIBLE);
                thumbDown2.setVisibility(INVISIBLE);
                thumbDown3.setVisibility(INVISIBLE);
                thumbUp1.setVisibility(VISIBLE);
                thumbUp2.setVisibility(VISIBLE);
                thumbUp3.setVisibility(VISIBLE);
                thumbUp1.setAlpha(1f);
                thumbUp2.setAlpha(1f);
                thumbUp3.setAlpha(0.5f);
            }
            // Anything above -0.5, including positive ratings, shows all three up thumbs at full
            // alpha.
            if (rating > -0.5) {
                thumbDown1.setVisibility(INVISIBLE);
                thumbDown2.setVisibility(INVISIBLE);
                thumbDown3.setVisibility(INVISIBLE);
                thumbUp1.setVisibility(VISIBLE);
                thumbUp2.setVisibility(VISIBLE);
                thumbUp3.setVisibility(VISIBLE);
                thumbUp1.setAlpha(1f);
                thumbUp2.setAlpha(1f);
                thumbUp3.setAlpha(1f);
            }
        }

        // Distance is computed from the two coordinate pairs and shown with the metres label.
        distanceValue.setText(DistanceFormatter.distance(lat1,lon1,lat2,lon2) + " " +
                getContext().getString(R.string.meters));

        // A zero current speed would divide by zero, so the infinity text is shown instead.
        if (currentSpeed == 0) {
            timeValue.setText(getContext().getString(R.string.time_to_cam_infinity));
        } else {
            // Time is distance over current speed; above 60 it is shown in minutes. Example: 1800
            // and 20 give 90, shown as "1.5" plus the minutes label; 600 and 20 give 30, shown as
            // "30.0" plus the seconds label.
            float timeToCam = DistanceFormatter.distance(lat1, lon1, lat2, lon2) / currentSpeed;
            if (timeToCam > 60) {
                timeValue.setText(String.format(
                        "%.1f", DistanceFormatter.distance(lat1, lon1, lat2, lon2) / currentSpeed / 60) + " " +
                        getContext().getString(R.string.min));
            } else {
                timeValue.setText(String.format(
                        "%.1f", DistanceFormatter.distance(lat1, lon1, lat2, lon2) / currentSpeed) + " " +
                        getContext().getString(R.string.sec));
            }
        }

        // Called on every update, so a type of 0 or an unknown type keeps the rear mark from the
        // previous camera.
        setCamDirType(camDirType);
    }
    /**
     * Types 1 and 2 hide the rear mark, 3 and 4 show it with their own drawable, and 0 or any
     * other value leaves it as it was.
     */
    private void setCamDirType(int camDirType) {
        switch (camDirType){
            case 0:
                break;
            case 1:
                backDirIcon.setVisibility(GONE);
                break;
            case 2:
                backDirIcon.setVisibility(GONE);
                break;
            case 3:
                backDirIcon.setVisibility(VISIBLE);
                backDirIcon.setImageDrawable(AppCompatResources.getDrawable(getContext(), R.drawable.cam_dirtype_3_hud));
                break;
            case 4:
                backDirIcon.setVisibility(VISIBLE);
                backDirIcon.setImageDrawable(AppCompatResources.getDrawable(getContext(), R.drawable.cam_dirtype_4_hud));
                break;
        }
    }
    /**
     * Skips reloading the image when the type is unchanged. currentType starts at 0, so a first
     * call with 0 sets no image.
     */
    private void setCamIcon(int camType) {
        if (currentType != camType) {
            this.camIcon.setImageResource(CameraIcons.getIconResId(camType, getContext()));
            currentType = camType;
        }
    }

}
