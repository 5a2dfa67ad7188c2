/*
 * Shows a floating window over other apps with the first camera in a list, a second one as "next",
 * and, when the list is empty, an ambush heat meter, an average-speed section and a truck camera
 * distance. show() builds the window at a saved position and puts it in its empty state, and
 * updateDisplay() then refreshes it on each call. A non-null windowManager marks the window as
 * open: updateDisplay() does nothing while it is null, and dismiss() clears it so that show() can
 * rebuild the window. Dragging moves the window, a short tap resets the section or opens
 * MainActivity, and the position is saved in shared preferences.
 */
package app.hud;

import air.StrelkaHUDPREMIUM.R;
import air.StrelkaSD.MainActivity;
import air.StrelkaSD.Views.AmbushHeatView;
import air.StrelkaSD.Views.AverageSectionView;
import air.StrelkaSD.Views.CameraInfoView;
import air.StrelkaSD.Views.CameraNextInfoView;
import air.StrelkaSD.Views.NearestTruckCamView;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import utils.DistanceFormatter;

import hud.RadarHud;

import model.Camera;

import java.util.ArrayList;

public class CameraOverlay {
    public Context context;
    public WindowManager windowManager;
    public View overlayView;
    public CameraInfoView cameraInfoView;
    public CameraNextInfoView nextCameraInfoView;
    public TextView distanceText;
    public ImageView appIcon;
    public AmbushHeatView ambushHeatView;
    public AverageSectionView averageSectionView;
    public NearestTruckCamView nearestTruckCamView;
    /**
     * Shared singleton that supplies the section, truck-distance and camera-ahead data, and that a
     * tap can reset.
     */
    public RadarHud state = RadarHud.INSTANCE;

    /**
     * Set by show(); decides whether an empty overlay stays visible as an app-icon bubble or is
     * hidden entirely.
     */
    public boolean showWhenEmpty = false;

    public CameraOverlay(Context context) {
        this.context = context;
    }

