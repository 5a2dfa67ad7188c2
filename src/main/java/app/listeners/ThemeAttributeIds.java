package app.listeners;

import air.StrelkaHUDPREMIUM.R;

/**
 * Attribute sets of the custom item views, each in ascending id order as obtainStyledAttributes
 * needs. The ids are pinned in res/values/public.xml: the first commit's 0x7f03xxxx values within
 * type 0x01, the only type aapt v1 gives attributes.
 */
public final class ThemeAttributeIds {

    public static final int[] attrsDefault = new int[]{
            R.attr.item_cam_icon,
            R.attr.item_cam_title,
            R.attr.item_checked
    };

    public static final int[] attrsSingle = new int[]{
            R.attr.group_title
    };

    public static final int[] attrsExtra = new int[]{
            R.attr.item_badge,
            R.attr.item_description,
            R.attr.item_icon,
            R.attr.item_line_bottom,
            R.attr.item_line_top,
            R.attr.item_pro_badge,
            R.attr.item_title
    };

}
