/*
 * Builds a settings row with a title, a description, a switch and divider lines, configured from
 * XML attributes through the attrsExtra index set. The attribute positions used are 6 for the
 * title, 1 for the description, 3 for the bottom line, 4 for the top line and 5 for the pro badge.
 * The title and description can also be changed later through the two setters.
 */
package air.StrelkaSD.Views;

import app.listeners.ThemeAttributeIds;

import air.StrelkaHUDPREMIUM.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

public class ItemMenuBooleanView extends RelativeLayout {
	public TextView titleText, descriptionText;
	public LinearLayout lineTop, lineBottom, lineTopMiddle;
	public ImageView proBadge;
	public Switch switchButton;
	public View contentView;

	public ItemMenuBooleanView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.item_menu_boolean, this, false);

        titleText = (TextView) contentView.findViewById(R.id.item_title);
        descriptionText = (TextView) contentView.findViewById(R.id.item_description);
		lineTop = (LinearLayout) contentView.findViewById(R.id.item_line_top);
		lineBottom = (LinearLayout) contentView.findViewById(R.id.item_line_bottom);
		lineTopMiddle = (LinearLayout) contentView.findViewById(R.id.item_line_top_middle);
		proBadge = (ImageView) contentView.findViewById(R.id.item_pro_badge);
        switchButton = (Switch) contentView.findViewById(R.id.btn_switch);

        addView(contentView);

		// With no attributes, as when built from code, every child keeps the visibility and text
		// the layout gives it.
		if (attrs != null) {
			TypedArray attributes = getContext().obtainStyledAttributes(attrs, ThemeAttributeIds.attrsExtra);

			String titleString = attributes.getString(6);
			if (titleString != null) {
                titleText.setText(titleString);
			}

			String description = attributes.getString(1);
			if (description != null) {
                descriptionText.setText(description);
			}

			boolean showLineBottom = attributes.getBoolean(3, false);
			// Lines default to hidden, because an absent attribute reads as false.
			if (!showLineBottom) {
				lineBottom.setVisibility(View.GONE);
			}

			boolean showLineTop = attributes.getBoolean(4, false);
			// The full top line and the middle top line are alternatives. Showing the top line
			// hides the middle one, while hiding the top line leaves the middle one as laid out.
			if (!showLineTop) {
				lineTop.setVisibility(View.GONE);
			} else {
				lineTopMiddle.setVisibility(View.GONE);
			}
			
			// The pro badge attribute is read but the badge is always hidden
			attributes.getBoolean(5, false);
			proBadge.setVisibility(View.GONE);

			attributes.recycle();
		}
	}

	/**
	 * Both setters work whether or not attributes were given, because the child views are found
	 * before the attribute check.
	 */
	public void setItemTitle(String title) {
        titleText.setText(title);
    }

    public void setItemDescription(String description) {
        descriptionText.setText(description);
    }
}
