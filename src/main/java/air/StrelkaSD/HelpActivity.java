/*
 * Help and support screen whose rows are dispatched by onItemClick using the tapped view's
 * resource entry name. Rows for manufacturer instructions, FAQ and manuals fall through to openUrl
 * in the external browser. Terms and privacy rows open WebViewActivity. The question row sends an
 * email prefilled with a settings snapshot, and the database row shows a dialog.
 * updateMenuVisibility runs from onCreate, onStart and onResume and shows at most one manufacturer
 * row, with a badge that stays until the user opens such an instruction. The shared AppSettings
 * singleton is saved after each change made here.
 */
package air.StrelkaSD;

import app.listeners.HelpLinkClickListener;

import air.StrelkaHUDPREMIUM.R;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import hud.camdb.CameraDatabase;

import app.core.AppSettings;

import app.hud.sensors.TripHistory;

import java.util.Calendar;
import java.util.Locale;

public class HelpActivity extends AppCompatActivity {

	/**
	 * The check uses a strict >, so developer mode turns on at the eighth tap: clickCount goes 1,
	 * 2, … 8, and only 8 > 7 passes.
	 */
	private static final int ACTIVATE_DEVELOPER_MODE_CLICK_COUNT = 7;

	/**
	 * Lives only in this activity instance and is not saved, so it starts again at zero whenever
	 * the activity is recreated.
	 */
	public int clickCount;

	public AppSettings settings = AppSettings.getInstance();
	public CameraDatabase database = CameraDatabase.INSTANCE;

	/**
	 * Kept so onStop can dismiss the database-report dialog. It stays null until that row is first
	 * tapped.
	 */
	public AlertDialog dialog;

