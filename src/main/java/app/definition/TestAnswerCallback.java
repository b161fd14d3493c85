/*
 * Receives the test item a user picked as an answer.
 */
package app.definition;

import com.ixlatra.pashtoenglishtranslator.model.TestItem;

public interface TestAnswerCallback {
    void onAnswer(TestItem item);
}
