/*
 * Mirrors each edit into the owner's word text and replaces any running SearchTask with one for
 * the new text and the word's language id; edits are ignored while the owner has no word.
 */
package com.ixlatra.pashtoenglishtranslator.view;

import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;

public final class DefinitionTextWatcher implements TextWatcher {
    public DefinitionTextWatcher(DefinitionItemView owner) {

        super();
        this.owner = owner;
    }
    public final DefinitionItemView owner;

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {


    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {


    }

    public void afterTextChanged(Editable s) {
        if (owner.word != null) {
            owner.word.text = s.toString();
            // A cancelled AsyncTask skips onPostExecute, so the search for the older text cannot
            // deliver its result after the new one starts.
            if (owner.searchTask != null) {
                owner.searchTask.cancel(true);
            }
            this.owner.searchTask = this.owner.new SearchTask(this.owner);
            this.owner.searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, s.toString(), this.owner.word.languageId);
        }
    }
}
