package model;

/**
 * One speed control of a camera: the limit, how it is measured and the vehicles it applies to (no
 * vehicle set means all vehicles).
 */
public class CameraProfileItem {

    public short speed;
    /** 1 current speed, 2 average speed. */
    public byte type = 1;
    public boolean car;
    public boolean bike;
    public boolean truck;

    public CameraProfileItem() {
    }

    public CameraProfileItem(CameraProfileItem other) {
        speed = other.speed;
        type = other.type;
        car = other.car;
        bike = other.bike;
        truck = other.truck;
    }

    public boolean hasVehicleTypes() {
        return car || bike || truck;
    }

    public boolean isCar() {
        return car;
    }

    public boolean isBike() {
        return bike;
    }

    public boolean isTruck() {
        return truck;
    }

    /**
     * Vehicle modes as AppSettings stores them: 1 car, 2 bike, 3 truck.
     */
    public boolean isFor(byte vehicleMode) {
        switch (vehicleMode) {
            case 1:
                return car;
            case 2:
                return bike;
            case 3:
                return truck;
            default:
                return false;
        }
    }
}
