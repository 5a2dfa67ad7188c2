/*
 * Compound view for an average speed section that shows a remaining distance and an average speed,
 * both hidden until set.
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

public class AverageSectionView extends LinearLayout {

    public View contentView;
    public TextView distanceText;
    public ImageView closeButton;
    public LinearLayout speedLayout;
    public TextView speedText;

    public AverageSectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater layoutInflater =
                (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated unattached, then added as a child at the end of the constructor.
        contentView = layoutInflater.inflate(R.layout.average_speed_section, this, false);

        distanceText = contentView.findViewById(R.id.txt_Average_Section_Distance);
        closeButton = contentView.findViewById(R.id.btn_close);
        speedLayout = contentView.findViewById(R.id.layout_Average_Speed);
        speedText = contentView.findViewById(R.id.txt_Average_Speed);
        closeButton.setImageResource(R.drawable.ic_onboard_computer_reset);

        distanceText.setVisibility(GONE);
        speedLayout.setVisibility(GONE);
        addView(contentView);
    }

    /**
     * -1 means no distance and hides the text; any other value is shown with the short metre unit,
     * e.g. 350 gives "350 " plus that unit.
     */
    public void setAverageSectionDistance(int distance) {
        if (distance != -1) {
            distanceText.setVisibility(VISIBLE);
            distanceText.setText(distance + " " + getContext().getString(R.string.meters_short));

        } else {
            distanceText.setVisibility(GONE);
        }
    }

    /**
     * Once shown, the speed block stays visible; no method here hides it again.
     */
    public void setAverageSpeed(float speed) {
        speedLayout.setVisibility(VISIBLE);
        // Multiplying by 3.6 converts metres per second to kilometres per hour, e.g. 25 becomes
        // "90.0"; the default locale picks the decimal separator.
        speedText.setText(String.format("%.1f", (speed * 3.6)));
    }
}
