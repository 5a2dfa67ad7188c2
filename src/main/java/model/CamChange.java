package model;

/**
 * A camera change waiting in the sync queue (sync_queue_objects.json). type: 1 create, 2 up-vote,
 * 3 down-vote, 4 type, 5 speed controls, 6 type and speed controls, 7 direction type.
 */
public class CamChange {

    public byte type;
    public Camera camera;
    public String uuid;
    public String authToken;
    /** Sent to the beta server with the test salt. */
    public boolean salted;

    public CamChange(byte type, Camera camera, String uuid, String authToken, boolean salted) {
        this.type = type;
        this.camera = camera;
        this.uuid = uuid;
        this.authToken = authToken;
        this.salted = salted;
    }
}
