package callback;

/**
 * Called by SpeechManager when a speech engine is ready, so a screen makes its speak buttons
 * clickable again.
 */
public abstract class ClickableCallback {
    /**
     * Takes no argument, so it cannot tell which engine became ready.
     */
    public abstract void onComplete();
}
