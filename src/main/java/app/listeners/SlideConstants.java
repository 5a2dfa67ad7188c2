package app.listeners;

/**
 * Timing of the onboarding wizard's slides.
 */
public final class SlideConstants {

    /** Delay in milliseconds before a permission slide plays on. */
    public static final int SLIDE_DELAY = 500;
}
