/*
 * Carries out a tap on a menu row. It fades the row, then switches on the row's adapter position
 * to open a screen, start the watcher service, share the app, or open store and policy pages. For
 * favorites, history and settings it first stores navigation and ad listeners on the adapter and
 * lets the adapter's ad helper show an ad. Every path in those listeners that ends or fails opens
 * the target screen. Positions with no case do nothing beyond the fade.
 */
package app.callbacks;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.ixlatra.pashtoenglishtranslator.FavoriteActivity;
import com.ixlatra.pashtoenglishtranslator.FlashCardActivity;
import com.ixlatra.pashtoenglishtranslator.HistoryActivity;
import com.ixlatra.pashtoenglishtranslator.R;
import com.ixlatra.pashtoenglishtranslator.SettingActivity;
import com.ixlatra.pashtoenglishtranslator.YourLessonsActivity;
import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;

import navigation.MenuNavigationListener;

public final class MenuItemClickListener implements View.OnClickListener {
    /**
     * The adapter is shared state: its ad helper and listener fields are read and replaced here.
     */
    public final MenuAdapter owner;
    public final Context context;
    /**
     * Adapter position of the tapped row, used directly as the switch value below.
     */
    public final int action;

    public MenuItemClickListener(MenuAdapter owner, Context context, int action) {
        this.owner = owner;
        this.context = context;
        this.action = action;
    }

