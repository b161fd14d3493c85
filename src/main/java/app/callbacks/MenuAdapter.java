/*
 * Feeds a menu list in which row 0 is a header with avatar, name and email, and each later row
 * shows a title and icon from the given arrays, except rows 7 and 11, which are drawn as dividers.
 * Every item row gets a MenuItemClickListener carrying its position, which that listener uses as
 * its action code. The adapter also holds the ad helper and ad listeners the click listener fills
 * in. It reaches the hosting activity through a weak reference, so the activity can be gone when a
 * row is bound.
 */
package app.callbacks;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlatra.pashtoenglishtranslator.CBTranslatorWatcherService;
import com.ixlatra.pashtoenglishtranslator.R;
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;

import utils.AdHelper;
import navigation.MenuNavigationListener;

import java.lang.ref.WeakReference;

public final class MenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Built in the constructor from the activity; the click listener hands it the listeners below
     * and asks it to show ads.
     */
    public AdHelper adHelper;
    /**
     * These three are overwritten by MenuItemClickListener on each favorites, history or settings
     * tap.
     */
    public MenuNavigationListener navListener;
    public AdEventListener adEventListener;
    public AdDisplayListener adDisplayListener;

    /**
     * titles[i] and icons[i] belong to row i + 1, and icons is read with the same index, so it
     * needs as many entries. Entries 6 and 10 are never shown because rows 7 and 11 are dividers.
     */
    public String[] titles;
    public int[] icons;
    public String headerName;
    public String headerEmail;
    public int headerIcon;

    public WeakReference<Activity> contextRef;

    /**
     * context must be an Activity, else the cast throws ClassCastException; the header icon is
     * always the send drawable.
     */
    public MenuAdapter(Context context, String[] titles, int[] icons, String name, String email) {
        adHelper = null;
        this.titles = titles;
        this.icons = icons;
        headerName = name;
        headerEmail = email;
        headerIcon = R.drawable.send;
        contextRef = new WeakReference<>((Activity) context);
        adHelper = new AdHelper(contextRef.get());
    }

    /**
     * Starts the watcher service only when the activity still exists and no running service of
     * that class is listed. From Android O it is started as a foreground service, which must then
     * call startForeground within a short time; older versions use a plain start.
     */
    public static void ensureWatcherServiceRunning(MenuAdapter owner) {
        Context c = owner.contextRef.get();
        if (c == null) return;
        boolean running = true;
        Context safe = owner.contextRef.get();
        if (safe != null) {
            running = false;
            ActivityManager am = (ActivityManager) safe.getSystemService(Context.ACTIVITY_SERVICE);
            // From Android O this call lists only the app's own services, which is enough to find
            // this one.
            for (ActivityManager.RunningServiceInfo ai : am.getRunningServices(Integer.MAX_VALUE)) {
                if (CBTranslatorWatcherService.class.getName().equals(ai.service.getClassName())) {
                    running = true;
                    break;
                }
            }
        }
        if (!running) {
            Intent it = new Intent(c, CBTranslatorWatcherService.class);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                c.startService(it);
            } else {
                c.startForegroundService(it);
            }
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        Context context = contextRef.get();
        if (context != null) {
            MenuViewHolder holder = ((MenuViewHolder) viewHolder);
            if (holder.viewType == 1) {
                if (position == 7 || position == 11) {
                    // divider rows
                    holder.title.setVisibility(View.GONE);
                    holder.icon.setVisibility(View.GONE);
                    holder.divider.setVisibility(View.VISIBLE);
                } else {
                    // Row p reads index p - 1 because row 0 is the header; e.g. row 1 shows
                    // titles[0].
                    holder.title.setText(titles[position - 1]);
                    holder.icon.setImageResource(icons[position - 1]);
                    holder.title.setVisibility(View.VISIBLE);
                    holder.icon.setVisibility(View.VISIBLE);
                    holder.divider.setVisibility(View.GONE);
                }

                // The row position is the action code, so the array order must match the case
                // numbers in MenuItemClickListener; divider rows get a listener too but match no
                // case.
                holder.itemLayout.setOnClickListener(new MenuItemClickListener(this, context, position));
            } else {
                holder.avatar.setImageResource(headerIcon);
                holder.nameText.setText(headerName);
                holder.emailText.setText(headerEmail);
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if(viewType == 1) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_row, viewGroup, false);
            holder = new MenuViewHolder(v, viewType);
        } else if (viewType == 0) {
            View vHeader = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.header, viewGroup, false);
            holder = new MenuViewHolder(vHeader, viewType);
        }

        return holder;
    }

    @Override
    public final int getItemCount() {
        // One extra row for the header: 12 titles give 13 rows, positions 0 to 12.
        return titles.length + 1;
    }

    @Override
    public final int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    /**
     * Looks up only the views of its type; the rest stay null, so binding checks viewType first.
     */
    public static final class MenuViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView icon;
        public LinearLayout itemLayout;
        public LinearLayout divider;
        public int viewType;
        public TextView nameText;
        public TextView emailText;
        public ImageView avatar;
        public MenuViewHolder(View view, int viewType) {
            super(view);
            if(viewType == 1) {
                title = view.findViewById(R.id.menu_item_txt);
                icon = view.findViewById(R.id.menu_item_img);
                itemLayout = view.findViewById(R.id.ll_menu_item);
                divider = view.findViewById(R.id.ll_divider);
                this.viewType = 1;
            } else {
                nameText = view.findViewById(R.id.name);
                emailText = view.findViewById(R.id.email);
                avatar = view.findViewById(R.id.circleView);
                this.viewType = 0;
            }
        }
    }
}
