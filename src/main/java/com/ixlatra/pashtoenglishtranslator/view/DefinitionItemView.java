package com.ixlatra.pashtoenglishtranslator.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ixlatra.pashtoenglishtranslator.R;
import com.ixlatra.pashtoenglishtranslator.TTMABaseActivity;
import com.ixlatra.pashtoenglishtranslator.UpdateLessonActivity;
import com.ixlatra.pashtoenglishtranslator.model.Word;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

import app.definition.DefinitionItemHideListener;
import app.definition.DefinitionItemImageClickAltListener;
import app.definition.DefinitionItemImageClickListener;
import app.definition.DefinitionItemImageSearchAltListener;
import app.definition.DefinitionItemImageSearchListener;
import app.definition.DefinitionItemLessonListener;
import app.definition.DefinitionItemLessonSelectListener;
import app.definition.DefinitionItemOcrDefinitionAltListener;
import app.definition.DefinitionItemOcrDefinitionListener;
import app.definition.DefinitionItemOcrTermAltListener;
import app.definition.DefinitionItemOcrTermListener;
import app.definition.DefinitionItemRemoveWordAltListener;
import app.definition.DefinitionItemRemoveWordListener;
import app.definition.DefinitionItemSpeakDefinitionAltListener;
import app.definition.DefinitionItemSpeakDefinitionListener;
import app.definition.DefinitionItemSpeakTermAltListener;
import app.definition.DefinitionItemSpeakTermListener;
import app.definition.DefinitionItemTextSyncWatcher;
import app.definition.DefinitionItemTextWatcher;
import data.HistoryEntry;
import database.HistoryDatabase;

/**
 * One editable word row of the lesson editors: term and definition fields with speech and OCR
 * buttons, the word's picture, and buttons to remove the word or move it to another lesson.
 * While the term is typed, earlier translations of it are offered below it. The host activity is
 * reached through the callback fields, which the app.definition listeners cast to the callback
 * interfaces; a button does nothing while its callback is null.
 */
public class DefinitionItemView extends LinearLayout {
    public TTMABaseActivity removeWordCallback, speakTermCallback, speakDefinitionCallback, ocrCallback, imageCallback;
    public UpdateLessonActivity updateLessonActivity;

    /** The word this row edits; getSelectedItem returns the same object. */
    public Word word;
    public EditText termInput;
    public EditText definitionText;
    public ImageView imageView;
    /** The panel of suggested translations under the term. */
    public View suggestionsView;
    public ListView suggestionsList;
    public LookupTask lookupTask;
    public SearchTask searchTask;

    /** A row for a stored word. */
    public DefinitionItemView(Context context, Word word) {
        super(context);
        this.word = word;
        // Inflated first, because every field below is looked up in the inflated layout.
        inflateRow();
        // Filled before bindListeners adds the watchers, so the stored text fires none of them.
        termInput.setText(word.text);
        definitionText.setText(word.definition);
        bindListeners(new DefinitionItemOcrTermListener(this), new DefinitionItemOcrDefinitionListener(this),
                new DefinitionItemSpeakTermListener(this), new DefinitionItemSpeakDefinitionListener(this),
                new DefinitionItemImageSearchListener(this), new DefinitionItemImageClickListener(this),
                new DefinitionItemRemoveWordListener(this), new DefinitionItemLessonListener(this),
                new DefinitionSearchWatcher(this), new DefinitionItemTextSyncWatcher(this),
                new DefinitionFocusListener(this));
        // A null or empty imagePath leaves the row without a picture.
        if (word.imagePath != null && !"".equals(word.imagePath)) {
            setImage(word.imagePath);
        }
    }

