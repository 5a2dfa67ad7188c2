/*
 * Provides a screen for creating a new camera record or editing an existing one by choosing its
 * type code, a speed limit and a direction mode. The current choices live in public fields, and
 * each button listener is built with this activity, so the listeners can read and change that
 * state. onCreate fills the fields in one of three ways: from a saved instance bundle, from intent
 * extras alone, or from intent extras plus a database lookup when an existing camera id is given.
 * refreshView then redraws the speed box, the direction buttons and the selected type row from
 * those fields. onItemCamTypeClick sets the type from the clicked row, and onSaveInstanceState
 * writes back every field that onCreate restores.
 */
package air.StrelkaSD;

import app.listeners.CamEditorCloseClickListener;
import app.listeners.CamEditorFrontAndRearModeClickListener;
import app.listeners.CamEditorFrontModeClickListener;
import app.listeners.CamEditorRearModeClickListener;
import app.listeners.CamEditorNextClickListener;
import app.listeners.CamEditorPrevClickListener;
import app.listeners.CamEditorSaveClickListener;

import air.StrelkaHUDPREMIUM.R;
import air.StrelkaSD.Views.ItemCamType;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import app.core.AppSettings;

import hud.camdb.CameraDatabase;

import model.Camera;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;

/**
 * Keeps all editor state in public fields rather than private ones, so the listener classes that
 * receive this activity in their constructors can reach them; refreshView must be called after any
 * field change for the screen to show it.
 */
public class CamEditorActivity extends AppCompatActivity {

    /**
     * A value of zero is allowed and means no speed control: refreshView then hides the number and
     * shows the no-speed box instead; 60 only survives for a new camera, because editing replaces
     * it with the stored limit.
     */
    public int speed = 60; // Текущая скорость камеры
    public int initialSpeed = 0; // Начальное значение скорости камеры
    /**
     * For an existing camera this comes from getSpeedControlId with index 2 for types 4, 41 and 42
     * and index 1 for every other type; it is kept across recreation through the bundle but is not
     * changed anywhere in this class.
     */
    public int initialSpeedControlId = 0;
    public int defaultDirType = 1;
    /**
     * Any nonzero value switches onCreate into edit mode: the record is loaded from CameraDatabase
     * and the header uses the edit title.
     */
    public int cameraId = 0; // ID камеры, если новая камера - 0
    /**
     * The default 5 matches the itemCamType5 row, so a new camera opens with that row checked.
     */
    public int type = 5; // Текущий тип камеры
    public int initialType = 0; // Начальное значение типа камеры
    /**
     * Read from the intent extra "dir" with a default of 0 and carried through the bundle; the
     * editor itself never changes it.
     */
    public int dir = 0;
    /**
     * Latitude and longitude come only from intent extras, defaulting to 0, and are preserved
     * through the bundle unchanged.
     */
    public float latitude = 0;
    public float longitude = 0;
    /**
     * refreshView treats 3 and 4 specially and highlights the front button for any other value, so
     * an unexpected code looks the same as 1 on screen.
     */
    public int dirType = 1; // Текущий тип отображения на камере (по умолчанию - 1 - спереди)
    public int initialDirType = 1; // Начальный тип отображения (по умолчанию 1)

    /**
     * The shared settings instance is consulted only for the vehicle mode, which decides which
     * speed limit set of an existing camera is read.
     */
    public AppSettings settings = AppSettings.getInstance();

    /**
     * All view references stay null until onCreate binds them after setContentView; refreshView
     * and clearTypeSelection must not run before that.
     */
    public TextView headerText;
    public TextView speedNoControlDescription;
    public TextView speedValue;
    public ImageButton speedUpButton;
    public ImageButton speedDownButton;
    public ImageButton frontModeButton;
    public ImageButton rearModeButton;
    public ImageButton frontAndRearModeButton;
    public Button cancelButton;
    public Button saveButton;
    public ImageView speedBox;
    public ImageView camIcon;

    /**
     * One selectable row per supported type code, twenty in all; each row is expected to contain a
     * child with id radio_button and one with id item_cam_icon, which clearTypeSelection and
     * refreshView look up by id.
     */
    public ItemCamType itemCamType1, itemCamType10, itemCamType11, itemCamType12, itemCamType13,
                        itemCamType14, itemCamType15, itemCamType16, itemCamType17, itemCamType18,
                        itemCamType103, itemCamType105, itemCamType107, itemCamType2, itemCamType3, itemCamType4,
                        itemCamType41, itemCamType42, itemCamType43, itemCamType5;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view has to be set first, because every findViewById below searches this
        // layout and would return null otherwise.
        setContentView(R.layout.activity_cam_editor);

