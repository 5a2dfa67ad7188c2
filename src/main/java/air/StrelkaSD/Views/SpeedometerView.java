/*
 * Shows the current and average speed with a unit label in an inflated HUD layout. The constructor
 * sets km/h, 0 and "<0>" as defaults; after that, callers drive setSpeed, setAverageSpeed,
 * setSpeedUnits and setColor independently. The overSpeeding flag is shared between two methods:
 * while it is true, setColor is ignored and all three texts stay white as set by setOverSpeeding.
 */
package air.StrelkaSD.Views;

import air.StrelkaHUDPREMIUM.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

public class SpeedometerView extends ConstraintLayout {
    public ConstraintLayout root;
    public TextView speedView;
    public TextView unitsView;
    public TextView averageSpeedView;

    /**
     * Set to false at the end of the constructor. While it is true, setColor returns without
     * recolouring anything.
     */
    public Boolean overSpeeding;

    public SpeedometerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without attaching, then added as the single child; all three text views are
        // looked up inside it.
        root = (ConstraintLayout) inflater.inflate(R.layout.speedometer, this, false);
        addView(root);

        // Hidden while the defaults are written, then shown once it holds "<0>".
        averageSpeedView = root.findViewById(R.id.avg_speed);
        averageSpeedView.setVisibility(View.GONE);

        speedView = root.findViewById(R.id.speed);
        unitsView = root.findViewById(R.id.speed_units);

        // Units code 1 selects the km/h string, which stays the default until a caller sends 2.
        setSpeedUnits((byte) 1);
        setSpeed((short) 0);

        setAverageSpeed((short) 0);
        averageSpeedView.setVisibility(View.VISIBLE);

        overSpeeding = false;

        // Software layer for the speed text only; the other two texts keep their default layer
        // type.
        speedView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    public void setSpeed(short speed) {
        // Shows the value as plain digits, with no units or padding.
        speedView.setText(String.valueOf(speed));
    }

    public void setAverageSpeed(short speed) {
        // Wrapped in angle brackets, so 57 shows as "<57>".
        averageSpeedView.setText("<" + speed + ">");
    }

    public void setSpeedUnits(byte units) {
        // Codes other than 1 and 2 leave the current label unchanged.
        switch (units) {
            case 1:
                unitsView.setText(getContext().getString(R.string.kph));
                break;
            case 2:
                unitsView.setText(getContext().getString(R.string.mph));
                break;
        }
    }

    public void setColor(byte color) {
        if (overSpeeding)
            return;
        // Each code from 1 to 10 sets one HUD colour on all three texts together. Any other code,
        // including 0, keeps the current colours.
        switch (color) {
            case 1:
                speedView.setTextColor(ContextCompat.getColor(getContext(), R.color.hudGreen));
                averageSpeedView.setTextColor(ContextCompat.getColor(getContext(), R.color.hudGreen));
                unitsView.setTextColor(ContextCompat.getColor(getContext(), R.color.hudGreen));
                break;
            case 2:
                speedView.setTextColor(ContextCompat.getColor(getContext(), R.color.hudOrange));
                averageSpeedView.setTextColor(ContextCompat.getColor(getContext(), R.color.hudOrange));
                unitsView.setTextColor(ContextCompat.getColor(getContext(), R.color.hudOrange));
                break;
            case 3:
                speedView.setTextColor(ContextCompat.getColor(getContext(), R.color.hudRed));
                averageSpeedView.setTextColor(ContextCompat.getColor(getContext(), R.color.hudRed));
                unitsView.setTextColor(ContextCompat.getColor(getContext(), R.color.hudRed));
                break;
            case 4:
                speedView.setTextColor(ContextCompat.getColor(getContext(), R.color.hudPink));
                averageSpeedView.setTextColor(ContextCompat.getColor(getContext(), R.color.hudPink));
                unitsView.setTextColor(ContextCompat.getColor(getContext(), R.color.hudPink));
                break;
            case 5:
                speedView.setTextColor(ContextCompat.getColor(getContext(), R.color.hudCyan));
                averageSpeedView.setTextColor(ContextCompat.getColor(getContext(), R.color.hudCyan));
                unitsView.setTextColor(ContextCompat.getColor(getContext(), R.color.hudCyan));
                break;
            case 6:
                speedView.setTextColor(ContextCompat.getColor(getContext(), R.color.hudBlue));
                averageSpeedView.setTextColor(ContextCompat.getColor(getContext(), R.color.hudBlue));
                unitsView.setTextColor(ContextCompat.getColor(getContext(), R.color.hudBlue));
                break;
            case 7:
                speedView.setTextColor(ContextCompat.getColor(getContext(), R.color.hudMagenta));
                averageSpeedView.setTextColor(ContextCompat.getColor(getContext(), R.color.hudMagenta));
                unitsView.setTextColor(ContextCompat.getColor(getContext(), R.color.hudMagenta));
                break;
            case 8:
                speedView.setTextColor(ContextCompat.getColor(getContext(), R.color.hudWhite));
                averageSpeedView.setTextColor(ContextCompat.getColor(getContext(), R.color.hudWhite));
                unitsView.setTextColor(ContextCompat.getColor(getContext(), R.color.hudWhite));
                break;
            case 9:
                speedView.setTextColor(ContextCompat.getColor(getContext(), R.color.hudEmerald));
                averageSpeedView.setTextColor(ContextCompat.getColor(getContext(), R.color.hudEmerald));
                unitsView.setTextColor(ContextCompat.getColor(getContext(), R.color.hudEmerald));
                break;
            case 10:
                speedView.setTextColor(ContextCompat.getColor(getContext(), R.color.hudFireRed));
                averageSpeedView.setTextColor(ContextCompat.getColor(getContext(), R.color.hudFireRed));
                unitsView.setTextColor(ContextCompat.getColor(getContext(), R.color.hudFireRed));
                break;
        }
    }

    public void setOverSpeeding(Boolean v) {
        // Acts only on a change. Turning it on makes all three texts white. Turning it off
        // recolours nothing, so the texts stay white until the next setColor call.
        if (overSpeeding != v) {
            overSpeeding = v;
            if (overSpeeding == true) {
                speedView.setTextColor(ContextCompat.getColor(getContext(), R.color.hudWhite));
                averageSpeedView.setTextColor(ContextCompat.getColor(getContext(), R.color.hudWhite));
                unitsView.setTextColor(ContextCompat.getColor(getContext(), R.color.hudWhite));
            }
        }
    }
}