	/**
	 * These rows are looked up in onCreate. updateMenuVisibility dereferences them, so it must not
	 * run before those lookups.
	 */
	public View xiaomiItem;
	public View meizuItem;
	public View versionItem;
	public View huaweiItem;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_help);

		String title = getResources().getString(R.string.help_and_support);
		getSupportActionBar().setTitle(title);

		getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryLight));
		getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.colorPrimarySubDark));

		xiaomiItem = findViewById(R.id.help_item_xiaomi_instructions);
		meizuItem = findViewById(R.id.help_item_meizu_instructions);
		versionItem = findViewById(R.id.help_item_app_version);
		huaweiItem = findViewById(R.id.help_item_huawei_instructions);

		updateMenuVisibility();
	}

	public void onItemClick(View view) {
		// Dispatch uses the view's id name rather than the numeric id, so each case string must
		// match the layout id name exactly. A view with no id resource would make this lookup
		// throw.
		String resourceName = getResources().getResourceEntryName(view.getId());

		// Assigned only in the branches that break. The compiler's definite-assignment check
		// enforces that every other branch returns.
		int urlResId;

		switch (resourceName) {
			case "help_item_huawei_instructions":
				// Setting this flag and saving it before leaving means the next
				// updateMenuVisibility call, on start or resume, hides the badge on the row.
				settings.deviceSpecificInstruction = true;
				settings.save();
				urlResId = R.string.url_huawei_instruction_hud;
				break;
			case "help_item_meizu_instructions":
				settings.deviceSpecificInstruction = true;
				settings.save();
				urlResId = R.string.url_meizu_instruction_hud;
				break;
			case "help_item_xiaomi_instructions":
				settings.deviceSpecificInstruction = true;
				settings.save();
				urlResId = R.string.url_xiaomi_instruction_hud;
				break;
			case "help_item_app_version":
				// Counts every tap, even after developer mode is on. The isDeveloperMode check
				// keeps the toast from showing again.
				clickCount++;
				if (clickCount > ACTIVATE_DEVELOPER_MODE_CLICK_COUNT && !settings.isDeveloperMode()) {
					settings.developerMode = true;
					settings.save();
					Toast toast = Toast.makeText(this, getString(R.string.menu_toast_developer_mode), Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
				return;
			case "help_item_terms_of_use": {
				// Opens inside the app's web view, unlike the URL rows, which go through openUrl
				// to an external handler.
				Intent intent = new Intent(this, WebViewActivity.class);
				intent.putExtra("title", getString(R.string.about_terms_of_use));
				intent.putExtra("url", getString(R.string.url_terms_of_use));
				startActivity(intent);
				return;
			}
			case "help_item_privacy_policy": {
				Intent intent = new Intent(this, WebViewActivity.class);
				intent.putExtra("title", getString(R.string.about_privacy_policy));
				intent.putExtra("url", getString(R.string.url_privacy_policy));
				startActivity(intent);
				return;
			}
			case "help_item_help_question_about_program":
				// String.valueOf turns each setting into text for the email body. A null object
				// becomes the text "null" instead of throwing.
				String appId = String.valueOf(settings.getAppID());
				String userRating = String.valueOf(settings.getUserRating());
				String dataBaseCountry = String.valueOf(settings.getDataBaseCountry());
				String databaseAutoUpdate = String.valueOf(settings.getDatabaseAutoUpdate());
				String ambushesAutoUpdate = String.valueOf(settings.getAmbushesAutoUpdate());
				String useBetaServer = String.valueOf(settings.getUseBetaServer());
				String onlyHighRank = String.valueOf(settings.getOnlyHighRank());
				String onlyNonNewbie = String.valueOf(settings.getOnlyNonNewbie());
				String speakOut = String.valueOf(settings.isSpeakOut());
				String speakDistance = String.valueOf(settings.getSpeakDistance());
				String alertSpeedingThreshold = String.valueOf(settings.getAlertSpeedingThreshold());
				String speedCalibration = String.valueOf(settings.getSpeedCalibration());
				String alertAlways = String.valueOf(settings.getAlertAlways());
				String alertDistance = String.valueOf(settings.getAlertDistance());
				String soundChannel = String.valueOf(settings.getSoundChannel());
				String relativeVolume = String.valueOf(settings.getRelativeVolume());
				String requestAudioFocus = String.valueOf(settings.isRequestAudioFocus());
				String autoStart = String.valueOf(settings.getAutoStart());
				String autoTurnOffTimeout = String.valueOf(settings.getAutoTurnOffTimeout());
				String autoBackgroundStart = String.valueOf(settings.getAutoBackgroundStart());
				String navigatorLaunch = String.valueOf(settings.getNavigatorLaunch());
				String showPopup = String.valueOf(settings.getShowPopup());
				String showPopupButton = String.valueOf(settings.isShowPopupButton());
				String vehicleMode = String.valueOf(settings.getVehicleMode());

				String subject = this.getString(R.string.email_question_about_program) +
						" " + this.getString(R.string.app_name_full) + " PRO 53.6";

				// The body is built as one "key: value" line per setting, under a notice, and ends
				// with a prompt line under which the user types. For example, speakOut true adds
				// the line "speakOut: true".
				String message = TextUtils.concat(getString(R.string.email_do_not_delete_diagnostic_information), "\n\n").toString();
				message = TextUtils.concat(message, "appID: ", appId, "\n").toString();
				message = TextUtils.concat(message, "userRating: ", userRating, "\n").toString();
				message = TextUtils.concat(message, "dataBaseCountry: ", dataBaseCountry, "\n").toString();
				message = TextUtils.concat(message, "dataBaseLoadingDate: ", String.valueOf(database.getLoadingDate(settings.getDataBaseCountry())), "\n").toString();
				// A cams list that was never loaded is reported as size 0, so building the message
				// does not fail.
				message = TextUtils.concat(message, "dataBaseSize: ", (database.cams != null ? database.cams.size(): 0) + "", "\n").toString();
				message = TextUtils.concat(message, "databaseAutoUpdate: ", databaseAutoUpdate + "", "\n").toString();
				message = TextUtils.concat(message, "ambushesAutoUpdate: ", ambushesAutoUpdate + "", "\n").toString();
				message = TextUtils.concat(message, "useBetaServer: ", useBetaServer + "", "\n").toString();
				message = TextUtils.concat(message, "onlyHighRank: ", onlyHighRank + "", "\n").toString();
				message = TextUtils.concat(message, "onlyNonNewbie: ", onlyNonNewbie + "", "\n").toString();
				message = TextUtils.concat(message, "speakOut: ", speakOut + "", "\n").toString();
				message = TextUtils.concat(message, "speakDistance: ", speakDistance + "", "\n").toString();
				message = TextUtils.concat(message, "alertSpeedingThreshold: ", alertSpeedingThreshold + "", "\n").toString();
				message = TextUtils.concat(message, "speedCalibration: ", speedCalibration + "", "\n").toString();
				message = TextUtils.concat(message, "alertAlways: ", alertAlways + "", "\n").toString();
				message = TextUtils.concat(message, "alertDistance: ", alertDistance + "", "\n").toString();
				message = TextUtils.concat(message, "soundChannel: ", soundChannel + "", "\n").toString();
				message = TextUtils.concat(message, "relativeVolume: ", relativeVolume + "", "\n").toString();
				message = TextUtils.concat(message, "requestAudioFocus: ", requestAudioFocus + "", "\n").toString();
				message = TextUtils.concat(message, "autoStart: ", autoStart + "", "\n").toString();
				message = TextUtils.concat(message, "autoTurnOffTimeout: ", autoTurnOffTimeout + "", "\n").toString();
				message = TextUtils.concat(message, "autoBackgroundStart: ", autoBackgroundStart + "", "\n").toString();
				message = TextUtils.concat(message, "navigatorLaunch: ", navigatorLaunch + "", "\n").toString();
				message = TextUtils.concat(message, "showPopup: ", showPopup + "", "\n").toString();
				message = TextUtils.concat(message, "showPopupButton: ", showPopupButton + "", "\n").toString();
				message = TextUtils.concat(message, "vehicleMode: ", vehicleMode + "", "\n").toString();
				// The trip counter, the device manufacturer and the SDK level come from outside
				// AppSettings, from TripHistory and android.os.Build.
				message = TextUtils.concat(message, "detectedCams: ", TripHistory.getCamsDetected() + "", "\n").toString();
				message = TextUtils.concat(message, "deviceManufacturer: ", android.os.Build.MANUFACTURER, "\n").toString();
				message = TextUtils.concat(message, "androidSDK: ", android.os.Build.VERSION.SDK_INT + "", "\n").toString();
				message = TextUtils.concat(message, "\n\n", getString(R.string.email_write_question_here), ": \n").toString();

				// ACTION_SENDTO with mailto: data limits the choices to apps that handle email
				// addresses. The recipient comes from a string resource.
				Intent intent = new Intent(Intent.ACTION_SENDTO);
				intent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.email_app_help)});
				intent.putExtra(Intent.EXTRA_SUBJECT, subject);
				intent.putExtra(Intent.EXTRA_TEXT, message);
				intent.setType("message/rfc822");
				intent.setData(Uri.parse("mailto:"));
				// The chooser is shown on every tap, even if the user has set a default email app.
				startActivity(Intent.createChooser(intent, getString(R.string.email_choose_email_client) + ":"));
				return;
			// The remaining URL rows change no settings. They only pick a string resource that is
			// opened after the switch.
			case "help_item_faq":
				urlResId = R.string.url_hud_speed_faq;
				break;
			case "help_item_objects_types_description":
				urlResId = R.string.url_cam_types;
				break;
			case "help_item_interface_manual":
				urlResId = R.string.url_interface_manual_hud_speed;
				break;
			case "help_item_general_recommendations_description":
				urlResId = R.string.url_general_recommendation_hud_speed;
				break;
			case "help_item_report_database_inaccuracies":
				// The positive button hands this activity to HelpLinkClickListener. The negative
				// button has no listener, so it only closes the dialog. The shown dialog is stored
				// so onStop can dismiss it.
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.dialog_fix_database_title);
				builder.setMessage(R.string.dialog_fix_database_description);
				builder.setPositiveButton(R.string.dialog_fix_database_positive_button, new HelpLinkClickListener(this));
				builder.setNegativeButton(R.string.btn_later, null);
				dialog = builder.show();
				return;
			// Taps on views whose id name matches no case are ignored.
			default:
				return;
		}

		// Reached only by the branches that assigned urlResId. Every other branch returns earlier.
		openUrl(getString(urlResId));
	}

	/**
	 * Hides all three manufacturer rows first, so that at most one is shown. The manufacturer
	 * string is lower-cased with Locale.ROOT, so the comparison does not depend on the user's
	 * locale rules. For example, "ABC" becomes "abc" on every device, including locales with
	 * dotless i.
	 */
	public final void updateMenuVisibility() {
		meizuItem.setVisibility(View.GONE);
		xiaomiItem.setVisibility(View.GONE);
		huaweiItem.setVisibility(View.GONE);
		switch (Build.MANUFACTURER.toLowerCase(Locale.ROOT)) {
			case "xiaomi":
				xiaomiItem.setVisibility(View.VISIBLE);
				// Each row contains its own view with id badge, so the lookup is scoped to that
				// row rather than the whole activity.
				View badgeXiaomi = xiaomiItem.findViewById(R.id.badge);
				if (!settings.deviceSpecificInstruction) {
					badgeXiaomi.setVisibility(View.VISIBLE);
				} else badgeXiaomi.setVisibility(View.GONE);
				break;
			case "meizu":
			case "zte": // NOTE alias for meizu
				meizuItem.setVisibility(View.VISIBLE);
				View badgeMeizu = meizuItem.findViewById(R.id.badge);
				if (!settings.deviceSpecificInstruction) {
					badgeMeizu.setVisibility(View.VISIBLE);
				} else badgeMeizu.setVisibility(View.GONE);
				break;
			case "huawei":
				huaweiItem.setVisibility(View.VISIBLE);
				View badgeHuawei = huaweiItem.findViewById(R.id.badge);
				if (!settings.deviceSpecificInstruction) {
					badgeHuawei.setVisibility(View.VISIBLE);
				} else badgeHuawei.setVisibility(View.GONE);
				break;
		}
		// The footer text is rebuilt on every call from the device clock's current year, the app
		// name and a fixed version label.
		TextView title = versionItem.findViewById(R.id.item_menu_group_title);
		title.setText("© " + Calendar.getInstance().get(Calendar.YEAR) + " " + getString(R.string.app_name_full) + " PRO" + ", " + getString(R.string.version) + " " + "53.6");
	}

	/**
	 * Hands the URL to whatever app handles ACTION_VIEW. If none is installed, a long toast is
	 * shown instead of letting ActivityNotFoundException escape.
	 */
	public final void openUrl(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(this, getString(R.string.menu_toast_browser_not_found), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshed on both start and resume so the badge reflects deviceSpecificInstruction after
		// returning from an instruction page.
		updateMenuVisibility();
	}

	@Override
	public void onStart() {
		super.onStart();
		// onStart and onResume both refresh, so after returning from a stopped state the menu is
		// updated twice.
		updateMenuVisibility();
	}

	@Override
	public void onStop() {
		// The null check covers the case where the report dialog was never opened. Dismissing on
		// stop keeps the dialog from outliving the visible window.
		if (dialog != null) dialog.dismiss();
		super.onStop();
	}
}
