package model;

/**
 * A camera the user voted away; stored in deleted_cams.json.
 */
public class DeletedCam {

    public int id;

    public DeletedCam(int id) {
        this.id = id;
    }
}
