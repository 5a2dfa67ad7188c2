/*
 * Saves the camera editor's state and then closes the editor. A cameraId of 0 creates a new local
 * camera. An existing camera is only touched when its type, speed or direction type differs from
 * the values the editor opened with. Edits to a user camera are applied in place, while any other
 * camera is copied, edited and added as a user camera. Changed fields are queued on the database's
 * syncManager, the user cameras are saved, and a CameraEvent is posted. The editor closes in every
 * case.
 */
package app.listeners;

import air.StrelkaSD.CamEditorActivity;

import android.view.View;

import events.CameraEvent;
import hud.camdb.CameraDatabase;
import model.Camera;
import model.CameraProfileItem;

import org.greenrobot.eventbus.EventBus;

public class CamEditorSaveClickListener implements View.OnClickListener {
    private final CamEditorActivity activity;

    public CamEditorSaveClickListener(CamEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // controlType is written as the type of the speed profile item. Camera types 4, 41 and 42
        // give 2, and every other type gives 1.
        int controlType = 1;

        if (activity.type == 4 || activity.type == 41 || activity.type == 42) {
            controlType = 2;
        }

        // cameraId 0 means the editor was opened for a new camera rather than for an existing one.
        if (activity.cameraId == 0) {
            Camera camera = new Camera();
            // A negative id marks the camera as local. For example, Math.random() of 0.25 gives
            // -250000000. Later code only reports cameras with id > 0 to the server.
            camera.id = (int) (-1 * Math.round(Math.random() * 1000000000));
            // Fixed defaults for a new camera. Only direction, position, type and speed come from
            // the editor.
            camera.frontRange = 700;
            camera.rearRange = 100;
            camera.spread = 18;
            camera.dirType = (byte) (activity.dirType);
            camera.rating = -2.5f;
            camera.heading = activity.dir;
            camera.longitude = activity.longitude;
            camera.latitude = activity.latitude;
            camera.type = (short) (activity.type);
            camera.defaultDirType = (byte) (activity.defaultDirType);
            // A speed of 0 adds no profile item, so the camera is stored without a speed limit
            // entry.
            if (activity.speed != 0) {
                CameraProfileItem item = new CameraProfileItem();
                item.speed = (short) activity.speed;
                item.type = (byte) controlType;
                camera.profileItems.add(item);
            }

            CameraDatabase.INSTANCE.addCamera(camera, activity.settings.getAppID(), activity.settings.getUserToken(),
                    activity.settings.getUseBetaServer());
        } else if (activity.type != activity.initialType || activity.speed != activity.initialSpeed
                || activity.dirType != activity.initialDirType) {
            // Settings are copied into locals once, so both branches below use the same values.
            CameraDatabase db = CameraDatabase.INSTANCE;
            int cameraId = activity.cameraId;
            int type = activity.type;
            int dirType = activity.dirType;
            // This is the index of the profile item the editor loaded, or -1 when the camera had
            // none.
            int profileIndex = activity.initialSpeedControlId;
            int speed = activity.speed;
            String appId = activity.settings.getAppID();
            String appKey = activity.settings.getUserToken();
            Boolean useBetaServer = activity.settings.getUseBetaServer();

            // map to the camera's current id where one is known
            if (db.isTemporaryId(cameraId)) {
                cameraId = db.mapTemporaryId(cameraId);
            }

            // A user camera is edited in place. Any other camera is copied first, so the shared
            // database entry is not changed directly.
            if (db.containsUserCam(cameraId)) {
                Camera camera = null;
                // This is a linear search by id. The null check below skips every edit if no match
                // is found.
                for (Camera userCam : db.userCams) {
                    if (userCam.id == cameraId) {
                        camera = userCam;
                        break;
                    }
                }

                if (camera != null) {
                    boolean typeChanged;
                    // Each field records whether it changed, so that only changed parts are queued
                    // for sync.
                    if (camera.type != type) {
                        camera.type = (short) type;
                        typeChanged = true;
                    } else {
                        typeChanged = false;
                    }

                    boolean dirTypeChanged;
                    if (camera.dirType != dirType) {
                        camera.dirType = (byte) dirType;
                        dirTypeChanged = true;
                    } else {
                        dirTypeChanged = false;
                    }

                    boolean profileChanged;
                    // Examples: speed 60 with index -1 appends a new item and counts as a change.
                    // Speed 60 at index 0, where the item holds 60 with type 1 and controlType is
                    // 2, is a change. Speed 0 clears all items and counts as a change only if the
                    // list was non-empty.
                    if (speed != 0) {
                        if (profileIndex == -1) {
                            CameraProfileItem item = new CameraProfileItem();
                            item.speed = (short) speed;
                            item.type = (byte) controlType;
                            camera.profileItems.add(item);
                            profileChanged = true;
                        } else {
                            profileChanged = camera.getProfileItem(profileIndex).speed != speed;
                            if (camera.getProfileItem(profileIndex).type != controlType) {
                                profileChanged = true;
                            }
                            // The setters run even when nothing differs, which leaves the item's
                            // values the same.
                            camera.setProfileItemSpeed(profileIndex, speed);
                            camera.setProfileItemType(profileIndex, controlType);
                        }
                    } else {
                        profileChanged = camera.profileItems.size() > 0;
                        camera.profileItems.clear();
                    }

                    // only cameras already known to the server are reported
                    if (camera.id > 0) {
                        if (typeChanged || profileChanged) {
                            db.syncManager.enqueueObjectUpdate(camera, typeChanged, profileChanged, appId, appKey, useBetaServer);
                        }
                        // Direction changes use their own queue entry and are sent separately from
                        // type and profile changes.
                        if (dirTypeChanged) {
                            db.syncManager.enqueueDirUpdate(camera, appId, appKey, useBetaServer);
                        }
                    }
                }
            } else {
                // This branch has no id > 0 check, so every change to the copy is queued before
                // the copy is added through addCamera.
                Camera camera = db.copyCamera(cameraId);

                boolean typeChanged;
                if (camera.type != type) {
                    camera.type = (short) type;
                    typeChanged = true;
                } else {
                    typeChanged = false;
                }

                boolean dirTypeChanged;
                if (camera.dirType != dirType) {
                    camera.dirType = (byte) dirType;
                    dirTypeChanged = true;
                } else {
                    dirTypeChanged = false;
                }

                boolean profileChanged;
                if (speed != 0) {
                    if (profileIndex == -1) {
                        CameraProfileItem item = new CameraProfileItem();
                        item.speed = (short) speed;
                        item.type = (byte) controlType;
                        camera.profileItems.add(item);
                        profileChanged = true;
                    } else {
                        profileChanged = camera.getProfileItem(profileIndex).speed != speed;
                        if (camera.getProfileItem(profileIndex).type != controlType) {
                            profileChanged = true;
                        }
                        camera.setProfileItemSpeed(profileIndex, speed);
                        camera.setProfileItemType(profileIndex, controlType);
                    }
                } else {
                    profileChanged = camera.profileItems.size() > 0;
                    camera.profileItems.clear();
                }

                if (typeChanged || profileChanged) {
                    db.syncManager.enqueueObjectUpdate(camera, typeChanged, profileChanged, appId, appKey, useBetaServer);
                }
                if (dirTypeChanged) {
                    db.syncManager.enqueueDirUpdate(camera, appId, appKey, useBetaServer);
                }
                // The edited copy is added only after the updates are queued, using the same
                // credentials and server flag.
                db.addCamera(camera, appId, appKey, useBetaServer);
            }

            // Only the edit branch saves user cameras and posts the event. The new-camera branch
            // relies on addCamera alone.
            db.saveUserCams();

            // Subscribers on the default EventBus receive the current size of db.cams with the
            // values 0 and 4.
            EventBus.getDefault().post(new CameraEvent(db.cams.size(), 0, (byte) 4));
        }

        // This runs on every path, including when nothing changed and no save took place.
        activity.finish();
    }
}
