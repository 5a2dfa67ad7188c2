/*
 * Builds a settings row with a title, an optional description, an optional icon, a badge, an arrow
 * and divider lines, configured from XML attributes through the attrsExtra index set. The
 * positions used are 6 for the title, 1 for the description, 2 for the icon, 3 for the bottom
 * line, 4 for the top line, 0 for the badge and 5 for the pro badge. A missing description or icon
 * removes the matching view from layout instead of leaving the layout's default.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ItemMenuDescriptionView extends RelativeLayout {
	public TextView titleText, descriptionText;
	public ImageView iconView, proBadge, arrowIcon;
	public LinearLayout lineTop, lineBottom, lineTopMiddle;
	public View badgeView, contentView;

	public ItemMenuDescriptionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.item_menu_description, this, false);

        titleText = (TextView) contentView.findViewById(R.id.item_title);
        descriptionText = (TextView) contentView.findViewById(R.id.item_description);
		lineTop = (LinearLayout) contentView.findViewById(R.id.item_line_top);
		lineBottom = (LinearLayout) contentView.findViewById(R.id.item_line_bottom);
		lineTopMiddle = (LinearLayout) contentView.findViewById(R.id.item_line_top_middle);
        iconView = (ImageView) contentView.findViewById(R.id.item_icon);
        badgeView = contentView.findViewById(R.id.badge);
        proBadge = (ImageView) contentView.findViewById(R.id.item_pro_badge);
        arrowIcon = (ImageView) contentView.findViewById(R.id.item_arrow);

        addView(contentView);

		if (attrs != null) {
			TypedArray attributes = getContext().obtainStyledAttributes(attrs, ThemeAttributeIds.attrsExtra);

			String titleString = attributes.getString(6);
			if (titleString != null) {
                titleText.setText(titleString);
			}

			String description = attributes.getString(1);
			if (description != null) {
                descriptionText.setText(description);
			} else {
				// A missing description removes the label from layout. A later setItemDescription
				// call sets its text but does not make it visible again.
				descriptionText.setVisibility(GONE);
			}

			Drawable icon = attributes.getDrawable(2);
			if (icon != null) {
                // The drawable is set as the view's background, not as its image source, so it is
                // drawn to fill the view's bounds.
                iconView.setBackground(icon);
			} else {
                iconView.setVisibility(View.GONE);
			}

			boolean showLineBottom = attributes.getBoolean(3, false);
			if (!showLineBottom) {
				lineBottom.setVisibility(View.GONE);
			}

			boolean showLineTop = attributes.getBoolean(4, false);
			// The top line and the middle top line are never both shown: a true value hides the
			// middle one, and a false value hides the top one.
			if (!showLineTop) {
				lineTop.setVisibility(View.GONE);
			} else {
				lineTopMiddle.setVisibility(View.GONE);
			}
			
			boolean showBadge = attributes.getBoolean(0, false);
			// Badge visibility is set in both cases, so the attribute always overrides whatever
			// the layout declares.
			if (showBadge) {
				badgeView.setVisibility(View.VISIBLE);
			} else {
				badgeView.setVisibility(View.GONE);
			}

			// The pro badge attribute is read but the badge is always hidden
			attributes.getBoolean(5, false);
            proBadge.setVisibility(View.GONE);

			attributes.recycle();
		}
	}

	public void setItemTitle(String title) {
        titleText.setText(title);
    }

    public void setItemDescription(String description) {
        descriptionText.setText(description);
    }
}
