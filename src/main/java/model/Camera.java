package model;

import java.util.ArrayList;

/**
 * One road camera, as read from the camera database (hud.json.CamerasAdapter) or stored by Gson in
 * user_cams.json and the sync queue.
 */
public class Camera {

    public int id;
    public float latitude;
    public float longitude;
    /** Camera type code (5 speed camera, 15/16 fake, 17 truck, 18 stop line, 41/42/43 average section...). */
    public short type;
    /** Direction type: 0 none, 1 front, 2 both ways, 3 rear, 4 front and rear. */
    public byte dirType;
    /** The direction type the camera type starts with in the editor. */
    public byte defaultDirType;
    /** Direction of travel (degrees from north) of the traffic the camera watches. */
    public int heading;
    /** Users' rank of the camera; the radar skips main cameras ranked below its threshold. */
    public float rating;
    /** Length in metres of the watched zone ahead of and behind the camera. */
    public int frontRange;
    public int rearRange;
    /** Opening angle of the watched zone in degrees. */
    public int spread;
    /** Average-speed sections: 1 start, 2 end, 0 none; camId is the camera at the other end. */
    public byte sectionRole;
    public int camId;
    public ArrayList<CameraProfileItem> profileItems = new ArrayList<>();

    public Camera() {
    }

    /**
     * Copy of another camera, with its own list of profile items.
     */
    public Camera(Camera other) {
        id = other.id;
        latitude = other.latitude;
        longitude = other.longitude;
        type = other.type;
        dirType = other.dirType;
        defaultDirType = other.defaultDirType;
        heading = other.heading;
        rating = other.rating;
        frontRange = other.frontRange;
        rearRange = other.rearRange;
        spread = other.spread;
        sectionRole = other.sectionRole;
        camId = other.camId;
        profileItems = new ArrayList<>();
        if (other.profileItems != null) {
            for (CameraProfileItem item : other.profileItems) {
                profileItems.add(new CameraProfileItem(item));
            }
        }
    }

    /**
     * Index of the profile item of this control type (1 current, 2 average) that applies to the
     * vehicle mode (1 car, 2 bike, 3 truck), or -1. An item naming the vehicle wins over one that
     * names no vehicle.
     */
    public int getSpeedControlId(byte vehicleMode, byte controlType) {
        int found = -1;
        if (profileItems == null) {
            return found;
        }
        for (int i = 0; i < profileItems.size(); i++) {
            CameraProfileItem item = profileItems.get(i);
            if (item.type != controlType) {
                continue;
            }
            if (item.hasVehicleTypes()) {
                if (item.isFor(vehicleMode)) {
                    return i;
                }
            } else if (found == -1) {
                found = i;
            }
        }
        return found;
    }

    /**
     * {current limit, average-speed limit} for the vehicle mode; 0 where the camera has none.
     */
    public short[] getSpeedLimits(byte vehicleMode) {
        short[] limits = new short[2];
        int current = getSpeedControlId(vehicleMode, (byte) 1);
        int average = getSpeedControlId(vehicleMode, (byte) 2);
        if (current != -1) {
            limits[0] = profileItems.get(current).speed;
        }
        if (average != -1) {
            limits[1] = profileItems.get(average).speed;
        }
        return limits;
    }

    public CameraProfileItem getProfileItem(int index) {
        return profileItems.get(index);
    }

    public void setProfileItemSpeed(int index, int speed) {
        profileItems.get(index).speed = (short) speed;
    }

    public void setProfileItemType(int index, int type) {
        profileItems.get(index).type = (byte) type;
    }
}
