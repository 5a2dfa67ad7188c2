package events;

/**
 * Posted on the event bus when the camera database changes. status: 1 local load, 2 server
 * download, 3 ambushes, 4 user change. result: 0 ok, 1 fell back to the bundled database, else the
 * download's error code.
 */
public class CameraEvent {

    /** Number of cameras in the main database. */
    public final int cameraCount;
    public final int result;
    public final byte status;

    public CameraEvent(int cameraCount, int result, byte status) {
        this.cameraCount = cameraCount;
        this.result = result;
        this.status = status;
    }
}
