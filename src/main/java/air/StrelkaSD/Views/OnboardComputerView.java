/*
 * Shows a trip panel of four rows built from one shared row layout, each with key, value, flag,
 * vehicle and reset views: average speed, trip length, a slot that switches between clock, trip
 * time and top speed, and database status. The constructor hides the unused icons in each row,
 * sets the key labels and fills initial values through the same public update methods callers use
 * later. Row taps go to four listener objects that each receive this view. updateStatus caches the
 * last shown values in fields, so repeated calls redraw only what changed.
 */
package air.StrelkaSD.Views;

import air.StrelkaHUDPREMIUM.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;

import util.StringUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class OnboardComputerView extends ConstraintLayout {
    public ConstraintLayout currentTimeRow, tripLengthRow, averageSpeedRow, databaseRow, contentView;
    public ImageView resetButton;
    public TextView keyText, valueText;
    public OnboardComputerListener listener;

    /**
     * The value -1 differs from what the constructor's own updateStatus call passes, so that first
     * call draws both the camera count and the vehicle image.
     */
    public byte vehicleType = -1;
    public int displayedCamerasCount = -1;
    /**
     * Last mode passed to updateDisplayMode. It is stored even for modes the switch does not
     * handle.
     */
    public byte displayMode = 1;
    public String flagCode = "";
    /**
     * Shared by all instances and always gives one decimal; for example, 42 becomes 42.0.
     */
    public static DecimalFormat oneDecimalFormat = new DecimalFormat("0.0");

    public OnboardComputerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = (ConstraintLayout) inflater.inflate(R.layout.onboard_computer, this, false);
        addView(contentView);

        averageSpeedRow = contentView.findViewById(R.id.cam_average_speed);
        averageSpeedRow.findViewById(R.id.img_flag).setVisibility(GONE);
        averageSpeedRow.findViewById(R.id.img_vehicle).setVisibility(GONE);
        averageSpeedRow.findViewById(R.id.btn_reset).setVisibility(GONE);
        ((TextView) averageSpeedRow.findViewById(R.id.key)).setText(getContext().getString(R.string.average_speed));
        setAverageSpeed(0);

        tripLengthRow = contentView.findViewById(R.id.trip_length);
        tripLengthRow.findViewById(R.id.img_flag).setVisibility(GONE);
        tripLengthRow.findViewById(R.id.img_vehicle).setVisibility(GONE);
        ((TextView) tripLengthRow.findViewById(R.id.key)).setText(getContext().getString(R.string.path_length));
        tripLengthRow.findViewById(R.id.btn_reset).setVisibility(GONE);
        setPathLength(0);

        currentTimeRow = contentView.findViewById(R.id.current_time);
        keyText = currentTimeRow.findViewById(R.id.key);
        valueText = currentTimeRow.findViewById(R.id.value);
        resetButton = currentTimeRow.findViewById(R.id.btn_reset);
        currentTimeRow.findViewById(R.id.img_flag).setVisibility(GONE);
        currentTimeRow.findViewById(R.id.img_vehicle).setVisibility(GONE);
        // Must run after keyText, valueText and resetButton are found, because this call writes
        // through them. Mode 1 starts the slot as a clock.
        updateDisplayMode((byte)1, 0, 0);

        databaseRow = contentView.findViewById(R.id.database);
        databaseRow.findViewById(R.id.btn_reset).setVisibility(GONE);
        ((TextView) databaseRow.findViewById(R.id.key)).setText(getContext().getString(R.string.settings_data_base));
        // Initial status: 0 cameras shows the loading string, country ru loads the flag_ru
        // drawable, and vehicle 1 falls to the default branch and hides the vehicle image.
        updateStatus(0, "ru", (byte)1);

        averageSpeedRow.setOnClickListener(new AverageResetListener(this));
        tripLengthRow.setOnClickListener(new PathResetClickListener(this));
        currentTimeRow.setOnClickListener(new CustomSlotResetClickListener(this));
        databaseRow.setOnClickListener(new OpenDatabaseSettingsClickListener(this));
    }

    public void setOnboardComputerListener(OnboardComputerListener listener) {
        this.listener = listener;
    }

    public void updateStatus(int camerasCount, String countryCode, byte vehicleType) {
        if (displayedCamerasCount != camerasCount) {
            displayedCamerasCount = camerasCount;

            TextView value = databaseRow.findViewById(R.id.value);
            // Zero cameras is shown as the loading text instead of a number.
            value.setText(camerasCount == 0 ? getContext().getString(R.string.loading) : String.valueOf(camerasCount));
        }

        if (flagCode != countryCode) {
            flagCode = countryCode;

            ImageView flagView = databaseRow.findViewById(R.id.img_flag);
            // The flag drawable is looked up by resource name, built as flag_ followed by the
            // country code, in this app's package.
            flagView.setImageDrawable(AppCompatResources.getDrawable(getContext(), getResources().getIdentifier(StringUtils.concat("flag_", countryCode), "drawable", getContext().getPackageName())));
        }

        if (this.vehicleType != vehicleType) {
            this.vehicleType = vehicleType;

            ImageView vehicleImage = databaseRow.findViewById(R.id.img_vehicle);
            // Only vehicle types 2 and 3 have images; every other value hides the vehicle view.
            switch (vehicleType) {
                case 2:
                    vehicleImage.setVisibility(VISIBLE);
                    vehicleImage.setImageDrawable(AppCompatResources.getDrawable(getContext(), R.drawable.vehicle_bike));
                    break;
                case 3:
                    vehicleImage.setVisibility(VISIBLE);
                    vehicleImage.setImageDrawable(AppCompatResources.getDrawable(getContext(), R.drawable.vehicle_truck));
                    break;
                default:
                    vehicleImage.setVisibility(GONE);
                    break;
            }
        }
    }

    public void updateDisplayMode(byte mode, float maxSpeedMetersPerSecond, long trackingTime) {
        displayMode = mode;
        switch (mode) {
            case 1:
                // The time is read once per call, so the clock advances only when the caller calls
                // again with mode 1.
                SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
                Date date = new Date();
                resetButton.setVisibility(GONE);
                keyText.setText(getContext().getString(R.string.current_time));
                valueText.setText(formatter.format(date));
                break;
            case 2:
                // The reset button appears only once there is a nonzero value to clear. The same
                // rule holds for mode 3 and for the two fixed rows.
                if (trackingTime == 0) {
                    resetButton.setVisibility(GONE);
                } else {
                    resetButton.setVisibility(VISIBLE);
                }

                // Example: 3,723,000 ms gives 3 s, 2 min, 1 h and 0 days, shown as 01:02:03. From
                // 86,400,000 ms on, a day count with the short day suffix is put in front.
                int seconds = (int) (trackingTime / 1000) % 60 ;
                int minutes = (int) ((trackingTime / (1000*60)) % 60);
                int hours   = (int) ((trackingTime / (1000*60*60)) % 24);
                long days = (trackingTime / (1000*60*60*24));

                keyText.setText(getContext().getString(R.string.settings_interface_onboard_computer_customizable_slot_trip_time));
                if (days == 0) {
                    valueText.setText(String.format("%02d", hours) + ":" + String.format("%02d", minutes) + ":" + String.format("%02d", seconds));
                } else {
                    valueText.setText(String.format("%02d", days) + getContext().getString(R.string.days_short) + " " + String.format("%02d", hours) + ":" + String.format("%02d", minutes) + ":" + String.format("%02d", seconds));
                }
                break;

            case 3:
                if (maxSpeedMetersPerSecond == 0) {
                    resetButton.setVisibility(GONE);
                } else {
                    resetButton.setVisibility(VISIBLE);
                }

                keyText.setText(getContext().getString(R.string.max_speed_short));
                // Meters per second times 3.6 gives km/h; for example, 25 m/s shows 90.0.
                // String.format uses the default locale, so the decimal separator follows the
                // device.
                valueText.setText(String.format("%.1f", maxSpeedMetersPerSecond * 3.6) + " " + getContext().getString(R.string.kph).toLowerCase());
                break;
        }
    }

    public void setAverageSpeed(float kph) {
        TextView value = averageSpeedRow.findViewById(R.id.value);
        ImageView button = averageSpeedRow.findViewById(R.id.btn_reset);

        // The input is already in km/h and is only formatted; for example, 42 shows 42.0.
        value.setText(oneDecimalFormat.format(kph) + " " + getContext().getString(R.string.kph).toLowerCase());

        if(kph > 0) {
            button.setVisibility(VISIBLE);
        } else {
            button.setVisibility(GONE);
        }
    }

    public void setPathLength(int meters) {
        TextView value = tripLengthRow.findViewById(R.id.value);
        ImageView button = tripLengthRow.findViewById(R.id.btn_reset);

        // Meters are divided by 1000 as a float; for example, 12345 shows 12.3 km.
        value.setText(oneDecimalFormat.format(meters/1000f) + " " + getContext().getString(R.string.km).toLowerCase());

        if(meters > 0) {
            button.setVisibility(VISIBLE);
        } else {
            button.setVisibility(GONE);
        }
    }

    /**
     * Declares no methods, so it only gives the registered listener a type.
     */
    public interface OnboardComputerListener {
    }
}
