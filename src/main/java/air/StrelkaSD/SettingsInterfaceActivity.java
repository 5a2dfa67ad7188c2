/*
 * Shows and edits the interface settings: three switches for draw rays, menu auto-open and maximum
 * HUD brightness, and a row that shows the onboard computer slot. onCreate finds the views and
 * attaches listeners, and refreshUi, run from onStart and onResume, sets the switches and the slot
 * text from the shared AppSettings instance.
 */
package air.StrelkaSD;

import app.listeners.DrawRaysToggleListener;
import app.listeners.MenuAutoOpenToggleListener;
import app.listeners.HudModeMaxBrightnessToggleListener;
import app.listeners.OnboardSlotDialogClickListener;

import air.StrelkaHUDPREMIUM.R;
import air.StrelkaSD.Views.ItemMenuBooleanView;
import air.StrelkaSD.Views.ItemMenuDescriptionView;

import android.os.Bundle;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import app.core.AppSettings;

/**
 * Each listener receives the activity, so it can reach the public fields such as dialog and
 * settings.
 */
public class SettingsInterfaceActivity extends AppCompatActivity {
    public AppSettings settings = AppSettings.getInstance();

    /**
     * Dismissed in onStop when not null.
     */
    public AlertDialog dialog;
    public TextView onboardComputerSlotText;
    public ItemMenuDescriptionView onboardComputerSlotItem;
    public Switch onboardMenuAutoOpenSwitch;
    public Switch maxBrightnessSwitch;
    public Switch drawRaysSwitch;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_interface);
        String title = getResources().getString(R.string.settings_interface);
        getSupportActionBar().setTitle(title);

        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryLight));
        getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.colorPrimarySubDark));

        // The switch inside each row is found by the row-local id btn_switch, which every boolean
        // row shares.
        ItemMenuBooleanView drawRaysItem = findViewById(R.id.settings_item_draw_rays);
        this.drawRaysSwitch = drawRaysItem.findViewById(R.id.btn_switch);
        ItemMenuBooleanView onboardMenuAutoOpenItem = findViewById(R.id.settings_item_onboard_menu_auto_open);
        this.onboardMenuAutoOpenSwitch = onboardMenuAutoOpenItem.findViewById(R.id.btn_switch);
        this.onboardComputerSlotItem = findViewById(R.id.settings_item_onboard_computer_slot);
        this.onboardComputerSlotText = this.onboardComputerSlotItem.findViewById(R.id.item_description);
        ItemMenuBooleanView maxBrightnessItem = findViewById(R.id.settings_item_hud_mode_max_brightness);
        this.maxBrightnessSwitch = maxBrightnessItem.findViewById(R.id.btn_switch);

        // Listeners are attached before refreshUi first runs, so its setChecked calls can reach
        // them.
        this.drawRaysSwitch.setOnCheckedChangeListener(new DrawRaysToggleListener(this));
        this.onboardMenuAutoOpenSwitch.setOnCheckedChangeListener(new MenuAutoOpenToggleListener(this));
        this.maxBrightnessSwitch.setOnCheckedChangeListener(new HudModeMaxBrightnessToggleListener(this));
        this.onboardComputerSlotItem.setOnClickListener(new OnboardSlotDialogClickListener(this));
    }

    /**
     * Sets the three switches first, then the slot description; any early return in the switch
     * below happens after the switches are already set.
     */
    public final void refreshUi() {
        this.drawRaysSwitch.setChecked(this.settings.isDrawRays());
        this.onboardMenuAutoOpenSwitch.setChecked(this.settings.isMenuAutoOpen());
        this.maxBrightnessSwitch.setChecked(this.settings.getHudModeMaxBrightness());

        // 1 = time, 2 = trip time, 3 = max speed; any other value leaves the text unchanged
        switch (this.settings.getOnboardComputerCustomSlot()) {
            case 1:
                // Each case builds the description, ": ", then the name of the chosen slot; for
                // example, slot 2 shows the trip time label.
                this.onboardComputerSlotText.setText(getResources().getString(R.string.settings_interface_onboard_computer_customizable_slot_description) + ": " + getResources().getString(R.string.settings_interface_onboard_computer_customizable_slot_time));
                return;
            case 2:
                this.onboardComputerSlotText.setText(getResources().getString(R.string.settings_interface_onboard_computer_customizable_slot_description) + ": " + getResources().getString(R.string.settings_interface_onboard_computer_customizable_slot_trip_time));
                return;
            case 3:
                this.onboardComputerSlotText.setText(getResources().getString(R.string.settings_interface_onboard_computer_customizable_slot_description) + ": " + getResources().getString(R.string.settings_interface_onboard_computer_customizable_slot_max_speed));
                return;
            default:
                return;
        }
    }

    /**
     * onStart and onResume both refresh, so a normal start redraws twice with the same values.
     */
    public void onResume() {
        super.onResume();
        this.refreshUi();
    }

    public void onStart() {
        super.onStart();
        this.refreshUi();
    }

    /**
     * Dismissing here keeps a dialog from outliving the visible screen.
     */
    public void onStop() {
        if (this.dialog != null) this.dialog.dismiss();
        super.onStop();
    }
}
