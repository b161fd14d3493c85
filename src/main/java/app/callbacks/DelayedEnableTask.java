package app.callbacks;

import android.view.View;

import com.ixlatra.pashtoenglishtranslator.MainActivity;

/**
 * Reloads the engine for the current language and shows its button only on success.
 */
public final class DelayedEnableTask implements Runnable {
    public final MainActivity.InitTask.Listener.Result parent;

    public DelayedEnableTask(MainActivity.InitTask.Listener.Result parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        // The engine is marked not ready and hidden while it loads.
        parent.this$2.this$1.this$0.engineReady = false;
        parent.this$2.this$1.this$0.engineButton.setVisibility(View.GONE);
        try {
            parent.this$2.this$1.this$0.engine.load(parent.this$2.this$1.this$0.language);
            parent.this$2.this$1.this$0.engineReady = true;
            parent.this$2.this$1.this$0.engineButton.setEnabled(true);
            parent.this$2.this$1.this$0.engineButton.setVisibility(View.VISIBLE);
            MainActivity.refreshEngineState(parent.this$2.this$1.this$0);
        } catch (Exception ignored) {
            // If loading fails, the button stays hidden but enabled.
            parent.this$2.this$1.this$0.engineReady = false;
            parent.this$2.this$1.this$0.engineButton.setVisibility(View.GONE);
            parent.this$2.this$1.this$0.engineButton.setEnabled(true);
        }
    }
}
