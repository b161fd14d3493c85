/*
 * Runnable that empties the main activity's input text field when run.
 */
package app.callbacks;

import com.ixlatra.pashtoenglishtranslator.MainActivity;

public final class ClearInputTask implements Runnable {
    public final MainActivity activity;

    public ClearInputTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.inputText.setText("");
    }
}
