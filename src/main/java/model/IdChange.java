package model;

/**
 * A local temporary camera id and the id the server gave it; stored in id_changes.json.
 */
public class IdChange {

    public int tempId;
    public int mappedId;

    public IdChange(int tempId, int mappedId) {
        this.tempId = tempId;
        this.mappedId = mappedId;
    }
}
