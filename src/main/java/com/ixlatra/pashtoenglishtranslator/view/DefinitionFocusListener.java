/*
 * Starts a lookup when the owner's term field gains focus and hides the owner's suggestions list
 * when it loses focus.
 */
package com.ixlatra.pashtoenglishtranslator.view;

import android.os.AsyncTask;
import android.view.View;

import com.ixlatra.pashtoenglishtranslator.model.Word;

public final class DefinitionFocusListener implements View.OnFocusChangeListener {
    public DefinitionFocusListener(DefinitionItemView owner) {
        super();
        this.owner = owner;
    }

    public final DefinitionItemView owner;

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // The three parameters are, in order, the typed term, the word's language id and its
            // target language; owner.word must be set before focus arrives, as it is read without
            // a null check.
            String[] params = new String[3];
            params[0] = this.owner.termInput.getText().toString();
            Word word = this.owner.word;
            params[1] = word.languageId;
            params[2] = word.toLanguage;
            this.owner.lookupTask = this.owner.new LookupTask(this.owner);
            this.owner.lookupTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        } else {
            this.owner.suggestionsView.setVisibility(View.GONE);
        }
    }

}
