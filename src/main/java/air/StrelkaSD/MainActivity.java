/*
 * Runs the main screen, which shows GPS speed, cameras ahead and trip figures in one of three
 * layouts: uiMode 0 is the speedometer, 1 is the radar, and 2 is a vertically mirrored HUD.
 * onCreate looks up the views and attaches listeners, and refreshUi then redraws everything from
 * the shared singletons radarState, tripStats, cameraStore and settings. onStart registers with
 * EventBus and onStop unregisters, so location, GPS-status and database events call refreshUi only
 * while the activity is started. Database downloads report through onProgressUpdateEvent and
 * onDataBaseUpdateEvent to the progress dialog that showDatabaseUpdateDialog creates. gpsDialog
 * holds the latest of several kinds of alert, and the isShowing checks on it keep those alerts
 * from stacking.
 */
package air.StrelkaSD;

import app.listeners.DialogCountdownShowListener;
import app.listeners.DrawerToggleClickListener;
import listeners.GpsNotGrantedSettingsListener;
import listeners.GpsPreciseSettingsListener;
import app.listeners.LocationSettingsDialogListener;
import app.listeners.MainAboutProClickListener;
import app.listeners.AverageSectionResetClickListener;
import app.listeners.MainAnimationEndListener;
import app.listeners.MainDrawerListener;
import app.listeners.MainHideBannerClickListener;
import app.listeners.MainOnboardListener;
import app.listeners.MainSessionCallback;
import app.listeners.MainSignInCallback;
import app.listeners.EditCameraClickListener;
import app.listeners.AddCameraClickListener;
import app.listeners.MainSpeedometerClickListener;
import app.listeners.DatabaseUpdateClickListener;
import listeners.RatingRateClickListener;
import app.listeners.RatingResetDialogListener;
import app.listeners.VoteClickListener;
import app.listeners.VoteDownClickListener;

import air.StrelkaHUDPREMIUM.R;

import air.StrelkaSD.Views.AmbushHeatView;
import air.StrelkaSD.Views.AverageSectionView;
import air.StrelkaSD.Views.CameraHudInfoView;
import air.StrelkaSD.Views.CameraNextInfoView;
import air.StrelkaSD.Views.NearestTruckCamView;
import air.StrelkaSD.Views.OnboardComputerView;
import air.StrelkaSD.Views.RadarView;
import air.StrelkaSD.Views.SpeedometerView;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import events.CameraEvent;
import events.GpsStatusEvent;
import events.LocationEvent;
import events.ProgressEvent;

import utils.DistanceFormatter;
import utils.SpeedUnits;
import util.GpsUtils;
import util.ServerTask;

import model.Camera;

import app.core.AppSettings;
import app.core.NavigatorConstants;

import app.hud.api.Clock;
import app.hud.api.LogTextBuilder;
import app.hud.api.SyncManager;

import app.hud.sensors.OnboardComputer;
import app.hud.sensors.TripHistory;

import hud.RadarHud;
import hud.camdb.CameraDatabase;

import java.util.ArrayList;

/**
 * Fields are public and are filled in onCreate; each click or drawer listener receives this
 * activity as its constructor argument.
 */
public class MainActivity  extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener
{
	public  DrawerLayout drawerLayout;
	public  NavigationView navigationView;

	public  ViewGroup bottomMenu;
	public  ImageButton hudOffButton;
	public  View helpActionView;
	public  Menu optionsMenu;
	public  ImageButton menuButton;
	public  ImageButton updateButton;
	public  Button likeButton;
	public  Button dislikeButton;
	public  Button addCamButton;
	public  Button editCamButton;
	public  Button aboutProButton;
	public  Switch backgroundSwitch;
	public  View mainButtons;
	public  View activeCamButtons;
	public  View badgeRightView;
	public  View badgeLeftView;
	public  RadarView radarView;
	public  SpeedometerView speedometerView;
	public  LinearLayout gpsStatusLine;
	public  TextView gpsStatusText;
	public  AmbushHeatView ambushHeatView;
	public  NearestTruckCamView nearestTruckCamView;
	public  CameraHudInfoView cameraHudInfoView;
	public  CameraNextInfoView cameraNextInfoView;
	public  OnboardComputerView onboardComputerView;
	public  ConstraintLayout hudTutorialLayout;
	public  ImageView hudTutorialStartButton;
	public  AverageSectionView averageSectionView;

	public  View speedCurrentContainer;
	public  View speedAverageContainer;
	public  TextView speedCurrentText;
	public  TextView speedAverageText;

	/**
	 * Shared singletons read by refreshUi; the activity writes to them only through cameraStore
	 * loading and downloads and tripStats.load.
	 */
	public  AppSettings settings = AppSettings.getInstance();
	public  SyncManager databaseUpdater = SyncManager.INSTANCE;
	public  CameraDatabase cameraStore = CameraDatabase.INSTANCE;
	public  AlertDialog gpsDialog;
	public  ProgressDialog progressDialog;
	public  AlertDialog navigatorDialog;
	public  RadarHud radarState = RadarHud.INSTANCE;
	public  OnboardComputer tripStats = OnboardComputer.INSTANCE;

	/**
	 * 0 is speedometer, 1 is radar, 2 is HUD; saveUiMode stores it under "uiMode" in the
	 * "main_activity" preferences, and onCreate reads it back from there.
	 */
	public  int uiMode  =  0;
	/**
	 * refreshUi swaps in the like/dislike buttons only while this differs from lastNearestCamId;
	 * this class itself only restores it from the saved instance state.
	 */
	public  int lastRatedCamId  =  -1;
	public  int lastNearestCamId  =  -1;
	public  ImageView mainLogo;
	public  ImageView mainLogoLite;
	public  ImageView mainLogoLitePlus;

	/**
	 * Kept across recreation through onSaveInstanceState and onCreate; this class reads it nowhere
	 * else.
	 */
	public  boolean autoUpdateAttempted = false;