        // Keeps the display from sleeping while the editor window is shown; the flag belongs to
        // this window only.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Tints both system bars with the primary colour so they match the editor's background.
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.colorPrimary));

        // Bind the header, the speed display and its up and down buttons, the three direction
        // buttons and the cancel and save buttons; the ids must exist in activity_cam_editor.
        headerText = (TextView) findViewById(R.id.editor_header);
        speedNoControlDescription = (TextView) findViewById(R.id.speed_no_control_description);
        speedValue = (TextView) findViewById(R.id.speed_value);
        speedUpButton = (ImageButton) findViewById(R.id.btn_speed_up);
        speedDownButton = (ImageButton) findViewById(R.id.btn_speed_down);
        frontModeButton = (ImageButton) findViewById(R.id.btn_front_mode);
        rearModeButton = (ImageButton) findViewById(R.id.btn_rear_mode);
        frontAndRearModeButton = (ImageButton) findViewById(R.id.btn_front_and_rear_mode);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        saveButton = (Button) findViewById(R.id.btb_save);
        speedBox = (ImageView) findViewById(R.id.speed_box);

        // Типы камер
        itemCamType1 = (ItemCamType) findViewById(R.id.item_cam_type_1);
        // The remaining type rows are bound the same way; the row for each code must be bound here
        // and also listed in clearTypeSelection, in the refreshView switch and in
        // onItemCamTypeClick.
        itemCamType10 = (ItemCamType) findViewById(R.id.item_cam_type_10);
        itemCamType11 = (ItemCamType) findViewById(R.id.item_cam_type_11);
        itemCamType12 = (ItemCamType) findViewById(R.id.item_cam_type_12);
        itemCamType13 = (ItemCamType) findViewById(R.id.item_cam_type_13);
        itemCamType14 = (ItemCamType) findViewById(R.id.item_cam_type_14);
        itemCamType15 = (ItemCamType) findViewById(R.id.item_cam_type_15);
        itemCamType16 = (ItemCamType) findViewById(R.id.item_cam_type_16);
        itemCamType17 = (ItemCamType) findViewById(R.id.item_cam_type_17);
        itemCamType18 = (ItemCamType) findViewById(R.id.item_cam_type_18);
        itemCamType103 = (ItemCamType) findViewById(R.id.item_cam_type_103);
        itemCamType105 = (ItemCamType) findViewById(R.id.item_cam_type_105);
        itemCamType107 = (ItemCamType) findViewById(R.id.item_cam_type_107);
        itemCamType2 = (ItemCamType) findViewById(R.id.item_cam_type_2);
        itemCamType3 = (ItemCamType) findViewById(R.id.item_cam_type_3);
        itemCamType4 = (ItemCamType) findViewById(R.id.item_cam_type_4);
        itemCamType41 = (ItemCamType) findViewById(R.id.item_cam_type_41);
        itemCamType42 = (ItemCamType) findViewById(R.id.item_cam_type_42);
        itemCamType43 = (ItemCamType) findViewById(R.id.item_cam_type_43);
        itemCamType5 = (ItemCamType) findViewById(R.id.item_cam_type_5);
        // The large preview icon, whose drawable refreshView swaps to match the chosen type.
        camIcon = (ImageView) findViewById(R.id.cam_icon);

        // On recreation, for example after rotation, the bundle wins: the user's unsaved edits are
        // restored and the database is not read again, so the stored values cannot overwrite them;
        // the keys must match those written in onSaveInstanceState.
        if (savedInstanceState != null) {
            speed = savedInstanceState.getInt("speed");
            type = savedInstanceState.getInt("type");
            cameraId = savedInstanceState.getInt("cameraID");
            dir = savedInstanceState.getInt("dir");
            latitude = savedInstanceState.getFloat("latitude");
            longitude = savedInstanceState.getFloat("longitude");
            initialSpeedControlId = savedInstanceState.getInt("initialSpeedControlID");
            initialSpeed = savedInstanceState.getInt("initialSpeed");
            initialType = savedInstanceState.getInt("initialType");
            dirType = savedInstanceState.getInt("dirType");
            initialDirType = savedInstanceState.getInt("initialDirType");
        }
        else {
            // On a fresh start only the identity and position come from the intent; a missing
            // "cameraID" extra yields 0, which means a new camera.
            cameraId = getIntent().getIntExtra("cameraID", 0);
            latitude = getIntent().getFloatExtra("latitude", 0f);
            longitude = getIntent().getFloatExtra("longitude", 0f);
            dir = getIntent().getIntExtra("dir", 0);
        }

        // Если это редактирование существующей камеры, получаем начальные значения
        if (cameraId != 0 && savedInstanceState == null) {
            // Editing an existing camera: the stored record supplies the initial type, direction
            // mode, speed and speed control id.
            Camera camera = CameraDatabase.INSTANCE.getCamById(cameraId);
            initialType = camera.type;
            initialDirType = camera.dirType;

            // Для типов 4, 41 и 42 берем скорость и начальное событие из 2-го массива
            if (initialType == 4 || initialType == 41 || initialType == 42) {
                // The vehicle mode from settings picks the limit set, then the type decides the
                // slot; for example, a camera of type 41 takes getSpeedLimits(mode)[1] and
                // getSpeedControlId(mode, 2), while a camera of type 10 takes slot [0] and id
                // index 1.
                initialSpeed = camera.getSpeedLimits(settings.getVehicleMode())[1];
                initialSpeedControlId = camera.getSpeedControlId(settings.getVehicleMode(), (byte)2);
            }
            else {
                initialSpeed = camera.getSpeedLimits(settings.getVehicleMode())[0];
                initialSpeedControlId = camera.getSpeedControlId(settings.getVehicleMode(), (byte)1);
            }

            // The current fields start as copies of the stored ones, and the initial* fields keep
            // the stored values while the user edits type, speed and dirType.
            type = initialType;
            speed = initialSpeed;
            dirType = initialDirType;
        }

        // The header reflects the mode: edit title for a nonzero id, new-object title otherwise.
        if (cameraId != 0)
            headerText.setText(getString(R.string.editor_title_edit_object));
        else
            headerText.setText(getString(R.string.editor_title_new_object));

        // Clearing first is required: refreshView only marks the row for the current type when
        // that row's radio is unchecked, so without the clear a row already checked in the layout
        // would be skipped and camIcon would never be set.
        clearTypeSelection();
        refreshView();

        // Speed up and down, the three direction modes, save and cancel each get their own
        // listener holding this activity; what they change is up to those classes, and the screen
        // only updates when refreshView runs.
        speedUpButton.setOnClickListener(new CamEditorNextClickListener(this));
        speedDownButton.setOnClickListener(new CamEditorPrevClickListener(this));
        frontModeButton.setOnClickListener(new CamEditorFrontModeClickListener(this));
        rearModeButton.setOnClickListener(new CamEditorRearModeClickListener(this));
        frontAndRearModeButton.setOnClickListener(new CamEditorFrontAndRearModeClickListener(this));
        saveButton.setOnClickListener(new CamEditorSaveClickListener(this));
        cancelButton.setOnClickListener(new CamEditorCloseClickListener(this));
    }

    /**
     * Redraws the screen from speed, dirType and type in three independent parts; it changes no
     * fields, so it is safe to call repeatedly after any state change.
     */
    public final void refreshView() {
        // Nonzero speed shows the number in the normal speed box; zero hides the number and shows
        // the no-control text with the no-speed box, e.g. speed 0 shows only the description while
        // speed 60 shows "60".
        if (speed != 0) {
            speedNoControlDescription.setVisibility(View.GONE);
            speedValue.setVisibility(View.VISIBLE);
            speedValue.setText(String.valueOf(speed));
            speedBox.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.cam_speed_box));
        }
        else {
            speedNoControlDescription.setVisibility(View.VISIBLE);
            speedValue.setVisibility(View.GONE);
            speedBox.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.cam_no_speed_box));
        }

        // The default branch is written first but still applies only when no case matches, so
        // dirType 1, 2 or any value other than 3 and 4 marks the front button.
        switch (dirType) {
            default: { // Спереди
                // The selected mode is tinted red and the other two light grey, using SRC_IN so
                // only the icon shape takes the colour.
                frontModeButton.setColorFilter(ContextCompat.getColor(this, R.color.colorRedLight), PorterDuff.Mode.SRC_IN);
                rearModeButton.setColorFilter(ContextCompat.getColor(this, R.color.colorLightGray), PorterDuff.Mode.SRC_IN);
                frontAndRearModeButton.setColorFilter(ContextCompat.getColor(this, R.color.colorLightGray), PorterDuff.Mode.SRC_IN);
                break;
            }
            case 3: { // Сзади
                frontModeButton.setColorFilter(ContextCompat.getColor(this, R.color.colorLightGray), PorterDuff.Mode.SRC_IN);
                rearModeButton.setColorFilter(ContextCompat.getColor(this, R.color.colorRedLight), PorterDuff.Mode.SRC_IN);
                frontAndRearModeButton.setColorFilter(ContextCompat.getColor(this, R.color.colorLightGray), PorterDuff.Mode.SRC_IN);
                break;
            }
            case 4: { // Спереди и сзади
                frontModeButton.setColorFilter(ContextCompat.getColor(this, R.color.colorLightGray), PorterDuff.Mode.SRC_IN);
                rearModeButton.setColorFilter(ContextCompat.getColor(this, R.color.colorLightGray), PorterDuff.Mode.SRC_IN);
                frontAndRearModeButton.setColorFilter(ContextCompat.getColor(this, R.color.colorRedLight), PorterDuff.Mode.SRC_IN);
                break;
            }
        }

        // Codes without a case, which means anything outside the twenty listed, leave the previous
        // row selection and preview icon untouched.
        switch (type) {
            case 1: {
                // Each case follows the same pattern: if the row is not yet checked, clear every
                // row, check this one, raise its icon to full opacity and set the matching preview
                // drawable; if it is already checked nothing is redrawn, which is why callers
                // clear the selection before a full refresh.
                RadioButton radioButton = (RadioButton) itemCamType1.findViewById(R.id.radio_button);
                if (!radioButton.isChecked()) {
                    clearTypeSelection();
                    radioButton.setChecked(true);
                    itemCamType1.findViewById(R.id.item_cam_icon).setAlpha(1.0f);
                    camIcon.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.cam_type_1));
                }

                break;
            }
            case 2: {
                RadioButton radioButton = (RadioButton) itemCamType2.findViewById(R.id.radio_button);
                if (!radioButton.isChecked()) {
                    clearTypeSelection();
                    radioButton.setChecked(true);
                    itemCamType2.findViewById(R.id.item_cam_icon).setAlpha(1.0f);
                    camIcon.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.cam_type_2));
                }

                break;
            }
            case 3: {
                RadioButton radioButton = (RadioButton) itemCamType3.findViewById(R.id.radio_button);
                if (!radioButton.isChecked()) {
                    clearTypeSelection();
                    radioButton.setChecked(true);
                    itemCamType3.findViewById(R.id.item_cam_icon).setAlpha(1.0f);
                    camIcon.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.cam_type_3));
                }

                break;
            }
            case 4: {
                RadioButton radioButton = (RadioButton) itemCamType4.findViewById(R.id.radio_button);
                if (!radioButton.isChecked()) {
                    clearTypeSelection();
                    radioButton.setChecked(true);
                    itemCamType4.findViewById(R.id.item_cam_icon).setAlpha(1.0f);
                    camIcon.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.cam_type_4));
                }

                break;
            }
            case 5: {
                RadioButton radioButton = (RadioButton) itemCamType5.findViewById(R.id.radio_button);
                if (!radioButton.isChecked()) {
                    clearTypeSelection();
                    radioButton.setChecked(true);
                    itemCamType5.findViewById(R.id.item_cam_icon).setAlpha(1.0f);
                    camIcon.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.cam_type_5));
                }

                break;
            }
            // The codes 10 to 18, 103, 105, 107 and 41 to 43 each map to their own row and to the
            // cam_type drawable with the same number, so adding a type means adding a row, a
            // drawable and a case here.
            case 10: {
                RadioButton radioButton = (RadioButton) itemCamType10.findViewById(R.id.radio_button);
                if (!radioButton.isChecked()) {
                    clearTypeSelection();
                    radioButton.setChecked(true);
                    itemCamType10.findViewById(R.id.item_cam_icon).setAlpha(1.0f);
                    camIcon.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.cam_type_10));
                }

                break;
            }
            case 11: {
                RadioButton radioButton = (RadioButton) itemCamType11.findViewById(R.id.radio_button);
                if (!radioButton.isChecked()) {
                    clearTypeSelection();
                    radioButton.setChecked(true);
                    itemCamType11.findViewById(R.id.item_cam_icon).setAlpha(1.0f);
                    camIcon.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.cam_type_11));
                }

                break;
            }
            case 12: {
                RadioButton radioButton = (RadioButton) itemCamType12.findViewById(R.id.radio_button);
                if (!radioButton.isChecked()) {
                    clearTypeSelection();
                    radioButton.setChecked(true);
                    itemCamType12.findViewById(R.id.item_cam_icon).setAlpha(1.0f);
                    camIcon.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.cam_type_12));
                }

                break;
            }
            case 13: {
                RadioButton radioButton = (RadioButton) itemCamType13.findViewById(R.id.radio_button);
                if (!radioButton.isChecked()) {
                    clearTypeSelection();
                    radioButton.setChecked(true);
                    itemCamType13.findViewById(R.id.item_cam_icon).setAlpha(1.0f);
                    camIcon.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.cam_type_13));
                }

                break;
            }
            case 14: {
                RadioButton radioButton = (RadioButton) itemCamType14.findViewById(R.id.radio_button);
                if (!radioButton.isChecked()) {
                    clearTypeSelection();
                    radioButton.setChecked(true);
                    itemCamType14.findViewById(R.id.item_cam_icon).setAlpha(1.0f);
                    camIcon.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.cam_type_14));
                }

                break;
            }
            case 15: {
                RadioButton radioButton = (RadioButton) itemCamType15.findViewById(R.id.radio_button);
                if (!radioButton.isChecked()) {
                    clearTypeSelection();
                    radioButton.setChecked(true);
                    itemCamType15.findViewById(R.id.item_cam_icon).setAlpha(1.0f);
                    camIcon.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.cam_type_15));
                }

                break;
            }
            case 16: {
                RadioButton radioButton = (RadioButton) itemCamType16.findViewById(R.id.radio_button);
                if (!radioButton.isChecked()) {
                    clearTypeSelection();
                    radioButton.setChecked(true);
                    itemCamType16.findViewById(R.id.item_cam_icon).setAlpha(1.0f);
                    camIcon.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.cam_type_16));
                }

                break;
            }
            case 17: {
                RadioButton radioButton = (RadioButton) itemCamType17.findViewById(R.id.radio_button);
                if (!radioButton.isChecked()) {
                    clearTypeSelection();
                    radioButton.setChecked(true);
                    itemCamType17.findViewById(R.id.item_cam_icon).setAlpha(1.0f);
                    camIcon.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.cam_type_17));
                }

                break;
            }
            case 18: {
                RadioButton radioButton = (RadioButton) itemCamType18.findViewById(R.id.radio_button);
                if (!radioButton.isChecked()) {
                    clearTypeSelection();
                    radioButton.setChecked(true);
                    itemCamType18.findViewById(R.id.item_cam_icon).setAlpha(1.0f);
                    camIcon.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.cam_type_18));
                }

                break;
            }
            case 103: {
                RadioButton radioButton = (RadioButton) itemCamType103.findViewById(R.id.radio_button);
                if (!radioButton.isChecked()) {
                    clearTypeSelection();
                    radioButton.setChecked(true);
                    itemCamType103.findViewById(R.id.item_cam_icon).setAlpha(1.0f);
                    camIcon.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.cam_type_103));
                }

                break;
            }
            case 105: {
                RadioButton radioButton = (RadioButton) itemCamType105.findViewById(R.id.radio_button);
                if (!radioButton.isChecked()) {
                    clearTypeSelection();
                    radioButton.setChecked(true);
                    itemCamType105.findViewById(R.id.item_cam_icon).setAlpha(1.0f);
                    camIcon.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.cam_type_105));
                }

                break;
            }
            case 107: {
                RadioButton radioButton = (RadioButton) itemCamType107.findViewById(R.id.radio_button);
                if (!radioButton.isChecked()) {
                    clearTypeSelection();
                    radioButton.setChecked(true);
                    itemCamType107.findViewById(R.id.item_cam_icon).setAlpha(1.0f);
                    camIcon.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.cam_type_107));
                }

                break;
            }
            // The order of cases in this switch has no effect; code 41 selects itemCamType41 and
            // cam_type_41 exactly as the numeric cases above do.
            case 41: {
                RadioButton radioButton = (RadioButton) itemCamType41.findViewById(R.id.radio_button);
                if (!radioButton.isChecked()) {
                    clearTypeSelection();
                    radioButton.setChecked(true);
                    itemCamType41.findViewById(R.id.item_cam_icon).setAlpha(1.0f);
                    camIcon.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.cam_type_41));
                }

                break;
            }
            case 42: {
                RadioButton radioButton = (RadioButton) itemCamType42.findViewById(R.id.radio_button);
                if (!radioButton.isChecked()) {
                    clearTypeSelection();
                    radioButton.setChecked(true);
                    itemCamType42.findViewById(R.id.item_cam_icon).setAlpha(1.0f);
                    camIcon.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.cam_type_42));
                }

                break;
            }
            case 43: {
                RadioButton radioButton = (RadioButton) itemCamType43.findViewById(R.id.radio_button);
                if (!radioButton.isChecked()) {
                    clearTypeSelection();
                    radioButton.setChecked(true);
                    itemCamType43.findViewById(R.id.item_cam_icon).setAlpha(1.0f);
                    camIcon.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.cam_type_43));
                }

                break;
            }
        }
    }

    // Метод для нажатия на конкретный тип камеры
    public void onItemCamTypeClick(View view) {
        // Matching is on the id's entry name, not on the view object, so the click must arrive
        // from the row view itself with one of the item_cam_type ids.
        switch (getResources().getResourceEntryName(view.getId())) {
            case "item_cam_type_1": {
                type = 1;
                break;
            }
            case "item_cam_type_2": {
                type = 2;
                break;
            }
            case "item_cam_type_3": {
                type = 3;
                break;
            }
            case "item_cam_type_4": {
                type = 4;
                break;
            }
            case "item_cam_type_5": {
                type = 5;
                break;
            }
            case "item_cam_type_10": {
                type = 10;
                break;
            }
            case "item_cam_type_11": {
                type = 11;
                break;
            }
            case "item_cam_type_12": {
                type = 12;
                break;
            }
            case "item_cam_type_13": {
                type = 13;
                break;
            }
            case "item_cam_type_14": {
                type = 14;
                break;
            }
            case "item_cam_type_15": {
                type = 15;
                break;
            }
            case "item_cam_type_16": {
                type = 16;
                break;
            }
            case "item_cam_type_17": {
                type = 17;
                break;
            }
            case "item_cam_type_18": {
                type = 18;
                break;
            }
            case "item_cam_type_103": {
                type = 103;
                break;
            }
            case "item_cam_type_105": {
                type = 105;
                break;
            }
            case "item_cam_type_107": {
                type = 107;
                break;
            }
            case "item_cam_type_41": {
                type = 41;
                break;
            }
            case "item_cam_type_42": {
                type = 42;
                break;
            }
            case "item_cam_type_43": {
                type = 43;
                break;
            }
        }

        // No clear is needed here: a newly chosen row is unchecked, so refreshView clears the
        // others itself, and clicking the row that is already selected changes nothing.
        refreshView();
    }

    @Override
    public void onStart() {
        // Re-syncs the type rows and preview with the fields each time the activity becomes
        // visible, using the same clear-then-refresh order as onCreate.
        super.onStart();

        clearTypeSelection();
        refreshView();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        // Only defers to the base class; no editor state is touched here.
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        // Repeats the clear-then-refresh so the screen matches the fields again after the activity
        // returns to the foreground.
        super.onResume();

        clearTypeSelection();
        refreshView();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Writes the same eleven values that onCreate reads back from a non-null bundle, under the
        // same keys including "cameraID" and "initialSpeedControlID"; any new piece of editor
        // state must be added both here and in onCreate or it will reset on recreation.
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putInt("speed", speed);
        savedInstanceState.putInt("type", type);
        savedInstanceState.putInt("cameraID", cameraId);
        savedInstanceState.putInt("dir", dir);
        savedInstanceState.putFloat("latitude", latitude);
        savedInstanceState.putFloat("longitude", longitude);
        savedInstanceState.putInt("initialSpeed", initialSpeed);
        savedInstanceState.putInt("initialSpeedControlID", initialSpeedControlId);
        savedInstanceState.putInt("initialType", initialType);
        savedInstanceState.putInt("initialDirType", initialDirType);
        savedInstanceState.putInt("dirType", dirType);
    }

    /**
     * Unchecks the radio in all twenty type rows and dims every row icon to half opacity; it
     * leaves camIcon alone, so refreshView must run afterwards to check the current row, restore
     * its full opacity and set the preview.
     */
    public final void clearTypeSelection() {
        ((RadioButton) itemCamType1.findViewById(R.id.radio_button)).setChecked(false);
        ((RadioButton) itemCamType10.findViewById(R.id.radio_button)).setChecked(false);
        ((RadioButton) itemCamType11.findViewById(R.id.radio_button)).setChecked(false);
        ((RadioButton) itemCamType12.findViewById(R.id.radio_button)).setChecked(false);
        ((RadioButton) itemCamType13.findViewById(R.id.radio_button)).setChecked(false);
        ((RadioButton) itemCamType14.findViewById(R.id.radio_button)).setChecked(false);
        ((RadioButton) itemCamType15.findViewById(R.id.radio_button)).setChecked(false);
        ((RadioButton) itemCamType16.findViewById(R.id.radio_button)).setChecked(false);
        ((RadioButton) itemCamType17.findViewById(R.id.radio_button)).setChecked(false);
        ((RadioButton) itemCamType18.findViewById(R.id.radio_button)).setChecked(false);
        ((RadioButton) itemCamType103.findViewById(R.id.radio_button)).setChecked(false);
        ((RadioButton) itemCamType105.findViewById(R.id.radio_button)).setChecked(false);
        ((RadioButton) itemCamType107.findViewById(R.id.radio_button)).setChecked(false);
        ((RadioButton) itemCamType2.findViewById(R.id.radio_button)).setChecked(false);
        ((RadioButton) itemCamType3.findViewById(R.id.radio_button)).setChecked(false);
        ((RadioButton) itemCamType4.findViewById(R.id.radio_button)).setChecked(false);
        ((RadioButton) itemCamType41.findViewById(R.id.radio_button)).setChecked(false);
        ((RadioButton) itemCamType42.findViewById(R.id.radio_button)).setChecked(false);
        ((RadioButton) itemCamType43.findViewById(R.id.radio_button)).setChecked(false);
        ((RadioButton) itemCamType5.findViewById(R.id.radio_button)).setChecked(false);
        // Half opacity marks unselected rows; the selected one is raised back to 1.0 by
        // refreshView.
        itemCamType1.findViewById(R.id.item_cam_icon).setAlpha(0.5f);
        itemCamType10.findViewById(R.id.item_cam_icon).setAlpha(0.5f);
        itemCamType11.findViewById(R.id.item_cam_icon).setAlpha(0.5f);
        itemCamType12.findViewById(R.id.item_cam_icon).setAlpha(0.5f);
        itemCamType13.findViewById(R.id.item_cam_icon).setAlpha(0.5f);
        itemCamType14.findViewById(R.id.item_cam_icon).setAlpha(0.5f);
        itemCamType15.findViewById(R.id.item_cam_icon).setAlpha(0.5f);
        itemCamType16.findViewById(R.id.item_cam_icon).setAlpha(0.5f);
        itemCamType17.findViewById(R.id.item_cam_icon).setAlpha(0.5f);
        itemCamType18.findViewById(R.id.item_cam_icon).setAlpha(0.5f);
        itemCamType103.findViewById(R.id.item_cam_icon).setAlpha(0.5f);
        itemCamType105.findViewById(R.id.item_cam_icon).setAlpha(0.5f);
        itemCamType107.findViewById(R.id.item_cam_icon).setAlpha(0.5f);
        itemCamType2.findViewById(R.id.item_cam_icon).setAlpha(0.5f);
        itemCamType3.findViewById(R.id.item_cam_icon).setAlpha(0.5f);
        itemCamType4.findViewById(R.id.item_cam_icon).setAlpha(0.5f);
        itemCamType41.findViewById(R.id.item_cam_icon).setAlpha(0.5f);
        itemCamType42.findViewById(R.id.item_cam_icon).setAlpha(0.5f);
        itemCamType43.findViewById(R.id.item_cam_icon).setAlpha(0.5f);
        itemCamType5.findViewById(R.id.item_cam_icon).setAlpha(0.5f);
    }
}
