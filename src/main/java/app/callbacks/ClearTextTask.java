package app.callbacks;

import com.ixlatra.pashtoenglishtranslator.MainActivity;

/**
 * Clears the output field.
 */
public final class ClearTextTask implements Runnable {
    public final MainActivity activity;

    public ClearTextTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Sets the output field to empty text.
        activity.outputText.setText("");
    }

}