    /**
     * Cameras take priority: when the list has entries, only their info is shown, and the heat,
     * section and truck views appear only for an empty or null list. latitude/longitude are the
     * current position used for the distance text, and reportType selects which speed limits a
     * camera returns.
     */
    public void updateDisplay(ArrayList<Camera> cameras, float mapHeatLevel, Boolean inDanger, byte reportType, float latitude, float longitude) {
        // Before show() or after dismiss() every view field is null, so returning here avoids
        // touching them.
        if(windowManager == null){
            return;
        }

        // Проверяем, есть ли на экране какая-либо информация
        if((cameras == null || cameras.size() == 0)
                && mapHeatLevel <= 0.3F
                && !state.isSectionActive() && state.truckDistance == -1){
            // Если нет, и не надо его скрывать, то оставляем отображаться иконку приложения
            overlayView.setVisibility(showWhenEmpty ? View.VISIBLE : View.GONE);
            cameraInfoView.setVisibility(View.GONE);
            nextCameraInfoView.setVisibility(View.GONE);
            distanceText.setVisibility(View.GONE);
            ambushHeatView.setVisibility(View.GONE);
            averageSectionView.setVisibility(View.GONE);
            nearestTruckCamView.setVisibility(View.GONE);
            // The icon replaces all content views, and the background is reset to black so a red
            // danger background from an earlier call does not remain.
            appIcon.setVisibility(View.VISIBLE);
            overlayView.setBackgroundResource(R.drawable.background_black_rounded);
            return;
        }

        overlayView.setVisibility(View.VISIBLE);
        appIcon.setVisibility(View.GONE);

        if(cameras != null && cameras.size() > 0) {
            // Показываем камеру если она есть
            ambushHeatView.setVisibility(View.GONE);
            averageSectionView.setVisibility(View.GONE);
            nearestTruckCamView.setVisibility(View.GONE);
            cameraInfoView.setVisibility(View.VISIBLE);
            distanceText.setVisibility(View.VISIBLE);
            // Distance from the first camera to the current position, followed by the localized
            // meters suffix.
            distanceText.setText(DistanceFormatter.distance(cameras.get(0).latitude,
                    cameras.get(0).longitude,
                    latitude,
                    longitude) + " " + context.getString(R.string.meters));
            short[] limits = cameras.get(0).getSpeedLimits(reportType);
            // The first two entries of the limits array are passed as the camera's two speed
            // limits, so the array must hold at least two values.
            cameraInfoView.updateCamera(cameras.get(0).type, cameras.get(0).dirType, limits[0], limits[1]);

            // Red only while inDanger is true; the flag is not used when the list is empty.
            int backgroundRes = inDanger
                    ? R.drawable.background_red_rounded
                    : R.drawable.background_black_rounded;
            overlayView.setBackgroundResource(backgroundRes);

            // Only the second entry is shown as the next camera, and any further entries are
            // ignored; state decides by id whether it is ahead.
            if(cameras.size() > 1) {
                nextCameraInfoView.setVisibility(View.VISIBLE);
                short[] nextLimits = cameras.get(1).getSpeedLimits(reportType);
                nextCameraInfoView.updateCamera(cameras.get(1).type,
                        nextLimits[0],
                        nextLimits[1],
                        state.isCameraAhead(cameras.get(1).id));
            } else {
                nextCameraInfoView.setVisibility(View.GONE);
            }
        } else { // Показываем ambushHeatMeter если камера не была показана
            // The heat, section and truck views each follow their own condition, so several of
            // them can be visible at once. The heat threshold matches the empty check: a level of
            // 0.3 hides the meter, 0.31 shows it.
            cameraInfoView.setVisibility(View.GONE);
            nextCameraInfoView.setVisibility(View.GONE);
            distanceText.setVisibility(View.GONE);
            overlayView.setBackgroundResource(R.drawable.background_black_rounded);
            if(mapHeatLevel > 0.3F) {
                ambushHeatView.setVisibility(View.VISIBLE);
                ambushHeatView.setHeatLevel(mapHeatLevel);
            } else {
                ambushHeatView.setVisibility(View.GONE);
            }

            if(state.isSectionActive()) {
                averageSectionView.setVisibility(View.VISIBLE);
                // Section distance and speed both come from the shared state, not from the method
                // arguments.
                averageSectionView.setAverageSectionDistance(state.currentDistance);
                averageSectionView.setAverageSpeed(state.getSpeed());
            } else {
                averageSectionView.setVisibility(View.GONE);
            }

            // A truckDistance of -1 means no truck camera, the same value the empty check tests.
            if(state.truckDistance != -1) {
                nearestTruckCamView.setVisibility(View.VISIBLE);
                nearestTruckCamView.setDistance(state.truckDistance);
            } else {
                nearestTruckCamView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Removes the window only if it is attached, then nulls every view reference, so later
     * updateDisplay() calls return early and a new show() starts from scratch.
     */
    public void dismiss() {
        if(windowManager != null && overlayView != null) {
            windowManager.removeView(overlayView);
            overlayView.setOnTouchListener(null);
        }
        windowManager = null;
        appIcon = null;
        nextCameraInfoView = null;
        distanceText = null;
        cameraInfoView = null;
        overlayView = null;
        ambushHeatView = null;
        averageSectionView = null;
        nearestTruckCamView = null;
    }

    /**
     * Does nothing while a window is already open, so repeated calls do not add a second overlay.
     */
    public void show(boolean localShowWhenEmpty) {
        if(windowManager != null) {
            return;
        }

        // Загружаем макет с бэкграундом
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        overlayView = inflater.inflate(R.layout.activity_background, null);
        cameraInfoView = overlayView.findViewById(R.id.cam_info_container);

        distanceText = overlayView.findViewById(R.id.distance_txt);

        appIcon = overlayView.findViewById(R.id.app_icon);
        ambushHeatView = overlayView.findViewById(R.id.ambush_heat_meter);
        averageSectionView = overlayView.findViewById(R.id.average_speed_section);
        nearestTruckCamView = overlayView.findViewById(R.id.nearest_truck_cam);

        // Находим вид следующей камеры
        nextCameraInfoView = overlayView.findViewById(R.id.cam_next_info_container);

        // Устанавливаем иконку приложения
        appIcon.setImageResource(R.mipmap.ic_launcher_round);

        showWhenEmpty = localShowWhenEmpty;

        // Android 8.0 (API 26) and later require TYPE_APPLICATION_OVERLAY for windows drawn over
        // other apps; older versions use TYPE_PHONE. FLAG_NOT_FOCUSABLE keeps the window from
        // taking key input focus.
        int windowType = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ?
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        // Настраиваем параметры окна
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                windowType,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);

        // Reads the position the touch handler writes on ACTION_UP, falling back to y=25, x=0 on
        // first use.
        SharedPreferences preferences = context.getSharedPreferences("background_window_position", Context.MODE_PRIVATE);
        layoutParams.gravity = Gravity.TOP;
        layoutParams.y = preferences.getInt("y", 25);
        layoutParams.x = preferences.getInt("x", 0);

        // Добавляем окно на экран
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(overlayView, layoutParams);

        // Puts the new window in its empty state at once, so it starts as the icon bubble or
        // hidden, depending on showWhenEmpty.
        updateDisplay(null, 0, false, (byte)0, 0, 0);

        overlayView.setOnTouchListener(new View.OnTouchListener() {
            // Window position and finger position at ACTION_DOWN, used as the base for each move.
            public int startX;
            public int startY;
            public float touchDownX;
            public float touchDownY;
            public long downTime = 0L;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startX = layoutParams.x;
                        startY = layoutParams.y;
                        touchDownX = event.getRawX();
                        touchDownY = event.getRawY();
                        downTime = System.currentTimeMillis();
                        return true;

                    // Only the elapsed time is checked, so any release within 200 ms of
                    // ACTION_DOWN counts as a tap, whatever the distance moved.
                    case MotionEvent.ACTION_UP:
                        // Короткое нажатие: сбрасываем участок или возвращаемся в приложение
                        if(System.currentTimeMillis() - downTime < 200) {
                            // Если показан участок средней скорости, сбрасываем его
                            if(averageSectionView.getVisibility() == View.VISIBLE) {
                                state.resetTarget();
                            } else { // Иначе закрываем окно и открываем главный экран
                                // The window is removed before MainActivity opens; NEW_TASK is
                                // needed because the context may not be an Activity.
                                dismiss();
                                Intent intent = new Intent(context, MainActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            }
                        }

                        // Сохраняем позицию окна
                        SharedPreferences positionPrefs = context.getSharedPreferences("background_window_position", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = positionPrefs.edit();
                        editor.putInt("y", layoutParams.y);
                        editor.putInt("x", layoutParams.x);
                        editor.apply();

                        return true;

                    case MotionEvent.ACTION_MOVE:
                        // Offsets follow the finger's raw screen movement: with x=0 at ACTION_DOWN
                        // and rawX going from 100 to 160, x becomes 60.
                        layoutParams.x = startX + (int) (event.getRawX() - touchDownX);
                        layoutParams.y = startY + (int) (event.getRawY() - touchDownY);
                        windowManager.updateViewLayout(overlayView, layoutParams);
                        return true;
                }
                // Other actions, such as ACTION_CANCEL, are not consumed.
                return false;
            }
        });
    }
}
