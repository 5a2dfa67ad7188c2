package app.listeners;

import air.StrelkaHUDPREMIUM.R;
import air.StrelkaSD.HelpActivity;

import android.content.DialogInterface;

/**
 * Dialog button listener that opens the site's base address.
 */
public class HelpLinkClickListener implements DialogInterface.OnClickListener {

  public final HelpActivity activity;

  public HelpLinkClickListener(HelpActivity activity) {
    this.activity = activity;
  }

  /**
   * Any button opens the same page, since which is ignored.
   */
  @Override
  public void onClick(DialogInterface dialog, int which) {
    activity.openUrl(activity.getString(R.string.url_radar_base));
  }

}
