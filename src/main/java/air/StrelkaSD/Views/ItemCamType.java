/*
 * Builds a list row with a name, an optional icon and a radio button, configured from XML
 * attributes read through the attrsDefault index set. Position 0 gives the icon, 1 the name and 2
 * the initial checked state.
 */
package air.StrelkaSD.Views;

import app.listeners.ThemeAttributeIds;

import air.StrelkaHUDPREMIUM.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ItemCamType extends RelativeLayout {
	public TextView nameText;
	public ImageView iconView;
	public RadioButton radioButton;
	public View contentView;

	public ItemCamType(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.item_cam_type, this, false);
		nameText = (TextView) contentView.findViewById(R.id.item_cam_type_name);
		iconView = (ImageView) contentView.findViewById(R.id.item_cam_icon);
		radioButton = (RadioButton) contentView.findViewById(R.id.radio_button);

		addView(contentView);

		// Without attributes, as when built from code, the row keeps the layout's own text, icon
		// and check state.
		if (attrs != null) {
			TypedArray attributes = getContext().obtainStyledAttributes(attrs, ThemeAttributeIds.attrsDefault);
			String titleString = attributes.getString(1);
			if (titleString != null) {
				nameText.setText(titleString);
			}
			
			boolean isChecked = attributes.getBoolean(2, false);
			radioButton.setChecked(isChecked);

			Drawable icon = attributes.getDrawable(0);
			if (icon != null) {
				iconView.setImageDrawable(icon);
				// Alpha is raised to full only for a checked row; an unchecked row keeps whatever
				// alpha the layout gives the icon.
				if(radioButton.isChecked()){
					iconView.setAlpha(1f);
				}
			} else {
				// Without an icon, the image view is removed from layout rather than left empty.
				iconView.setVisibility(View.GONE);
			}

			// recycle returns the TypedArray to the framework, so it has to come after the last
			// read.
			attributes.recycle();
		}
	}
}
