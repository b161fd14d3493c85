/*
 * Shows translation history rows in a RecyclerView, where a null entry in the list is drawn as a
 * loading row instead of a history row. Binding fills a row's texts with a font loaded from
 * assets, opens MainActivity with the entry's languages and texts on a row tap, passes delete and
 * move-to-folder taps to the host activity as a HistoryItemListener, speaks the input text through
 * the shared SpeechManager engines, and shows a thumbnail stored in the app's files directory.
 * deleteItem and insertItem keep the in-memory list, the "history" table and the RecyclerView
 * notifications in step.
 */
package com.ixlatra.pashtoenglishtranslator;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import utils.AudioUtils;
import utils.SpeechManager;
import database.HistoryDatabase;
import data.HistoryEntry;
import listener.HistoryItemListener;
import util.StringUtils;

/**
 * The list given to the constructor is kept by reference, so deleteItem and insertItem change the
 * caller's list too.
 */
public final class HistoryAdapter extends RecyclerView.Adapter {
    public Context context;
    /**
     * Must implement HistoryItemListener or the casts in the delete and move taps throw
     * ClassCastException; while it is null, those taps only play the click sound.
     */
    public TTMABaseActivity baseActivity;
    public HistoryDatabase database;
    /**
     * A null element marks the loading row; a null list counts as zero items.
     */
    public ArrayList<HistoryEntry> items;
    /**
     * Set again after each deleteItem to the row count read back from the database.
     */
    public TextView counterView;

    public static final class HistoryViewHolder extends RecyclerView.ViewHolder {
        public TextView inputText;
        public TextView translateText;
        public ImageView deleteIcon;
        public ImageView listIcon;
        public ImageView moveToFolderIcon;

        public ImageView speakIcon;

        public LinearLayout itemLayout;

        public HistoryViewHolder(View v) {
            super(v);
            itemLayout = v.findViewById(R.id.history_item);
            inputText = v.findViewById(R.id.list_item_input_text);
            translateText = v.findViewById(R.id.list_item_translate_text);
            deleteIcon = v.findViewById(R.id.delete_icon);
            moveToFolderIcon = v.findViewById(R.id.listview_move_to_folder);
            speakIcon = v.findViewById(R.id.listview_speak);
            listIcon = v.findViewById(R.id.listview_icon);
        }
    }

