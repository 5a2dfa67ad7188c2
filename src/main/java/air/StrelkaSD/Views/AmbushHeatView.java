/*
 * Compound view showing a heat icon with three lightning marks whose count reflects a heat level.
 * The constructor inflates the layout, sets all four images and adds the result to this layout;
 * setHeatLevel then shows one, two or three marks.
 */
package air.StrelkaSD.Views;

import air.StrelkaHUDPREMIUM.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class AmbushHeatView extends LinearLayout {
    public View inflatedView;
    public ImageView heatIcon;
    public ImageView lightning1;
    public ImageView lightning2;
    public ImageView lightning3;

    public AmbushHeatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater layoutInflater =
                (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without attaching; addView below adds it to this layout.
        inflatedView = layoutInflater.inflate(R.layout.ambush_heat, this, false);

        heatIcon = inflatedView.findViewById(R.id.ambush_heat_icon);
        lightning1 = inflatedView.findViewById(R.id.img_lighting_1);
        lightning2 = inflatedView.findViewById(R.id.img_lighting_2);
        lightning3 = inflatedView.findViewById(R.id.img_lighting_3);

        heatIcon.setImageResource(R.drawable.cam_type_5c);
        lightning1.setImageResource(R.drawable.ic_lightning);
        lightning2.setImageResource(R.drawable.ic_lightning);
        lightning3.setImageResource(R.drawable.ic_lightning);

        addView(inflatedView);
    }

    public void setHeatLevel(float heatLevel) {

        // Example: 0.7 shows two marks, 0.85 all three, 0.4 one. Below 0.3 no branch matches, so
        // the marks keep whatever visibility they had.
        if (heatLevel >= 0.8) {
            lightning1.setVisibility(VISIBLE);
            lightning2.setVisibility(VISIBLE);
            lightning3.setVisibility(VISIBLE);
        } else if(heatLevel >= 0.6 && heatLevel < 0.8) {
            lightning1.setVisibility(VISIBLE);
            lightning2.setVisibility(VISIBLE);
            lightning3.setVisibility(GONE);
        } else if (heatLevel >= 0.3f && heatLevel < 0.6) {
            lightning1.setVisibility(VISIBLE);
            lightning2.setVisibility(GONE);
            lightning3.setVisibility(GONE);
        }
    }
}