    /** A row for a new, unsaved word whose term is in languageId; the definition is in the other language. */
    public DefinitionItemView(Context context, String languageId) {
        super(context);
        word = new Word();
        word.languageId = languageId;
        // The definition takes the other of the app's two languages. A term in first_language_id
        // gets second_language_id, any other language gets the first. languageId must not be null.
        word.toLanguage = context.getString(languageId.equals(context.getString(R.string.first_language_id))
                ? R.string.second_language_id : R.string.first_language_id);
        inflateRow();
        // Unsaved words get the Alt listeners, and the lookup watcher and focus listener in place
        // of the search ones.
        bindListeners(new DefinitionItemOcrTermAltListener(this), new DefinitionItemOcrDefinitionAltListener(this),
                new DefinitionItemSpeakTermAltListener(this), new DefinitionItemSpeakDefinitionAltListener(this),
                new DefinitionItemImageSearchAltListener(this), new DefinitionItemImageClickAltListener(this),
                new DefinitionItemRemoveWordAltListener(this), new DefinitionItemLessonSelectListener(this),
                new DefinitionTextWatcher(this), new DefinitionItemTextWatcher(this),
                new DefinitionFocusLookupListener(this));
    }

    private void inflateRow() {
        setOrientation(VERTICAL);
        // Raw pixels, not dp.
        setPadding(0, 8, 0, 8);
        // Attached to this row, so the layout's views become its children and findViewById below
        // finds them.
        LayoutInflater.from(getContext()).inflate(R.layout.definition_item_view, this, true);
        termInput = findViewById(R.id.edt_term);
        definitionText = findViewById(R.id.edt_definition);
        imageView = findViewById(R.id.img_word);
        suggestionsView = findViewById(R.id.ll_suggestions);
        suggestionsList = findViewById(R.id.lv_suggestions);
        findViewById(R.id.btn_hide_suggestions).setOnClickListener(new DefinitionItemHideListener(this));
    }

    private void bindListeners(OnClickListener ocrTerm, OnClickListener ocrDefinition, OnClickListener speakTerm,
                               OnClickListener speakDefinition, OnClickListener pictureButton, OnClickListener pictureView,
                               OnClickListener removeWord, OnClickListener moveWord, TextWatcher termWatcher,
                               TextWatcher definitionWatcher, OnFocusChangeListener termFocus) {
        findViewById(R.id.btn_ocr_term).setOnClickListener(ocrTerm);
        findViewById(R.id.btn_ocr_definition).setOnClickListener(ocrDefinition);
        findViewById(R.id.btn_speak_term).setOnClickListener(speakTerm);
        findViewById(R.id.btn_speak_definition).setOnClickListener(speakDefinition);
        findViewById(R.id.btn_image_search).setOnClickListener(pictureButton);
        imageView.setOnClickListener(pictureView);
        findViewById(R.id.btn_remove_word).setOnClickListener(removeWord);
        findViewById(R.id.btn_move_word).setOnClickListener(moveWord);
        termInput.addTextChangedListener(termWatcher);
        definitionText.addTextChangedListener(definitionWatcher);
        termInput.setOnFocusChangeListener(termFocus);
    }

    /**
     * The live object: changes made through this row show up in it.
     */
    public Word getSelectedItem() {
        return word;
    }

    public void setWord(String text) {
        termInput.setText(text);
    }

    public void setDefinition(String text) {
        definitionText.setText(text);
    }

    /** Shows a picture saved under the files folder. */
    public void setImage(String fileName) {
        // fileName is relative to the files folder. A missing file leaves the current picture as
        // it is.
        File file = new File(getContext().getFilesDir(), fileName);
        if (file.exists()) {
            Glide.with(getContext()).load(Uri.fromFile(file)).into(imageView);
        }
    }