    public final class LoadingViewHolder extends RecyclerView.ViewHolder {
        public LoadingViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Opens its own HistoryDatabase on the given context, used by deleteItem, insertItem and the
     * counter refresh.
     */
    public HistoryAdapter(Context context, ArrayList<HistoryEntry> items, TextView counterView) {
        this.context = context;
        this.items = items;
        database = new HistoryDatabase(context);
        this.counterView = counterView;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 comes from getItemViewType for a non-null entry; any other type gets the loading
        // layout.
        if (viewType == 0) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.history_item, parent, false);
            return new HistoryViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
            return new LoadingViewHolder(v);
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof HistoryViewHolder) {
            final HistoryViewHolder viewHolder = (HistoryViewHolder) holder;
            final HistoryEntry entry = items.get(position);
            // The font asset path is read from a string resource, and the typeface is built again
            // on each bind.
            Typeface typeface = Typeface.createFromAsset(context.getAssets(),
                    context.getResources().getString(R.string.language_font));
            viewHolder.inputText.setTypeface(typeface);
            viewHolder.translateText.setTypeface(typeface);

            viewHolder.inputText.setText(StringUtils.formatText(entry.inputText));
            viewHolder.translateText.setText(StringUtils.formatText(entry.translateText));

            viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, MainActivity.class);
                    // CLEAR_TOP brings back an existing MainActivity and drops the screens above
                    // it; NEW_TASK lets the start work when context is not an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("FROM_LANGUAGE", entry.languageId);
                    intent.putExtra("TO_LANGUAGE", entry.toLanguage);
                    intent.putExtra("INPUT_TEXT", entry.inputText);
                    intent.putExtra("TRANSLATE_TEXT", entry.translateText);
                    context.startActivity(intent);
                }
            });

            viewHolder.deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AudioUtils.playClickSound(context, viewHolder.deleteIcon);
                    // The host removes the row and offers the undo bar.
                    if (baseActivity != null) {
                        ((HistoryItemListener) baseActivity).removeItem(entry, viewHolder.getAdapterPosition());
                    }
                }
            });

            viewHolder.moveToFolderIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AudioUtils.playClickSound(context, viewHolder.moveToFolderIcon);
                    if (baseActivity != null) {
                        ((HistoryItemListener) baseActivity).moveToFolder(entry);
                    }
                }
            });

            viewHolder.speakIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AudioUtils.playClickSound(context, viewHolder.speakIcon);
                    speakItem(HistoryAdapter.this, entry);
                }
            });

            // imageUri holds a file name relative to getFilesDir(). Both GONE branches also matter
            // for recycled rows, which may still show the previous entry's icon.
            if (!StringUtils.isEmpty(entry.imageUri)) {
                File imageFile = new File(context.getFilesDir() + "/" + entry.imageUri);
                if (imageFile.exists()) {
                    viewHolder.listIcon.setVisibility(View.VISIBLE);
                    RequestBuilder<Bitmap> imageRequest = Glide.with(context).asBitmap();
                    // Glide loads the file asynchronously into the icon view.
                    imageRequest = imageRequest.load(Uri.fromFile(imageFile));
                    imageRequest.into(viewHolder.listIcon);
                } else {
                    viewHolder.listIcon.setVisibility(View.GONE);
                }
            } else {
                viewHolder.listIcon.setVisibility(View.GONE);
            }
        } else if (holder instanceof LoadingViewHolder) {

        }
    }

    @Override
    public final int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public final int getItemViewType(int position) {
        // 1 selects the loading layout in onCreateViewHolder, 0 the history row.
        return items.get(position) == null ? 1 : 0;
    }

    /**
     * Chooses the first-language engine when entry.languageId equals the first_language_id
     * resource, and the second engine for any other id; either way it speaks entry.inputText. A
     * null entry does nothing.
     */
    public static void speakItem(HistoryAdapter adapter, HistoryEntry entry) {
        if (entry == null) {
            return;
        }
        // The locale comes straight from the id, e.g. "en" gives new Locale("en"), and it is
        // checked with isLanguageAvailable before speaking.
        Locale locale = new Locale(entry.languageId);
        if (entry.languageId.contentEquals(adapter.context.getString(R.string.first_language_id))) {
            // Missing voice data or an unsupported language ends the call with a long toast;
            // nothing is spoken.
            if (SpeechManager.getFirstLanguageSpeech().isLanguageAvailable(locale) == TextToSpeech.LANG_MISSING_DATA
                    || SpeechManager.getFirstLanguageSpeech().isLanguageAvailable(locale) == TextToSpeech.LANG_NOT_SUPPORTED) {
                Toast.makeText(adapter.context,
                        adapter.context.getResources().getString(R.string.language_not_supported), Toast.LENGTH_LONG).show();
                return;
            }
            // The rate is reset to normal each time, since the engine is shared and may have been
            // slowed elsewhere.
            SpeechManager.getFirstLanguageSpeech().setSpeechRate(1.0f);
            // When the volume is off, a toast is shown in place of speech.
            if(AudioUtils.isVolumeOff(adapter.context)) {
                Toast.makeText(adapter.context, adapter.context.getString(R.string.volume_is_off), Toast.LENGTH_SHORT).show();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // API 21 and later use the four-argument speak with no params and no utterance id;
                // QUEUE_FLUSH drops anything still queued on this engine.
                SpeechManager.getFirstLanguageSpeech().speak(entry.inputText, TextToSpeech.QUEUE_FLUSH, null, null);
            } else {
                SpeechManager.getFirstLanguageSpeech().speak(entry.inputText, TextToSpeech.QUEUE_FLUSH, null);
            }
        } else {
            if (SpeechManager.getSecondLanguageSpeech().isLanguageAvailable(locale) == TextToSpeech.LANG_MISSING_DATA
                    || SpeechManager.getSecondLanguageSpeech().isLanguageAvailable(locale) == TextToSpeech.LANG_NOT_SUPPORTED) {
                Toast.makeText(adapter.context,
                        adapter.context.getResources().getString(R.string.language_not_supported), Toast.LENGTH_LONG).show();
                return;
            }
            SpeechManager.getSecondLanguageSpeech().setSpeechRate(1.0f);
            if(AudioUtils.isVolumeOff(adapter.context)) {
                Toast.makeText(adapter.context, adapter.context.getString(R.string.volume_is_off), Toast.LENGTH_SHORT).show();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                SpeechManager.getSecondLanguageSpeech().speak(entry.inputText, TextToSpeech.QUEUE_FLUSH, null, null);
            } else {
                SpeechManager.getSecondLanguageSpeech().speak(entry.inputText, TextToSpeech.QUEUE_FLUSH, null);
            }
        }
    }

    /**
     * pos must be a valid index. The entry is read before removal so its id can drive the DELETE
     * on the "history" table, and notifyItemRemoved animates just that row.
     */
    public final void deleteItem(int pos) {
        HistoryEntry currentItem = items.get(pos);
        items.remove(pos);

        database.getWritableDatabase().delete("history", "id = ?", new String[]{Integer.toString(currentItem.id)});
        notifyItemRemoved(pos);
        // The counter is recounted from the database with an empty filter and created_date
        // ordering rather than taken from items.size().
        counterView.setText(context.getResources().getString(R.string.counter, database.countHistory("", "created_date", "DESC")));
    }

    /**
     * Writes a new "history" row from the entry's fields, then adds a copy carrying the new row id
     * at pos (0 to size) and notifies. insert returns -1 on failure, which would become the copy's
     * id.
     */
    public final void insertItem(HistoryEntry entry, int pos) {
        SQLiteDatabase writableDatabase = database.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("input_text", entry.inputText);
        values.put("translate_text", entry.translateText);
        values.put("from_language", entry.languageId);
        values.put("to_language", entry.toLanguage);
        values.put("created_date", entry.createdDate);
        values.put("history_type", entry.historyType);
        values.put("image_uri", entry.imageUri);
        int historyId = (int) writableDatabase.insert("history", null, values);
        HistoryEntry historyEntry = new HistoryEntry();
        historyEntry.createdDate = entry.createdDate;
        historyEntry.inputText = entry.inputText;
        historyEntry.translateText = entry.translateText;
        historyEntry.languageId = entry.languageId;
        historyEntry.toLanguage = entry.toLanguage;
        historyEntry.historyType = entry.historyType;
        historyEntry.id = historyId;
        historyEntry.imageUri = entry.imageUri;
        items.add(pos, historyEntry);
        notifyItemInserted(pos);
    }
}
