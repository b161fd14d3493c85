package navigation;

/**
 * Events of the interstitial shown before a drawer screen opens; AdHelper forwards them.
 */
public interface MenuNavigationListener {
    void onShown();

    void onDismissed();

    /**
     * Called instead of onShown when the loaded ad cannot be displayed.
     */
    void onFailedToShow();

    void onImpression();
}
