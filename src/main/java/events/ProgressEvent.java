package events;

/**
 * Progress of a server download, from 0 to 1. indeterminate is true while the size is unknown.
 */
public class ProgressEvent {

    public final float progress;
    public final boolean indeterminate;

    public ProgressEvent(float progress, boolean indeterminate) {
        this.progress = progress;
        this.indeterminate = indeterminate;
    }
}
