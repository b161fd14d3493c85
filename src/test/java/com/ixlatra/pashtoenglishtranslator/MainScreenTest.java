/*
 * Robolectric tests of the main screen's drawer, floating-translator row, gallery entry, and
 * banner and new-feature card layout. Each test gets a freshly set-up MainActivity with its main
 * looper idled. tapRow creates and binds a drawer row holder as the list would, clicks it, and
 * returns whatever activity the click started. Later assertions build further activity instances
 * to show that choices such as dismissing the card were stored.
 */
package com.ixlatra.pashtoenglishtranslator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;

import app.callbacks.MainBannerListener;
import app.callbacks.MenuAdapter;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private MainActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling runs work posted during start-up before any test reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Binds drawer row pos as the drawer list does and taps it. */
    private Intent tapRow(int pos) {
        MenuAdapter adapter = activity.menuAdapter;
        RecyclerView list = activity.findViewById(R.id.rv_menu);
        // The holder is created for the view type of that position, so divider rows get their own
        // layout and start nothing.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, adapter.getItemViewType(pos));
        adapter.onBindViewHolder(holder, pos);
        holder.itemView.findViewById(R.id.ll_menu_item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null when the tap started no activity.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void drawerRowsStartWhatTheyName() {
        assertEquals(13, activity.menuAdapter.getItemCount());
        // Indexed by drawer position; 0 and 3 are null and skipped. Row 3 starts a service and is
        // tested separately.
        Class<?>[] screens = {null, FavoriteActivity.class, HistoryActivity.class, null, FlashCardActivity.class,
                YourLessonsActivity.class, SettingActivity.class};
        for (int pos = 1; pos <= 6; pos++) {
            if (screens[pos] == null) continue;
            Intent intent = tapRow(pos);
            assertEquals(screens[pos].getName(), intent.getComponent().getClassName());
            // Every screen row starts its activity with FLAG_ACTIVITY_CLEAR_TOP.
            assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        }
        // Row 8 wraps an ACTION_SEND with the store link in a chooser; rows 9, 10 and 12 open
        // market and web links.
        Intent share = tapRow(8);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=" + activity.getPackageName()));
        assertEquals("market://details?id=" + activity.getPackageName(), tapRow(9).getDataString());
        assertEquals("market://search?q=pub:" + activity.getString(R.string.developer_id), tapRow(10).getDataString());
        assertEquals(activity.getString(R.string.private_policy_url), tapRow(12).getDataString());
        // divider rows start nothing; a divider's row holder bound again to an item shows its title
        assertEquals(null, tapRow(7));
        MenuAdapter adapter = activity.menuAdapter;
        MenuAdapter.MenuViewHolder holder = (MenuAdapter.MenuViewHolder) adapter.onCreateViewHolder(
                (RecyclerView) activity.findViewById(R.id.rv_menu), 1);
        // The same holder is bound to divider row 7 and then to item row 8; the second bind must
        // restore the title and hide the divider.
        adapter.onBindViewHolder(holder, 7);
        adapter.onBindViewHolder(holder, 8);
        assertEquals(View.VISIBLE, holder.title.getVisibility());
        assertEquals(View.GONE, holder.divider.getVisibility());
    }

    @Test
    public void floatingRowAsksForOverlayPermissionThenStartsTheService() {
        // With no overlay permission, the row first asks for it in system settings.
        ShadowSettings.setCanDrawOverlays(false);
        tapRow(3);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.intent.getAction());
        // Request code 2084 identifies the overlay request when its result returns.
        assertEquals(2084, request.requestCode);

        ShadowSettings.setCanDrawOverlays(true);
        // The result is RESULT_CANCELED, yet the service starts, because the permission has been
        // granted by then.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertEquals(CBTranslatorWatcherService.class.getName(),
                shadowOf(activity.getApplication()).getNextStartedService().getComponent().getClassName());

        // with the permission the row starts it at once
        tapRow(3);
        assertEquals(CBTranslatorWatcherService.class.getName(),
                shadowOf(activity.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void galleryWithThePermissionShowsThePlayServicesDialog() {
        // Storage permission is granted so the gallery choice moves on to the Play services check.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.engineButton.performClick();
        // Item 1 of the engine dialog is the gallery.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // no Play Store on this host: Play services answer SERVICE_INVALID (9)
        TextView message = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.txt_gps_message);
        assertEquals(activity.getString(R.string.google_service_invalid), message.getText().toString());
    }

    @Test
    public void unfilledBannerIsHiddenAndContentStaysAboveTheNewFeatureCard() {
        // The banner got no ad, so it stays hidden, first in its container.
        assertEquals(View.GONE, activity.adView.getVisibility());
        assertEquals(activity.adView, activity.adViewContainer.getChildAt(0));
        int[] content = ((RelativeLayout.LayoutParams) activity.contentView.getLayoutParams()).getRules();
        int[] card = ((RelativeLayout.LayoutParams) activity.newFeatureCard.getLayoutParams()).getRules();
        // Content sits above the new-feature card, which is pinned to the parent bottom itself.
        assertEquals(R.id.cv_new_feature, content[RelativeLayout.ABOVE]);
        assertEquals(0, card[RelativeLayout.ABOVE]);
        assertTrue(card[RelativeLayout.ALIGN_PARENT_BOTTOM] != 0);
        assertEquals(View.VISIBLE, activity.newFeatureCard.getVisibility());

        // once dismissed the card stays away
        activity.findViewById(R.id.btn_new_feature_ok).performClick();
        assertEquals(View.GONE, activity.newFeatureCard.getVisibility());
        // A new instance keeps the card hidden, so the dismissal was stored.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.GONE, again.newFeatureCard.getVisibility());

        // a StartApp banner that fails and later fills has the content right above it
        MainBannerListener startApp = new MainBannerListener(activity);
        // A failure followed by a fill moves the content from the parent bottom to just above the
        // StartApp banner.
        startApp.onFailedToReceiveAd(activity.startAppBanner);
        startApp.onReceiveAd(activity.startAppBanner);
        content = ((RelativeLayout.LayoutParams) activity.contentView.getLayoutParams()).getRules();
        assertEquals(0, content[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        assertEquals(R.id.startappAdView, content[RelativeLayout.ABOVE]);
    }
}
