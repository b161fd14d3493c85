/*
 * Runnable that empties the main activity's output text field when run.
 */
package app.callbacks;

import com.ixlatra.pashtoenglishtranslator.MainActivity;

public final class ClearOutputTask implements Runnable {
    public final MainActivity activity;

    public ClearOutputTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.outputText.setText("");
    }

}