	/**
	 * Lookups come before any listener or refreshUi call, because refreshUi touches almost every
	 * view field and would fail on a null one.
	 */
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);


		this.drawerLayout = this.findViewById(R.id.drawer_layout);
		this.navigationView = this.findViewById(R.id.nav_view);
		this.navigationView.setNavigationItemSelectedListener(this);
		this.navigationView.setCheckedItem(R.id.menu_speedometer);

		this.mainButtons = this.findViewById(R.id.main_buttons);
		this.activeCamButtons = this.findViewById(R.id.active_cam_buttons);
		this.menuButton = this.findViewById(R.id.btn_menu);
		this.updateButton = this.findViewById(R.id.btn_update);
		this.radarView = this.findViewById(R.id.radar_view);
		this.speedometerView = this.findViewById(R.id.speedometer);
		this.ambushHeatView = this.findViewById(R.id.ambush_heat_meter);
		this.nearestTruckCamView = this.findViewById(R.id.nearest_truck_cam_indicator);
		this.onboardComputerView = this.findViewById(R.id.onboard_computer);
		this.gpsStatusLine = this.findViewById(R.id.gps_status_line);
		this.gpsStatusText = this.gpsStatusLine.findViewById(R.id.gps_status_text);
		this.cameraHudInfoView = this.findViewById(R.id.cam_info_container);
		this.bottomMenu = this.findViewById(R.id.bottom_menu);
		this.hudOffButton = this.findViewById(R.id.btn_hud_off);
		this.cameraNextInfoView = this.findViewById(R.id.cam_next_info);
		this.hudTutorialLayout = this.findViewById(R.id.hud_tutorial);
		this.hudTutorialStartButton = this.hudTutorialLayout.findViewById(R.id.hud_tutorial_btn_start);
		this.badgeRightView = this.findViewById(R.id.badge_right);
		this.badgeLeftView = this.findViewById(R.id.badge_left);
		this.speedCurrentContainer = this.findViewById(R.id.speed_current_container);
		this.speedAverageContainer = this.findViewById(R.id.speed_average_container);
		this.speedCurrentText = this.speedCurrentContainer.findViewById(R.id.speed_txt);
		this.speedAverageText = this.speedAverageContainer.findViewById(R.id.speed_txt);
		this.likeButton = this.findViewById(R.id.btn_like);
		this.dislikeButton = this.findViewById(R.id.btn_dislike);
		this.addCamButton = this.findViewById(R.id.btn_add);
		this.editCamButton = this.findViewById(R.id.btn_edit);
		this.aboutProButton = this.findViewById(R.id.btn_about_pro);
		this.averageSectionView = this.findViewById(R.id.average_speed_section);
		// The help and background-mode items carry action views: the help view acts as a badge,
		// and the background view holds the switch that refreshUi syncs with
		// MainApplication.serviceStarted.
		this.optionsMenu = this.navigationView.getMenu();
		this.helpActionView = this.optionsMenu.findItem(R.id.menu_help).getActionView();
		final View backgroundSwitchAction = this.optionsMenu.findItem(R.id.menu_background).getActionView();
		this.backgroundSwitch = backgroundSwitchAction.findViewById(R.id.switch_background_mode);

		final View headerView = this.navigationView.getHeaderView(0);
		this.mainLogo = headerView.findViewById(R.id.main_logo);
		this.mainLogoLite = headerView.findViewById(R.id.main_logo_lite);
		this.mainLogoLitePlus = headerView.findViewById(R.id.main_logo_lite_plus);

		// Mode 0 is Context.MODE_PRIVATE; the same file and key are written by saveUiMode.
		final SharedPreferences mainActivitySettings = this.getSharedPreferences("main_activity", 0);
		this.uiMode = mainActivitySettings.getInt("uiMode", 0);

		// After recreation the tutorial visibility and camera ids come from the bundle; on a fresh
		// start the drawer may open on its own instead.
		if (savedInstanceState != null)
		{
			// The stored int is a View visibility constant taken from onSaveInstanceState, so it
			// can be passed straight back.
			this.hudTutorialLayout.setVisibility(savedInstanceState.getInt("hudTutorialVisibility"));
			this.lastRatedCamId = savedInstanceState.getInt("lastRatedCamID", 0);
			this.lastNearestCamId = savedInstanceState.getInt("lastNearestCamID", 0);
			this.autoUpdateAttempted = savedInstanceState.getBoolean("autoUpdateAttempt", false);
		}
		else
		if (!this.radarState.enabled && !this.drawerLayout.isDrawerOpen(8388611) && this.settings.isMenuAutoOpen())
		{
			// 8388611 is Gravity.START, the drawer's start edge; the drawer opens only when the
			// radar is off, the drawer is closed and the auto-open setting is on.
			this.drawerLayout.openDrawer(8388611);
		}

		// 128 is WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, so the display stays lit while
		// this screen is in front.
		this.getWindow().addFlags(128);
		this.getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));

		this.menuButton.setOnClickListener(new DrawerToggleClickListener(this));
		this.updateButton.setOnClickListener(new DatabaseUpdateClickListener(this));
		this.aboutProButton.setOnClickListener(new MainAboutProClickListener(this));
		this.hudOffButton.setOnClickListener(new MainSpeedometerClickListener(this));
		this.hudTutorialStartButton.setOnClickListener(new MainHideBannerClickListener(this));
		this.drawerLayout.addDrawerListener(new MainDrawerListener(this));
		this.onboardComputerView.setOnboardComputerListener(new MainOnboardListener(this));
		this.averageSectionView.setOnClickListener(new AverageSectionResetClickListener(this));

		this.likeButton.setOnClickListener(new VoteClickListener(this));
		this.dislikeButton.setOnClickListener(new VoteDownClickListener(this));
		this.addCamButton.setOnClickListener(new AddCameraClickListener(this));
		this.editCamButton.setOnClickListener(new EditCameraClickListener(this));

		// Applies the restored uiMode before the first frame, so the layout matches the saved mode
		// right away.
		this.refreshUi();
		// Lets the hardware volume keys adjust the music stream instead of the ringer while this
		// screen is in front.
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// The two nested ifs act as one AND: cold start from the splash screen, no saved state,
		// auto background start on, and the service not yet marked as started.
		if (this.getIntent().getBooleanExtra("ColdStartFromSplashActivity", false) && (savedInstanceState == null) && this.settings.getAutoBackgroundStart())
		if (!MainApplication.serviceStarted)
		{
			this.showNavigatorLaunchDialog();
		}

		if (!this.settings.getUserToken().equals(""))
		{
			// Runs only when a user token is stored; the app id, token and beta-server flag are
			// forwarded unchanged.
			this.databaseUpdater.fetchSessionUser(new MainSessionCallback(this), this.settings.getAppID(), this.settings.getUserToken(), this.settings.getUseBetaServer());
		}
	}

	/**
	 * Returns true only when a foreground start of MainService was requested. It returns false
	 * when the radar is already enabled, or when location permission is missing and a request was
	 * made instead.
	 */
	public final boolean startRadarService()
	{
		if (!this.radarState.enabled)
		{
			if (!GpsUtils.hasLocationPermission(this))
			{
				// Clearing the flag before refreshUi turns the background switch off while the
				// permission prompt is up.
				MainApplication.serviceStarted = false;
				this.refreshUi();

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
				{
					// Request code 100 is the value that onRequestPermissionsResult checks for;
					// the order fine then coarse sets the grantResults indices.
					this.requestPermissions(
						new String[]{
							Manifest.permission.ACCESS_FINE_LOCATION,
							Manifest.permission.ACCESS_COARSE_LOCATION
						},
						100
					);
				}

				return false;
			}

			// A disabled GPS only shows the settings dialog; control still falls through and the
			// service is started. The isShowing check stops a second copy of the dialog.
			if (!GpsUtils.isGpsEnabled(this))
			if ((this.gpsDialog == null) || !this.gpsDialog.isShowing())
			{
				final AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.dialog_gps_disabled_title);
				builder.setMessage(R.string.dialog_gps_disabled_description);
				builder.setPositiveButton(R.string.dialog_gps_not_granted_open_settings, new LocationSettingsDialogListener(this));
				this.gpsDialog = builder.show();
			}

			// The service is started from the application context so that it is not tied to this
			// activity instance.
			final Intent serviceIntent = new Intent(this.getApplicationContext(), MainService.class);
			ContextCompat.startForegroundService(this.getApplicationContext(), serviceIntent);
			return true;
		}

		return false;
	}

	/**
	 * Back closes an open drawer first, then leaves HUD mode for the speedometer, and only
	 * otherwise finishes the activity.
	 */
	public void onBackPressed()
	{
		if (this.drawerLayout.isDrawerOpen((int)8388611))
		{
			this.drawerLayout.closeDrawer(8388611);
		}
		else if (this.uiMode == 2)
		{
			this.uiMode = 0;
			this.saveUiMode();
			// 13 is ActivityInfo.SCREEN_ORIENTATION_FULL_USER, which undoes the landscape lock
			// that HUD mode sets.
			this.setRequestedOrientation(13);
			this.navigationView.setCheckedItem(R.id.menu_speedometer);
			this.refreshUi();
		}
		else
		{
			super.onBackPressed();
		}
	}

	/**
	 * Drawer menu. The display modes switch as onBackPressed and the HUD-off button do, and the HUD
	 * shows its tutorial first. The background item toggles MainApplication.serviceStarted, which
	 * the switch in its action view shows. The web site opens through a quick-login token.
	 */
	public boolean onNavigationItemSelected(final MenuItem item)
	{
		final int id = item.getItemId();
		if ((id == R.id.menu_speedometer) || (id == R.id.menu_radar) || (id == R.id.menu_hud))
		{
			// Maps the three display items to uiMode; for example menu_radar gives 1, and any id
			// other than speedometer or radar gives 2.
			this.uiMode = (id == R.id.menu_speedometer) ? 0 : ((id == R.id.menu_radar) ? 1 : 2);
			this.saveUiMode();
			if (this.uiMode == 2)
			{
				// refreshUi hides the tutorial in modes 0 and 1 but leaves it as it is in mode 2,
				// so it stays visible after this refresh.
				this.hudTutorialLayout.setVisibility(View.VISIBLE);
			}
			this.refreshUi();
		}
		else if (id == R.id.menu_background)
		{
			// Without location permission startRadarService clears the flag again and asks for it.
			MainApplication.serviceStarted = !MainApplication.serviceStarted;
			if (MainApplication.serviceStarted)
			{
				this.startRadarService();
			}
			this.refreshUi();
			// Returns before the closeDrawer call below, so the drawer stays open and the user
			// sees the switch change.
			return true;
		}
		else if (id == R.id.menu_settings)
		{
			this.startActivity(new Intent(this, SettingsActivity.class));
		}
		else if (id == R.id.menu_profile)
		{
			final Intent intent = new Intent(this, ProfileActivity.class);
			intent.putExtra("startFrom", "MainActivity");
			// The current GPS position goes along, so the profile screen has the user's
			// coordinates.
			intent.putExtra("userLat", this.radarState.gps.latitude);
			intent.putExtra("userLong", this.radarState.gps.longitude);
			this.startActivity(intent);
		}
		else if (id == R.id.menu_trips)
		{
			this.startActivity(new Intent(this, TripsListActivity.class));
		}
		else if (id == R.id.menu_site)
		{
			this.databaseUpdater.requestQuickLoginToken(new MainSignInCallback(this), this.settings.getAppID(), this.settings.getUserToken(), this.settings.getUseBetaServer());
		}
		else if (id == R.id.menu_help)
		{
			this.startActivity(new Intent(this, HelpActivity.class));
		}

		// Every item except the background toggle closes the drawer after it acts.
		this.drawerLayout.closeDrawer(8388611);
		return true;
	}

	/**
	 * Handles the result of the location request made with code 100 in startRadarService.
	 */
	public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == 100)
		{
			// Both fine and coarse must be granted before the service starts; index 0 is fine and
			// index 1 is coarse, in request order.
			if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED) && (grantResults[1] == PackageManager.PERMISSION_GRANTED))
			{
				this.startRadarService();
			}
			else if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && !this.shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION))
			{
				// Reached only when the system would no longer show a rationale for fine location.
				// A granted coarse permission leads to the precise-location dialog, otherwise the
				// not-granted dialog appears; 0 is PackageManager.PERMISSION_GRANTED.
				final boolean coarseLocationGranted = !((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_COARSE_LOCATION") != 0));
				if (coarseLocationGranted)
				{
					if ((this.gpsDialog == null) || !this.gpsDialog.isShowing())
					{
						final AlertDialog.Builder builder = new AlertDialog.Builder(this);
						builder.setTitle(R.string.dialog_gps_precise_title);
						builder.setMessage(R.string.dialog_gps_precise_description);
						builder.setPositiveButton(R.string.dialog_gps_not_granted_open_settings, new GpsPreciseSettingsListener(this));
						this.gpsDialog = builder.show();
					}
				}
				else
				{
					if ((this.gpsDialog == null) || !this.gpsDialog.isShowing())
					{
						final AlertDialog.Builder builder = new AlertDialog.Builder(this);
						builder.setTitle(R.string.dialog_gps_not_granted_title);
						builder.setMessage(R.string.dialog_gps_not_granted_description);
						builder.setPositiveButton(R.string.dialog_gps_not_granted_open_settings, new GpsNotGrantedSettingsListener(this));
						this.gpsDialog = builder.show();
					}
				}
			}
		}
	}

	/**
	 * Registers with EventBus before startRadarService, so events sent once the service runs
	 * already reach this activity.
	 */
	public void onStart()
	{
		LogTextBuilder.create("... Radar is active: ").append(this.radarState.enabled);
		super.onStart();
		this.refreshUi();
		EventBus.getDefault().register(this);

		// Only when no start was requested (radar already enabled, or permission missing) does the
		// activity load the saved country's camera database itself, and only if it is not loaded
		// yet.
		if (this.startRadarService())
		{
		}
		else
		{
			if (!this.cameraStore.isLoaded())
			{
				this.cameraStore.loadDataBase(this.settings.getDataBaseCountry());
			}
		}
	}

	/**
	 * Redraws the whole screen from the current state and is called from lifecycle methods, event
	 * handlers and menu actions. The order is: mode layout, onboard computer, GPS status line,
	 * badges, nearest and next camera, average-speed section, speed readouts, heat meter, truck
	 * camera and PRO layout.
	 */
	public final void refreshUi()
	{
		switch (this.uiMode)
		{
			case 0:
			{
				// -1 is WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE, which hands
				// brightness back to the system setting.
				this.setScreenBrightness(-1.0F);
				this.setRequestedOrientation(13);
				this.navigationView.setCheckedItem(R.id.menu_speedometer);
				// 4 is INVISIBLE, which keeps the view's layout space, and 8 is GONE, which frees
				// it; 0 is VISIBLE.
				this.radarView.setVisibility(4);
				this.speedAverageContainer.setVisibility(8);
				this.speedCurrentContainer.setVisibility(8);
				this.speedometerView.setVisibility(0);
				// Resets the vertical flip that HUD mode applies, so a change from mode 2 shows
				// the views upright again.
				this.speedometerView.setScaleY(1.0F);
				this.onboardComputerView.setScaleY(1.0F);
				this.gpsStatusLine.setScaleY(1.0F);
				this.cameraHudInfoView.setScaleY(1.0F);
				this.ambushHeatView.setScaleY(1.0F);
				this.nearestTruckCamView.setScaleY(1.0F);
				this.averageSectionView.setScaleY(1.0F);
				this.bottomMenu.setVisibility(0);
				this.hudOffButton.setVisibility(8);
				this.cameraNextInfoView.setVisibility(0);
				this.hudTutorialLayout.setVisibility(8);
				break;
			}
			case 1:
			{
				this.setScreenBrightness(-1.0F);
				this.setRequestedOrientation(13);
				this.navigationView.setCheckedItem(R.id.menu_radar);
				this.radarView.setVisibility(0);
				this.speedAverageContainer.setVisibility(0);
				this.speedCurrentContainer.setVisibility(0);
				this.speedometerView.setVisibility(8);
				this.bottomMenu.setVisibility(0);
				this.hudOffButton.setVisibility(8);
				this.cameraNextInfoView.setVisibility(0);
				this.hudTutorialLayout.setVisibility(8);
				this.onboardComputerView.setScaleY(1.0F);
				this.gpsStatusLine.setScaleY(1.0F);
				this.cameraHudInfoView.setScaleY(1.0F);
				this.ambushHeatView.setScaleY(1.0F);
				this.nearestTruckCamView.setScaleY(1.0F);
				this.averageSectionView.setScaleY(1.0F);
				break;
			}
			case 2:
			{
				// HUD mode forces full brightness when getHudModeMaxBrightness is set, and locks
				// landscape with orientation 0. The tutorial layout is not touched here, so the
				// one made visible from the drawer stays up.
				this.setScreenBrightness(this.settings.getHudModeMaxBrightness().booleanValue() ? 1.0F : -1.0F);
				this.setRequestedOrientation(0);
				this.navigationView.setCheckedItem(R.id.menu_hud);
				this.radarView.setVisibility(4);
				this.speedAverageContainer.setVisibility(8);
				this.speedCurrentContainer.setVisibility(8);
				this.speedometerView.setVisibility(0);
				this.bottomMenu.setVisibility(8);
				this.hudOffButton.setVisibility(0);
				this.cameraNextInfoView.setVisibility(8);
				// A scaleY of -1 mirrors each of these views top to bottom; modes 0 and 1 restore
				// it to 1.
				this.speedometerView.setScaleY(-1.0F);
				this.onboardComputerView.setScaleY(-1.0F);
				this.gpsStatusLine.setScaleY(-1.0F);
				this.cameraHudInfoView.setScaleY(-1.0F);
				this.ambushHeatView.setScaleY(-1.0F);
				this.nearestTruckCamView.setScaleY(-1.0F);
				this.averageSectionView.setScaleY(-1.0F);
				break;
			}
		}

		// A null camera list counts as 0 cameras, so the status also works before any database has
		// loaded.
		this.onboardComputerView.updateStatus(
			this.cameraStore.cams == null ? 0 : this.cameraStore.cams.size(),
			this.settings.getDataBaseCountry(),
			this.settings.getVehicleMode()
		);

		// Passes the elapsed trip time in milliseconds, the current clock minus the trip start.
		this.onboardComputerView.updateDisplayMode(
			this.settings.getOnboardComputerCustomSlot(),
			this.tripStats.maxSpeed,
			Clock.currentTimeMillis() - this.tripStats.tripStartTime
		);

		// When no trip is active, the stored trip figures are loaded before the path length and
		// average below are read.
		if (!this.tripStats.active)
		{
			this.tripStats.load();
		}

		this.onboardComputerView.setPathLength(this.tripStats.pathLength);

		if (!this.tripStats.active)
		{
			this.tripStats.load();
		}

		// Average speed in m/s converted to km/h
		final int speedCount = this.tripStats.averageSpeedCount;
		// Example: averageSpeedSum 50 over averageSpeedCount 2 gives 25, times 3.6 is 90; a count
		// of 0 shows 0 rather than dividing by zero.
		this.onboardComputerView.setAverageSpeed((speedCount != 0 ? (float)(this.tripStats.averageSpeedSum / speedCount) : 0.0F) * 3.6F);

		// The nested ifs hide the line and restore the status bar color only when the line is not
		// already GONE, so repeated refreshes do no extra work.
		if (this.radarState.gpsStatus == "GPS_ON")
		if (this.gpsStatusLine.getVisibility() != View.GONE)
		{
			this.gpsStatusLine.setVisibility(View.GONE);
			this.getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
		}

		if (this.radarState.gpsStatus == "GPS_LOW")
		{
			// Overspeed is switched off first so its red tint does not stay; the status bar color
			// set here holds unless the setOverSpeeding call after the camera block turns
			// overspeed back on.
			this.setOverSpeeding(false);
			this.gpsStatusLine.setVisibility(View.VISIBLE);
			this.gpsStatusLine.setBackgroundColor(ContextCompat.getColor(this, R.color.colorOrange));
			this.gpsStatusText.setText(this.getString(R.string.gps_low));
			this.getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorOrange));
		}

		if (this.radarState.gpsStatus == "GPS_OFF")
		{
			this.setOverSpeeding(false);
			this.gpsStatusLine.setVisibility(View.VISIBLE);
			this.gpsStatusLine.setBackgroundColor(ContextCompat.getColor(this, R.color.colorRed));
			this.gpsStatusText.setText(this.getString(R.string.gps_off));
			this.getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorRed));
		}

		// The switch mirrors MainApplication.serviceStarted on every refresh, including after
		// startRadarService clears it.
		this.backgroundSwitch.setChecked(MainApplication.serviceStarted);

		// When shouldShowDeviceInstruction is true, both the help action badge and the left badge
		// are hidden; otherwise both show.
		if (this.settings.shouldShowDeviceInstruction())
		{
			this.helpActionView.setVisibility(8);
			this.badgeLeftView.setVisibility(8);
		}
		else
		{
			this.helpActionView.setVisibility(0);
			this.badgeLeftView.setVisibility(0);
		}

		// The right badge marks an outdated database for the country set in the settings.
		if (this.cameraStore.isDatabaseOutdated(this.settings.getDataBaseCountry()))
		{
			this.badgeRightView.setVisibility(View.VISIBLE);
		}
		else
		{
			this.badgeRightView.setVisibility(8);
		}

		// The first entry of the list is treated as the nearest camera throughout: its id,
		// distance and limits drive the main camera panel.
		final ArrayList<Camera> activeCameras = this.radarState.getActiveCameraList();
		if (activeCameras.size() > 0)
		{
			this.lastNearestCamId = activeCameras.get(0).id;
			this.onboardComputerView.setVisibility(4);
			// The distance from the user to the first camera is kept as a short and compared with
			// 300 below to decide whether rating buttons show.
			final short nearestDistance = (short)DistanceFormatter.distance(
				(double)activeCameras.get(0).latitude,
				(double)activeCameras.get(0).longitude,
				this.radarState.gps.latitude,
				this.radarState.gps.longitude
			);

			// Two limits are read for the chosen vehicle mode and passed as the first two
			// arguments of updateCamInfo.
			final short[] speedLimits = activeCameras.get(0).getSpeedLimits(this.settings.getVehicleMode());
			this.cameraHudInfoView.setVisibility(0);
			this.cameraHudInfoView.updateCamInfo(
				speedLimits[0],
				speedLimits[1],
				activeCameras.get(0).type,
				activeCameras.get(0).dirType,
				activeCameras.get(0).rating,
				activeCameras.get(0).latitude,
				activeCameras.get(0).longitude,
				this.radarState.gps.latitude,
				this.radarState.gps.longitude,
				this.radarState.gps.speed,
				this.cameraStore.isMappedId(activeCameras.get(0).id)
			);

			// Rating buttons replace the main buttons when the nearest camera differs from the
			// last rated one and is closer than 300. The inner check acts only if they are hidden
			// or still animating.
			if ((this.lastRatedCamId != this.lastNearestCamId) && (nearestDistance < 300))
			{
			// A running fade-out is cancelled, and its listener is removed before clearAnimation,
			// so its end handler does not run and hide the buttons again.
			if ((this.activeCamButtons.getVisibility() != 0) || (this.activeCamButtons.getAnimation() != null))
			{
				if (activeCamButtons.getAnimation() != null)
				{
					this.activeCamButtons.getAnimation().setAnimationListener(null);
					this.activeCamButtons.clearAnimation();
				}

				// Alpha is reset to full, because a cancelled fade may leave the buttons dim.
				this.activeCamButtons.setAlpha(1.0F);
				this.activeCamButtons.setVisibility(0);
				this.mainButtons.clearAnimation();
				this.mainButtons.setVisibility(8);
			}
			}
			else
			{
				// A rated or far camera brings the main buttons back through showMainButtons.
				this.showMainButtons();
			}
		}
		else
		{
			// With no active camera, the onboard computer takes the panel back and every
			// average-speed readout is hidden.
			this.onboardComputerView.setVisibility(0);
			this.cameraHudInfoView.setVisibility(4);
			this.speedAverageContainer.setVisibility(8);
			this.speedometerView.averageSpeedView.setVisibility(8);

			// Once the camera list empties, the rating buttons start a 9-second fade to 0.05
			// alpha. Setting the main buttons to INVISIBLE rather than GONE means this condition
			// fails on the next refresh, so the fade is not restarted.
			if ((this.activeCamButtons.getVisibility() == 0) && (this.mainButtons.getVisibility() == 8))
			{
				final AlphaAnimation fadeOut = new AlphaAnimation(1.0F, 0.05F);
				fadeOut.setDuration(9000L);
				fadeOut.setAnimationListener(new MainAnimationEndListener(this));
				this.activeCamButtons.startAnimation(fadeOut);
				this.mainButtons.setVisibility(4);
			}
		}

		// The second entry is shown as the next camera in modes 0 and 1 only, with its own limits
		// and whether radarState reports it ahead.
		if ((activeCameras.size() > 1) && (this.uiMode != 2))
		{
			final short[] nextSpeedLimits = activeCameras.get(1).getSpeedLimits(this.settings.getVehicleMode());
			this.cameraNextInfoView.setVisibility(0);
			this.cameraNextInfoView.updateCamera(activeCameras.get(1).type, nextSpeedLimits[0], nextSpeedLimits[1], this.radarState.isCameraAhead(activeCameras.get(1).id));
		}
		else
		{
			this.cameraNextInfoView.setVisibility(8);
		}

		activeCameras.clear();
		// The overspeed tint follows radarState.alertActive; setOverSpeeding changes colors only
		// when this value differs from the radar view's current state.
		this.setOverSpeeding(this.radarState.alertActive);

		// During an average-speed section, the radar mode shows the average in its text box and
		// the speedometer mode in its inset. The HUD gets only the section distance view, which
		// all three modes show.
		if (this.radarState.isSectionActive())
		{
			if (this.uiMode == 1)
			{
				this.speedAverageContainer.setVisibility(0);
				this.speedAverageText.setText(String.valueOf(SpeedUnits.round(this.radarState.getSpeed())));
			}

			if (this.uiMode == 0)
			{
				this.speedometerView.averageSpeedView.setVisibility(0);
				this.speedometerView.setAverageSpeed((short)SpeedUnits.round(this.radarState.getSpeed()));
			}

			this.averageSectionView.setVisibility(0);
			this.averageSectionView.setAverageSectionDistance(this.radarState.currentDistance);
		}
		else
		{
			this.speedAverageContainer.setVisibility(8);
			this.averageSectionView.setVisibility(8);
			this.speedometerView.averageSpeedView.setVisibility(8);
		}

		// The radar view's fields are assigned directly, and postInvalidate then schedules a
		// redraw with them.
		if (this.uiMode == 1)
		{
			this.radarView.cones = this.radarState.nearbyCameras;
			this.radarView.markers = this.radarState.activeCameras;
			this.radarView.hotspots = this.radarState.ambushes;
			this.radarView.latitude = this.radarState.gps.latitude;
			this.radarView.longitude = this.radarState.gps.longitude;
			this.radarView.bearing = this.radarState.gps.bearing;
			this.radarView.postInvalidate();
			this.speedCurrentText.setText(String.valueOf(SpeedUnits.round(this.radarState.gps.speed)));
		}

		// The speedometer is used by both the speedometer and HUD modes, so both get the rounded
		// speed and the configured color.
		if ((this.uiMode == 0) || (this.uiMode == 2))
		{
			this.speedometerView.setSpeed((short)SpeedUnits.round(this.radarState.gps.speed));
			this.speedometerView.setColor((byte)this.settings.getHudColor());
		}

		// The heat meter shows only when the setting is on and ambushDensity is at least 0.3; for
		// example 0.25 hides it and 0.3 shows it with that level.
		if (this.settings.isAmbushesHeatAlert() && (this.radarState.ambushDensity >= 0.3F))
		{
			if (this.ambushHeatView.getVisibility() != 0)
			{
				this.ambushHeatView.setVisibility(0);
			}

			this.ambushHeatView.setHeatLevel(this.radarState.ambushDensity);
		}
		else if (this.ambushHeatView.getVisibility() != 8)
		{
			this.ambushHeatView.setVisibility(8);
		}

		// A truckDistance of -1 hides the truck-camera indicator; any other value is shown when
		// the setting is on.
		if (this.settings.isAlertNearestTruckCam() && (this.radarState.truckDistance != -1))
		{
			if (this.nearestTruckCamView.getVisibility() != View.VISIBLE)
			{
				this.nearestTruckCamView.setVisibility(View.VISIBLE);
			}

			this.nearestTruckCamView.setDistance(this.radarState.truckDistance);
		}
		else if (this.nearestTruckCamView.getVisibility() != 8)
		{
			this.nearestTruckCamView.setVisibility(8);
		}

		// The drawer tag marks that the PRO layout has already been applied
		if (this.drawerLayout.getTag() != "PRO")
		{
			this.drawerLayout.setTag("PRO");

			// The full logo, the full background item and the add and edit camera buttons are
			// shown; the lite logos, the lite background item and the about-PRO button are hidden.
			this.mainLogo.setVisibility(android.view.View.VISIBLE);
			this.mainLogoLitePlus.setVisibility(android.view.View.GONE);
			this.mainLogoLite.setVisibility(android.view.View.GONE);

			this.optionsMenu.findItem(R.id.menu_background).setVisible(true);
			this.optionsMenu.findItem(R.id.menu_background_lite).setVisible(false);

			this.aboutProButton.setVisibility(android.view.View.GONE);
			this.addCamButton.setVisibility(android.view.View.VISIBLE);
			this.editCamButton.setVisibility(android.view.View.VISIBLE);
		}
	}

	/**
	 * Opens the URL in any app that handles ACTION_VIEW; a missing handler or a SecurityException
	 * shows a long toast instead of crashing.
	 */
	public final void openUrl(final String url)
	{
		try
		{
			this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
		}
		catch (final ActivityNotFoundException | SecurityException e)
		{
			Toast.makeText(this, this.getString(R.string.menu_toast_browser_not_found), 1).show();
		}
	}

	/**
	 * Uses the same "main_activity" file and "uiMode" key that onCreate reads; apply writes in the
	 * background and does not block the UI thread.
	 */
	public final void saveUiMode()
	{
		final SharedPreferences pref = this.getSharedPreferences("main_activity", 0);
		final SharedPreferences.Editor editor = pref.edit();
		editor.putInt("uiMode", this.uiMode);
		editor.apply();
	}

	/**
	 * 1.0 forces full brightness for this window only, and -1.0 returns control to the system
	 * setting.
	 */
	public final void setScreenBrightness(final float brightness)
	{
		final WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
		layoutParams.screenBrightness = brightness;
		this.getWindow().setAttributes(layoutParams);
	}

	/**
	 * Comparing with the radar view's stored state means repeated calls with the same value leave
	 * the colors alone. The tint set here replaces any GPS status bar color set earlier in the
	 * same refresh.
	 */
	public final void setOverSpeeding(final boolean value)
	{

		if (value != this.radarView.getOverSpeeding().booleanValue())
		{
		if (value)
		{
			this.radarView.setOverSpeeding(Boolean.TRUE);
			this.speedometerView.setOverSpeeding(Boolean.TRUE);
			this.findViewById(R.id.main_activity_bg).setBackgroundColor(ContextCompat.getColor(this, R.color.colorRedDark));
			this.getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.colorRedSuperDark));
			this.getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorRedSuperDark));
		}
		else
		{
			this.radarView.setOverSpeeding(Boolean.FALSE);
			this.speedometerView.setOverSpeeding(Boolean.FALSE);
			this.findViewById(R.id.main_activity_bg).setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
			this.getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
			this.getWindow().setStatusBarColor(ContextCompat.getColor(this,  R.color.colorPrimaryDark));
		}
		}
	}

	/**
	 * Switches back from the rating buttons to the main buttons, and acts only when the rating
	 * buttons are visible and the main buttons are not.
	 */
	public final void showMainButtons()
	{
		// During the slow fade from refreshUi, the fade is cut off and the buttons swap at once;
		// otherwise the two groups cross-fade over 500 ms.
		if ((this.activeCamButtons.getVisibility() == 0) && (this.mainButtons.getVisibility() != 0))
		if (this.activeCamButtons.getAnimation() != null)
		{
			this.activeCamButtons.getAnimation().setAnimationListener(null);
			this.activeCamButtons.clearAnimation();
			this.activeCamButtons.setVisibility(8);
			this.mainButtons.setVisibility(0);
		}
		else
		{
			// The rating buttons become GONE only at the end of the fade-out, so they stay drawn
			// while they fade.
			final AlphaAnimation fadeOut = new AlphaAnimation(1.0F, 0.0F);
			final AlphaAnimation fadeIn = new AlphaAnimation(0.0F, 1.0F);

			fadeOut.setDuration(500L);
			fadeOut.setAnimationListener(new Animation.AnimationListener()
				{
					public void onAnimationStart(Animation animation)
					{
					}
					public void onAnimationRepeat(Animation animation)
					{
					}

					public void onAnimationEnd(Animation animation)
					{
						activeCamButtons.setVisibility(8);
					}
				}
			);

			fadeIn.setDuration(500L);

			this.activeCamButtons.startAnimation(fadeOut);

			// The main buttons are made visible before the fade-in starts, so the animation has
			// something to draw.
			this.mainButtons.setVisibility(0);
			this.mainButtons.startAnimation(fadeIn);
		}
	}

	/**
	 * Only request code 101 with a "result" extra equal to RESULT_CODE_REWARD_EARNED starts a
	 * database download.
	 */
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 101)
		if (data != null)
		if (data.getStringExtra("result").equals("RESULT_CODE_REWARD_EARNED"))
		{
			// The download starts before the progress dialog exists; progress and result handlers
			// check for a null dialog, so early events are ignored.
			this.cameraStore.startServerDownload(this.settings.getDataBaseCountry(), this.settings.getUseBetaServer());
			this.showDatabaseUpdateDialog();
		}
	}

	/**
	 * EventBus calls this on the thread that posted the event, so every UI step is posted to the
	 * main looper.
	 */
	@Subscribe
	public void onDataBaseUpdateEvent(final CameraEvent event)
	{
		new Handler(Looper.getMainLooper()).post(
			new Runnable()
			{
				public void run()
				{
					MainActivity.this.refreshUi();
				}
			}
		);

		// Read once: Cancel may clear the field on the main thread while this runs on the
		// download's thread.
		final ProgressDialog dialog = this.progressDialog;
		// Only status 2 with a dialog still present is handled; if Cancel was pressed the dialog
		// field is null and the result is dropped.
		if (event.status == 2)
		if (dialog != null)
		{
			dialog.dismiss();
			// Clearing the field stops onProgressUpdateEvent and the Cancel handler from using a
			// dismissed dialog.
			this.progressDialog = null;

			// Result 0 leads to the success snackbar and possibly the rating prompt; any other
			// result leads to the download error alert.
			if (event.result == 0)
			{
				new Handler(Looper.getMainLooper()).post(
					new Runnable()
					{
						public void run()
						{
							final String messageText = MainActivity.this.getResources().getString(R.string.database_updated_successfully);
							final int color = MainActivity.this.getResources().getColor(R.color.colorDarkGreen);

							final Snackbar snackbar = Snackbar.make(menuButton, messageText, Snackbar.LENGTH_LONG);
							snackbar.getView().setBackgroundColor(color);
							snackbar.show();

							// The rating prompt is skipped while another gpsDialog is showing, and
							// also while the radar is enabled with GPS speed above 3.
							if (!(MainActivity.this.gpsDialog != null && MainActivity.this.gpsDialog.isShowing()))
							if ((!MainActivity.this.radarState.enabled || !(MainActivity.this.radarState.gps.speed > 3.0F)))
							{
								// The first prompt comes once TripHistory counts at least the
								// stored "camsDetected" value, 50 by default. "Later" passes
								// camsDetected + 100; for example 60 detected gives a next
								// threshold of 160.
								final byte ratedCamsThreshold = (byte)50;
								final SharedPreferences rateDialogStats = MainActivity.this.getSharedPreferences("rate_dialog_stats", 0);
								final int camsDetected = TripHistory.getCamsDetected();
								final int nextPromptCamsDetected = rateDialogStats.getInt("camsDetected", (int)ratedCamsThreshold);
								final boolean ratedApp = rateDialogStats.getBoolean("isAppRatedByUser", false);
								if (!ratedApp && (camsDetected >= nextPromptCamsDetected))
								{
									final AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
									final String message = MainActivity.this.getResources().getString(R.string.database_updated_successfully);
									builder.setTitle(message);
									builder.setMessage(R.string.rate_dialog_description);
									builder.setPositiveButton(R.string.rate_dialog_btn_rate, new RatingRateClickListener(MainActivity.this, rateDialogStats));
									builder.setNegativeButton(R.string.btn_later, new RatingResetDialogListener(MainActivity.this, rateDialogStats, camsDetected + (int)ratedCamsThreshold * 2));
									// Kept in gpsDialog so that onStop dismisses it and other
									// isShowing checks see it.
									MainActivity.this.gpsDialog = builder.show();
								}
							}
						}
					}
				);
			}
			else
			{
				new Handler(Looper.getMainLooper()).post(
					new Runnable()
					{
						public void run()
						{
							MainActivity.this.showAlert(
								MainActivity.this.getString(R.string.database_download_error_title),
								MainActivity.this.getString(R.string.database_download_error_message),
								MainActivity.this.getString(R.string.btn_close)
							);
						}
					}
				);
			}
		}
	}

	public void onDestroy()
	{
		super.onDestroy();
	}

	/**
	 * Switches the dialog out of indeterminate mode on the first event and shows the fraction as a
	 * percent; for example 0.456 becomes Math.round(45.6) = 46.
	 */
	@Subscribe
	public void onProgressUpdateEvent(final ProgressEvent event)
	{
		final ProgressDialog dialog = this.progressDialog;
		if (dialog != null)
		{
			dialog.setIndeterminate(false);
			dialog.setProgress(Math.round(event.progress * 100.0F));
		}
	}

	/**
	 * Both GPS-status and location events just trigger a full refreshUi.
	 */
	@Subscribe
	public void onRadarGpsStatusUpdateEvent(final GpsStatusEvent event)
	{
		this.refreshUi();
	}

	@Subscribe
	public void onRadarUpdateEvent(final LocationEvent event)
	{
		this.refreshUi();
	}

	public void onResume()
	{
		super.onResume();
		this.refreshUi();
	}

	/**
	 * These keys match the ones onCreate reads back when savedInstanceState is not null.
	 */
	public void onSaveInstanceState(final Bundle outState)
	{
		outState.putInt("hudTutorialVisibility", this.hudTutorialLayout.getVisibility());
		outState.putInt("lastNearestCamID", this.lastNearestCamId);
		outState.putInt("lastRatedCamID", this.lastRatedCamId);
		outState.putBoolean("autoUpdateAttempt", this.autoUpdateAttempted);
		super.onSaveInstanceState(outState);
	}

	public void onStop()
	{
		// Unregistered first, so no event reaches the activity while its dialogs are torn down.
		EventBus.getDefault().unregister(this);

		if (this.progressDialog != null)
		{
			this.progressDialog.dismiss();
		}

		if (this.gpsDialog != null)
		{
			this.gpsDialog.dismiss();
		}

		// A navigator dialog still showing when the activity stops is treated as if its countdown
		// had ended: it is closed and the navigator is launched right away.
		if ((this.navigatorDialog != null) && this.navigatorDialog.isShowing())
		{
			this.navigatorDialog.dismiss();
			this.launchNavigator();
		}

		super.onStop();
	}

	/**
	 * Creates the dialog that onProgressUpdateEvent fills and onDataBaseUpdateEvent closes; it
	 * replaces any earlier one in the field.
	 */
	public final void showDatabaseUpdateDialog()
	{
		this.progressDialog = new ProgressDialog(this, R.style.AppCompatAlertDialogStyle);
		this.progressDialog.setMessage(this.getString(R.string.alert_database_updating));
		// Style 1 is ProgressDialog.STYLE_HORIZONTAL, and max 100 matches the percent values from
		// onProgressUpdateEvent.
		this.progressDialog.setProgressStyle(1);
		this.progressDialog.setMax(100);
		// The dialog stays indeterminate until the first progress event arrives; with
		// setCancelable(false), back does not close it, so the Cancel button is the only way out.
		this.progressDialog.setIndeterminate(true);
		this.progressDialog.setCancelable(false);

		// -2 is DialogInterface.BUTTON_NEGATIVE.
		this.progressDialog.setButton(-2, this.getString(R.string.btn_cancel), new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
				// The null check skips the work if the result handler has already closed the
				// dialog.
				if (MainActivity.this.progressDialog != null)
				{
					MainActivity.this.progressDialog.dismiss();
					MainActivity.this.progressDialog = null;
					// The sync manager's listener is detached and its cached server task is
					// cancelled with interruption; an exception from cancel is only logged.
					final SyncManager downloader = MainActivity.this.cameraStore.syncManager;
					downloader.listener = null;
					final ServerTask task = downloader.cachedDatabase;
					if (task != null)
					{
						try
						{
							task.cancel(true);
						}
						catch (final Exception e)
						{
							Log.e("HUD_Speed", e.getMessage());
						}
					}
				}
				}
			});

		this.progressDialog.show();
	}

	/**
	 * Stores the alert in gpsDialog, so onStop dismisses it and the isShowing checks elsewhere
	 * treat it as the shown dialog.
	 */
	public final void showAlert(final String title, final String message, final String buttonText)
	{
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setNegativeButton(buttonText, null);
		this.gpsDialog = builder.show();
	}

	/**
	 * Marks background mode as on and refreshes, so the switch shows it, then may show the device
	 * instruction alert and the navigator countdown dialog.
	 */
	public final void showNavigatorLaunchDialog()
	{
		MainApplication.serviceStarted = true;
		this.refreshUi();

		// The device instruction alert appears when shouldShowDeviceInstruction returns false.
		if (!this.settings.shouldShowDeviceInstruction())
		{
			this.showAlert(
				this.getString(R.string.dialog_device_specific_instruction_title),
				this.getString(R.string.dialog_device_specific_instruction_description),
				this.getString(R.string.btn_got_it)
			);
		}

		// The first entry of navigatorIds means no navigator is launched; any other id gets a
		// countdown dialog with a Cancel button.
		if (!this.settings.getNavigatorLaunch().equals(NavigatorConstants.navigatorIds[0]))
		{
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// The navigator's display name comes from a string resource whose name equals the
			// saved navigator id, looked up in this package.
			final String title = this.getString(R.string.dialog_navigator_launch_title)
				+ " " + this.getString(this.getResources().getIdentifier(this.settings.getNavigatorLaunch(), "string", this.getPackageName()))
				+ "...";

			builder.setTitle(title);
			builder.setNegativeButton(R.string.btn_cancel, null);
			builder.setCancelable(false);
			// The show listener receives this activity; onStop, if the dialog is still showing,
			// dismisses it and calls launchNavigator.
			this.navigatorDialog = builder.create();

			this.navigatorDialog.setOnShowListener(
				new DialogCountdownShowListener(this));

			this.navigatorDialog.show();
		}
	}

	/**
	 * Maps the saved navigator id to a package name and starts that package's launcher activity.
	 */
	public final void launchNavigator()
	{
		final PackageManager pm = this.getPackageManager();
		final String navigatorPackage = NavigatorConstants.navigatorPackages
			.get(this.settings.getNavigatorLaunch());

		// A null launch intent means the package manager found no launchable activity for that
		// package, which leads to the toast.
		final Intent startIntent = pm.getLaunchIntentForPackage(navigatorPackage);

		if (startIntent != null)
		{
			// NEW_TASK with RESET_TASK_IF_NEEDED starts the navigator in its own task rather than
			// on top of this one.
			startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			this.startActivity(startIntent);
		}
		else
		{
			final Toast toast = Toast.makeText(
				this,
				this.getString(R.string.toast_navigator_not_found),
				1
			);
			// Gravity 17 is CENTER, so the long toast appears in the middle of the screen.
			toast.setGravity(17, 0, 0);
			toast.show();
		}
	}


	/**
	 * addNew must not be null because it is unboxed. true adds a new camera at the current
	 * position, and requires GPS_ON. false edits the nearest active camera.
	 */
	static public void addOrEditCamera(final MainActivity context, final Boolean addNew)
	{
		if (addNew)
		{
			// Without GPS_ON a short centered toast explains that adding needs a better GPS fix,
			// and the method returns.
			if (context.radarState.gpsStatus != "GPS_ON")
			{
				final Toast toast = Toast.makeText(context, context.getString(R.string.toast_cant_add_cam_low_gps), 0);
				toast.setGravity(17, 0, 0);
				toast.show();
				return;
			}

		final int radarBearing = context.radarState.gps.bearing;

		// Three radius queries around the current position give candidate duplicates at 50, 100
		// and 150.
		final ArrayList<Camera> camsWithin50 = context.cameraStore.getCamsInRadius(
			(double)context.radarState.gps.latitude,
			(double)context.radarState.gps.longitude,
			50,
			-2.0f,
			false);
		final ArrayList<Camera> camsWithin100 = context.cameraStore.getCamsInRadius(
			(double)context.radarState.gps.latitude,
			(double)context.radarState.gps.longitude,
			100,
			-2.0f,
			false);
		final ArrayList<Camera> camsWithin150 = context.cameraStore.getCamsInRadius(
			(double)context.radarState.gps.latitude,
			(double)context.radarState.gps.longitude,
			150,
			-2.0f,
			false);

		// The closer an existing camera is, the wider the bearing range that counts as a duplicate
		boolean success = true;
		// Example: a camera returned only by the 50 query with a heading 32 degrees off the
		// bearing passes the 25 and 30 tests and is rejected by the 35 test; the first match stops
		// the checks.
		for (final Camera camera : camsWithin150)
		{
			if (DistanceFormatter.angleDifference(camera.heading, radarBearing) < 25)
			{
				success = false;
				break;
			}
		}

		if (success)
		{
			for (final Camera camera : camsWithin100)
			{
				if (DistanceFormatter.angleDifference(camera.heading, radarBearing) < 30)
				{
					success = false;
					break;
				}
			}
		}

		if (success)
		{
			for (final Camera camera : camsWithin50)
			{
				if (DistanceFormatter.angleDifference(camera.heading, radarBearing) < 35)
				{
					success = false;
					break;
				}
			}
		}

		if (success)
		{
			// A new camera opens the editor with the current bearing and position and no cameraID
			// extra.
			final Intent intent = new Intent(context, CamEditorActivity.class);
			intent.putExtra("dir", context.radarState.gps.bearing);
			intent.putExtra("latitude", context.radarState.gps.latitude);
			intent.putExtra("longitude", context.radarState.gps.longitude);
			context.startActivity(intent);
		}
		else
		{
			final Toast toast = Toast.makeText(context, context.getString(R.string.toast_cant_add_cam_already_have_camera), 0);
			toast.setGravity(17, 0, 0);
			toast.show();
		}
		}
		else
		{
			// Editing uses the first active camera; an empty list gives a short centered toast
			// instead.
			if (context.radarState.getActiveCameraList().size() == 0)
			{
				final Toast toast = Toast.makeText(context, context.getString(R.string.toast_cant_edit_cam_no_cams), 0);
				toast.setGravity(17, 0, 0);
				toast.show();
			}
			else
			{
				final Intent intent = new Intent(context, CamEditorActivity.class);
				intent.putExtra("cameraID", context.radarState.getActiveCameraList().get(0).id);

				context.startActivity(intent);
			}
		}
	}
}