    /**
     * Downloads the picture at url, saves it as a JPEG under the files folder and makes it the
     * word's picture (imagePath); a url whose picture is saved already is only shown again.
     */
    public void setImageUrl(final String url) {
        // Same url, a path set and its file still there: no new download.
        if (url.equals(word.imageUrl) && word.imagePath != null && new File(getContext().getFilesDir(), word.imagePath).exists()) {
            setImage(word.imagePath);
            return;
        }
        // Recorded at once. imagePath changes only when the bitmap has been written.
        word.imageUrl = url;
        Glide.with(getContext()).asBitmap().load(Uri.parse(url)).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                // A random name, so each saved picture gets its own file and never overwrites an
                // earlier one.
                File file = new File(getContext().getFilesDir(), UUID.randomUUID().toString());
                try (FileOutputStream out = new FileOutputStream(file)) {
                    // 100 is the highest JPEG quality.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    // Set only when writing threw no IOException. On failure imagePath keeps its
                    // earlier value.
                    word.imagePath = file.getName();
                } catch (IOException e) {
                    Toast.makeText(getContext(), R.string.low_storage_error, Toast.LENGTH_SHORT).show();
                }
                // Shown whether or not saving worked.
                imageView.setImageBitmap(bitmap);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }

    /** Stops the suggestion searches still running. */
    public void release() {
        // A cancelled AsyncTask never runs onPostExecute, so a removed row shows no late
        // suggestions. true interrupts a search that is still running.
        if (lookupTask != null) {
            lookupTask.cancel(true);
        }
        if (searchTask != null) {
            searchTask.cancel(true);
        }
    }

    /**
     * Earlier translations from the history whose text contains the term: params are the term and
     * its language, optionally followed by the definition's language.
     */
    private ArrayList<HistoryEntry> findTranslations(String... params) {
        ArrayList<HistoryEntry> found = new ArrayList<>();
        // A null or blank term reads nothing.
        if (params[0] == null || params[0].trim().isEmpty()) {
            return found;
        }
        // Opened and closed on every call. It runs on the task's worker thread, from
        // doInBackground.
        HistoryDatabase database = new HistoryDatabase(getContext());
        try {
            // Only the first page, the 15 newest history rows containing the term (favourites are
            // not read), is filtered below. So fewer than 15 may show even when more rows match.
            for (HistoryEntry entry : database.getHistoryPage(params[0].trim(), "created_date", "DESC", 0)) {
                // params[1], the term's language, must be given. With no third param, or a null
                // one, any definition language is accepted.
                if (params[1].equals(entry.languageId) && (params.length < 3 || params[2] == null || params[2].equals(entry.toLanguage))) {
                    found.add(entry);
                }
            }
        } finally {
            database.close();
        }
        return found;
    }

    /** Shows the suggestions while the term field has the focus; a tapped one fills term and definition. */
    private void showTranslations(final ArrayList<HistoryEntry> entries) {
        // Also hidden when the term lost the focus before the search ended.
        if (entries.isEmpty() || !termInput.hasFocus()) {
            suggestionsView.setVisibility(GONE);
            return;
        }
        ArrayList<String> lines = new ArrayList<>();
        for (HistoryEntry entry : entries) {
            // Shown as "term = translation".
            lines.add(entry.inputText + " = " + entry.translateText);
        }
        suggestionsList.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, lines));
        suggestionsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow lines, which were built from entries in the same order.
                HistoryEntry entry = entries.get(position);
                setWord(entry.inputText);
                setDefinition(entry.translateText);
                suggestionsView.setVisibility(GONE);
            }
        });
        suggestionsView.setVisibility(VISIBLE);
    }

    /** On focus: translations of the term between the word's two languages. */
    public class LookupTask extends AsyncTask<String, Void, ArrayList<HistoryEntry>> {
        /**
         * owner is not kept. The task reaches the row as its outer instance.
         */
        public LookupTask(DefinitionItemView owner) {
        }

        @Override
        protected ArrayList<HistoryEntry> doInBackground(String... params) {
            // On the worker thread.
            return findTranslations(params);
        }

        @Override
        protected void onPostExecute(ArrayList<HistoryEntry> entries) {
            // On the UI thread, where views may be changed.
            showTranslations(entries);
        }
    }

    /** While typing: translations of the text from the term's language. */
    public class SearchTask extends LookupTask {
        /**
         * Behaves as LookupTask; what it finds depends only on the params it is run with.
         */
        public SearchTask(DefinitionItemView owner) {
            super(owner);
        }
    }
}