    @Override
    public final void onClick(final View view) {
        Intent intent;
        Uri uri;
        String intro;
        // The fade runs on every tap before any action, including rows that then do nothing.
        view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in_short_for_text));

        switch (action) {
            // FLAG_ACTIVITY_CLEAR_TOP brings back an instance of the screen already in the task
            // and closes those above it, rather than stacking a new copy; each app screen opened
            // here uses it.
            case 5: // your lessons
                intent = new Intent(context, YourLessonsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                break;

            case 3: // draw over other apps
                // From Android M, drawing over other apps needs a grant in system settings,
                // checked with canDrawOverlays; older versions need none.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context)) {
                    // Opens this app's overlay permission page; the result comes back to the
                    // activity's onActivityResult with request code 2084, and context must be an
                    // Activity for the cast.
                    intent = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + context.getPackageName()));
                    ((Activity) context).startActivityForResult(intent, 2084);
                } else {
                    // Reached when drawing over apps is already allowed, so the service can start
                    // now.
                    MenuAdapter.ensureWatcherServiceRunning(owner);
                }
                break;

            case 4: // flash cards
                intent = new Intent(context, FlashCardActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                break;

            // The three listeners are stored on the adapter before the ad is requested, so the
            // helper's callbacks open this tap's screen; a later favorites, history or settings
            // tap replaces them.
            case 1: // favorites
                // onShown only tells the helper an ad appeared; onDismissed and onFailedToShow
                // both open favorites, so the screen follows whether the ad closes or never shows.
                owner.navListener = new MenuNavigationListener() {
                    @Override
                    public final void onShown() {
                        owner.adHelper.onAdShown();
                    }

                    @Override
                    public final void onDismissed() {
                        Intent intent = new Intent(context, FavoriteActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                    }

                    @Override
                    public final void onFailedToShow() {
                        Intent intent = new Intent(context, FavoriteActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                    }

                    @Override
                    public final void onImpression() {
                    }
                };

                // Receiving an ad opens nothing by itself; only a failed fetch opens favorites
                // here.
                owner.adEventListener = new AdEventListener() {
                    @Override
                    public final void onReceiveAd(Ad ad) {
                    }

                    @Override
                    public final void onFailedToReceiveAd(Ad ad) {
                        Intent intent = new Intent(context, FavoriteActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                    }
                };

                // adHidden and adNotDisplayed open favorites; display and click events do nothing,
                // so the screen waits until the ad is closed.
                owner.adDisplayListener = new AdDisplayListener() {
                    @Override
                    public final void adHidden(Ad ad) {
                        Intent intent = new Intent(context, FavoriteActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                    }

                    @Override
                    public final void adDisplayed(Ad ad) {
                    }

                    @Override
                    public final void adClicked(Ad ad) {
                    }

                    @Override
                    public final void adNotDisplayed(Ad ad) {
                        Intent intent = new Intent(context, FavoriteActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                    }
                };

                // setListeners gets the navigation and event listeners; the display listener goes
                // to showAd instead.
                owner.adHelper.setListeners(owner.navListener, owner.adEventListener);

                // With ads enabled but no ad loaded yet, favorites opens at once. Otherwise,
                // including when ads are disabled, showAd runs and the screen opens only from one
                // of the listeners above, so the tap relies on the helper calling one of them.
                if(owner.adHelper.isEnabled() && owner.adHelper.loadedAd == null) {
                    intent = new Intent(context, FavoriteActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                } else {
                    owner.adHelper.showAd(owner.adDisplayListener);
                }
                break;

            // Same flow as favorites with HistoryActivity as the target, including the direct open
            // when ads are on but none is loaded.
            case 2: // history
                owner.navListener = new MenuNavigationListener() {
                    @Override
                    public final void onShown() {
                        owner.adHelper.onAdShown();
                    }

                    @Override
                    public final void onDismissed() {
                        Intent intent = new Intent(context, HistoryActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                    }

                    @Override
                    public final void onFailedToShow() {
                        Intent intent = new Intent(context, HistoryActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                    }

                    @Override
                    public final void onImpression() {
                    }
                };

                // Only a failed fetch opens history from this listener.
                owner.adEventListener = new AdEventListener() {
                    @Override
                    public final void onReceiveAd(Ad ad) {
                    }

                    @Override
                    public final void onFailedToReceiveAd(Ad ad) {
                        Intent intent = new Intent(context, HistoryActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                    }
                };

                // Closing the ad or failing to display it opens history.
                owner.adDisplayListener = new AdDisplayListener() {
                    @Override
                    public final void adHidden(Ad ad) {
                        Intent intent = new Intent(context, HistoryActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                    }

                    @Override
                    public final void adDisplayed(Ad ad) {
                    }

                    @Override
                    public final void adClicked(Ad ad) {
                    }

                    @Override
                    public final void adNotDisplayed(Ad ad) {
                        Intent intent = new Intent(context, HistoryActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                    }
                };

                owner.adHelper.setListeners(owner.navListener, owner.adEventListener);

                // Ads on with nothing loaded opens history directly; every other case leaves it to
                // the listeners.
                if(owner.adHelper.isEnabled() && owner.adHelper.loadedAd == null) {
                    intent = new Intent(context, HistoryActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                } else {
                    owner.adHelper.showAd(owner.adDisplayListener);
                }
                break;

            // Same ad-gated flow with SettingActivity as the target.
            case 6: // settings
                owner.navListener = new MenuNavigationListener() {
                    @Override
                    public final void onShown() {
                        owner.adHelper.onAdShown();
                    }

                    @Override
                    public final void onDismissed() {
                        Intent intent = new Intent(context, SettingActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                    }

                    @Override
                    public final void onFailedToShow() {
                        Intent intent = new Intent(context, SettingActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                    }

                    @Override
                    public final void onImpression() {
                    }
                };

                owner.adEventListener = new AdEventListener() {
                    @Override
                    public final void onReceiveAd(Ad ad) {
                    }

                    @Override
                    public final void onFailedToReceiveAd(Ad ad) {
                        Intent intent = new Intent(context, SettingActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                    }
                };

                owner.adDisplayListener = new AdDisplayListener() {
                    @Override
                    public final void adHidden(Ad ad) {
                        Intent intent = new Intent(context, SettingActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                    }

                    @Override
                    public final void adDisplayed(Ad ad) {
                    }

                    @Override
                    public final void adClicked(Ad ad) {
                    }

                    @Override
                    public final void adNotDisplayed(Ad ad) {
                        Intent intent = new Intent(context, SettingActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                    }
                };

                owner.adHelper.setListeners(owner.navListener, owner.adEventListener);

                // Ads on with nothing loaded opens settings directly; otherwise one of the
                // listeners above must open it.
                if(owner.adHelper.isEnabled() && owner.adHelper.loadedAd == null) {
                    intent = new Intent(context, SettingActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                } else {
                    owner.adHelper.showAd(owner.adDisplayListener);
                }
                break;

            // Shares a plain-text message whose subject is the app name and whose body is the
            // share intro followed by the store link for this package. Any exception here, such as
            // no app to share to, is caught and ignored, so the tap just does nothing.
            case 8: // share the app
                try {
                    intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_SUBJECT, context.getResources().getString(R.string.app_name));
                    // The intro is wrapped as a newline, the text, then a blank line, so the link
                    // starts on its own line after a gap.
                    intro = "\n" + context.getResources().getString(R.string.share_app_intro) + "\n\n";
                    intent.putExtra(
                            Intent.EXTRA_TEXT,
                            intro + "https://play.google.com/store/apps/details?id=" + context.getPackageName() + " \n\n"
                    );
                    // The chooser makes the user pick the target app each time.
                    context.startActivity(Intent.createChooser(intent, "Choose one"));
                } catch (Exception e) {
                }
                break;

            // Opens the policy address from resources in a viewer; only ActivityNotFoundException
            // is caught, so with no app to open it the tap does nothing.
            case 12: // privacy policy
                try {
                    uri = Uri.parse(context.getResources().getString(R.string.private_policy_url));
                    intent = new Intent(Intent.ACTION_VIEW, uri);
                    context.startActivity(intent);
                } catch (android.content.ActivityNotFoundException e) {
                }
                break;

            case 10: // other apps of the developer
                try {
                    // The developer id is URI-encoded so spaces or symbols in it cannot break the
                    // search query.
                    uri = Uri.parse(
                            "market://search?q=pub:"
                        + Uri.encode(context.getResources().getString(R.string.developer_id)));
                    intent = new Intent(Intent.ACTION_VIEW, uri);
                    context.startActivity(intent);
                } catch (android.content.ActivityNotFoundException anfe) {
                    // Without an app for market: links, the same publisher search opens as a web
                    // address instead.
                    context.startActivity(new Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/search?q=pub:"
                                        + Uri.encode(context.getResources().getString(R.string.developer_id))))
                    );
                }
                break;

            case 9: // rate the app
                try {
                    // The market: scheme targets an installed store app directly.
                    uri = Uri.parse("market://details?id=" + context.getPackageName());
                    intent = new Intent(Intent.ACTION_VIEW, uri);
                    context.startActivity(intent);
                } catch (android.content.ActivityNotFoundException notFound) {
                    // Falls back to the web page of the same listing when no store app handles
                    // market: links.
                    context.startActivity(new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName()))
                    );
                }
                break;
            // Rows matching no case end here; e.g. divider rows 7 and 11 get this listener but
            // have no action.
            default:break;
        }
    }
}
