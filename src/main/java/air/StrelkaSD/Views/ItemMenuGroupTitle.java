/*
 * Builds a section header whose text comes from position 0 of the attrsSingle attribute set.
 * Without attributes, or with that attribute absent, the layout's own text stays.
 */
package air.StrelkaSD.Views;

import app.listeners.ThemeAttributeIds;

import air.StrelkaHUDPREMIUM.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ItemMenuGroupTitle extends LinearLayout {
	public TextView titleText;
	public View contentView;

	public ItemMenuGroupTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.item_menu_group_title, this, false);

        titleText = (TextView) contentView.findViewById(R.id.item_menu_group_title);

        addView(contentView);

		if (attrs != null) {
			TypedArray attributes = getContext().obtainStyledAttributes(attrs, ThemeAttributeIds.attrsSingle);

			String titleString = attributes.getString(0);
			if (titleString != null) {
                titleText.setText(titleString);
			}
			
			// The TypedArray is recycled right after the single read, as the framework requires
			// before it can be reused.
			attributes.recycle();
		}
	}
}
