/*
 * Initializes the engine for the activity's current language, hiding the engine button and keeping
 * engineReady false until initLanguage returns. On success the button is enabled and shown and
 * MainActivity.refreshEngineState is called; any exception leaves engineReady false and the button
 * hidden.
 */
package app.callbacks;

import android.view.View;

import com.ixlatra.pashtoenglishtranslator.MainActivity;

public final class DelayedEnableTask implements Runnable {
    public final MainActivity.InitTask.Listener.Result parent;

    public DelayedEnableTask(MainActivity.InitTask.Listener.Result parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        parent.activity().engineReady = false;
        parent.activity().engineButton.setVisibility(View.GONE);
        try {
            parent.activity().engine.initLanguage(parent.activity().language);
            parent.activity().engineReady = true;
            parent.activity().engineButton.setEnabled(true);
            parent.activity().engineButton.setVisibility(View.VISIBLE);
            MainActivity.refreshEngineState(parent.activity());
        } catch (Exception ignored) {
            parent.activity().engineReady = false;
            parent.activity().engineButton.setVisibility(View.GONE);
            parent.activity().engineButton.setEnabled(true);
        }
    }
}
