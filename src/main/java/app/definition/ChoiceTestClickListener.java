/*
 * Forwards a tapped answer from a choice test view to that view's answer callback. It first closes
 * the dialog, then reads the view's current answer, and passes it on only when a callback is set.
 * The activity must implement TestAnswerCallback, or the cast fails at runtime.
 */
package app.definition;

import android.view.View;

import com.ixlatra.pashtoenglishtranslator.TTMABaseActivity;
import com.ixlatra.pashtoenglishtranslator.view.ChoiceTestView;

public final class ChoiceTestClickListener implements View.OnClickListener {
    public final ChoiceTestView view;
    public final androidx.appcompat.app.AlertDialog dialog;

    public ChoiceTestClickListener(ChoiceTestView view, androidx.appcompat.app.AlertDialog dialog) {
        this.view = view;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
        TTMABaseActivity answerCallback = view.answerCallback;
        if (answerCallback != null) {
            ((TestAnswerCallback) answerCallback).onAnswer(view.getAnswer());
        }
    }
}
