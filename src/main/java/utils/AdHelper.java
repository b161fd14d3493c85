package utils;

import android.app.Activity;
import android.view.View;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.ixlatra.pashtoenglishtranslator.R;
import com.startapp.sdk.ads.banner.Banner;
import com.startapp.sdk.ads.banner.BannerListener;
import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;

import navigation.MenuNavigationListener;

/**
 * The ads of one screen. One network serves them, by R.bool.use_startapp_ads: AdMob (the banner
 * request adRequest and an interstitial, loadedAd once it has loaded) or StartApp (the screens'
 * StartApp banner and a StartApp interstitial).
 */
public class AdHelper {
    public final Activity activity;
    public AdRequest adRequest;
    /** The AdMob interstitial ready to show; null until one loads and again once shown. */
    public InterstitialAd loadedAd;
    public StartAppAd startAppAd;
    public MenuNavigationListener navListener;
    public AdEventListener adEventListener;
    /**
     * Read once, so the network stays fixed for the helper's life.
     */
    private final boolean startAppEnabled;
    /**
     * Set by destroy. Load callbacks arriving later check it and drop their result.
     */
    private boolean destroyed;

    public AdHelper(Activity activity) {
        this.activity = activity;
        this.startAppEnabled = activity.getResources().getBoolean(R.bool.use_startapp_ads);
        // One request serves both the AdMob banner and the interstitial loads.
        this.adRequest = new AdRequest.Builder().build();
        if (startAppEnabled) {
            startAppAd = new StartAppAd(activity);
            // The load result goes to the listener set at the time it arrives.
            startAppAd.loadAd(new AdEventListener() {
                @Override
                public void onReceiveAd(Ad ad) {
                    // A result that arrives before setListeners or after destroy is dropped.
                    if (!destroyed && adEventListener != null) {
                        adEventListener.onReceiveAd(ad);
                    }
                }

                @Override
                public void onFailedToReceiveAd(Ad ad) {
                    if (!destroyed && adEventListener != null) {
                        adEventListener.onFailedToReceiveAd(ad);
                    }
                }
            });
        } else {
            // The AdMob interstitial loads only when StartApp is off; startAppAd then stays null.
            loadInterstitial();
        }
    }

    /**
     * True when AdMob serves the ads (its interstitial is loadedAd).
     */
    public boolean isEnabled() {
        return !startAppEnabled;
    }

    /**
     * True when StartApp serves the ads: the screens keep the StartApp banner, not the AdMob one.
     */
    public boolean isStartAppEnabled() {
        return startAppEnabled;
    }

    /**
     * The banner of the network in use gets its listener (the AdMob one also its request); the
     * other banner is hidden.
     */
    public void showBanner(AdView adView, AdListener adListener, Banner startAppBanner, BannerListener bannerListener) {
        if (startAppEnabled) {
            // Both views must be non-null: one is hidden, the other set up.
            adView.setVisibility(View.GONE);
            startAppBanner.setBannerListener(bannerListener);
        } else {
            startAppBanner.setVisibility(View.GONE);
            adView.setAdListener(adListener);
            adView.loadAd(adRequest);
        }
    }

    /**
     * The listeners of the next interstitial: AdMob's events go to navListener, the StartApp
     * load result to adEventListener.
     */
    public void setListeners(MenuNavigationListener navListener, AdEventListener adEventListener) {
        this.navListener = navListener;
        this.adEventListener = adEventListener;
    }

    /**
     * Shows the loaded interstitial. Without one, StartApp tells the display listener that no ad
     * was displayed.
     */
    public void showAd(AdDisplayListener displayListener) {
        // AdMob comes first. With neither ad present, nothing shows and displayListener is never
        // called.
        if (loadedAd != null) {
            // Showing does not clear loadedAd. The caller must call onAdShown, or the same ad
            // would be shown again.
            loadedAd.show(activity);
        } else if (startAppAd != null) {
            startAppAd.showAd(displayListener);
        }
    }

    /**
     * The interstitial of the back icon, when one is there.
     */
    public void showInterstitialAd() {
        // With a null display listener, the StartApp display result reaches no one.
        showAd(null);
    }

    /**
     * An interstitial is shown once: the next one is loaded.
     */
    public void onAdShown() {
        loadedAd = null;
        // Until the new load arrives, loadedAd is null and showAd does nothing on the AdMob path.
        loadInterstitial();
    }

    public void destroy() {
        // Loads in flight are not cancelled; this flag makes their callbacks drop the ad. The
        // nulled listeners leave later events of a shown ad unheard.
        destroyed = true;
        loadedAd = null;
        navListener = null;
        adEventListener = null;
    }

    private void loadInterstitial() {
        InterstitialAd.load(activity, activity.getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                // An ad that loads after destroy is dropped, so loadedAd stays null.
                if (destroyed) {
                    return;
                }
                ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdShowedFullScreenContent() {
                        // navListener is read at event time, so setListeners after the load still
                        // applies. After destroy it is null.
                        if (navListener != null) {
                            navListener.onShown();
                        }
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        if (navListener != null) {
                            navListener.onDismissed();
                        }
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError error) {
                        if (navListener != null) {
                            navListener.onFailedToShow();
                        }
                    }

                    @Override
                    public void onAdImpression() {
                        if (navListener != null) {
                            navListener.onImpression();
                        }
                    }
                });
                // The callback is set before the ad is published, so the events of its first show
                // are not missed.
                loadedAd = ad;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                // Nothing retries here; the next load starts only from onAdShown.
                loadedAd = null;
            }
        });
    }
}
