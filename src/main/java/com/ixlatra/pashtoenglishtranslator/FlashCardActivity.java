/*
 * Shows one flashcard at a time from a chosen source: the translation history, the favorites, or a
 * lesson's word list. A drop-down list with search switches between these sources. currentType
 * selects the source (-1 history, -2 favorites, any other value a lesson id) and currentIndex
 * selects the card within it. showFlashcard draws that card, while showNextFlashcard and the swipe
 * handler move over cards not marked remembered; a Handler-posted FlashCardAutoPlayTask can
 * advance cards on a timer. Card text is spoken through the two engines held by SpeechManager, and
 * its progress listeners enable and disable the speak buttons. When there is no data, sample
 * lessons install on a background executor, and a card without a stored picture gets one through
 * an AsyncTask web search.
 */
package com.ixlatra.pashtoenglishtranslator;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.google.android.gms.ads.AdView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.ixlatra.pashtoenglishtranslator.model.Lesson;
import com.ixlatra.pashtoenglishtranslator.model.Word;
import com.startapp.sdk.ads.banner.Banner;

import de.hdodenhof.circleimageview.CircleImageView;

import network.HttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import app.callbacks.FlashCardAutoPlayTask;
import app.callbacks.FlashCardBannerListener;
import app.callbacks.FlashCardAdLayoutListener;
import app.callbacks.SwipeTouchListener;
import app.callbacks.PreferenceStore;
import app.adapter.LessonListAdapter;
import utils.AdHelper;
import utils.SpeechManager;
import utils.AudioUtils;
import util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import callback.ClickableCallback;
import database.HistoryDatabase;
import data.HistoryEntry;

/**
 * Lesson choices live in lessons: first the history and favorites pseudo-lessons built in
 * onCreate, then lessons read from HistoryDatabase. Drop-down positions are used directly as
 * indexes into that list.
 */
public class FlashCardActivity extends TTMABaseActivity {
    /**
     * Last text typed or submitted in the lesson search.
     */
    public String searchQuery = "";
    public AdHelper adHelper = null;
    public AdView adView;
    public Banner startAppBanner;
    /**
     * Runnable posted on handler to advance cards; created in onCreate before any code posts it.
     */
    public FlashCardAutoPlayTask autoPlayTask = null;
    /**
     * The TTS engine calls these on its own thread, so view changes are posted to the UI thread.
     * Both speak buttons are disabled while anything is spoken and re-enabled on done, error or
     * stop, so a failed or stopped utterance does not leave them disabled.
     */
    public UtteranceProgressListener normalSpeechListener = new UtteranceProgressListener() {
        @Override
        public void onDone(String uttId) {
            runOnUiThread(new Runnable() {
                public void run() {
                    normalSpeakView.setEnabled(true);
                    slowSpeakView.setEnabled(true);
                }
            });
        }

        @Override
        public void onError(String uttId) {
            runOnUiThread(new Runnable() {
                public void run() {
                    normalSpeakView.setEnabled(true);
                    slowSpeakView.setEnabled(true);
                }
            });
        }

        @Override
        public void onStart(String uttId) {
            runOnUiThread(new Runnable() {
                public void run() {
                    normalSpeakView.setEnabled(false);
                    slowSpeakView.setEnabled(false);
                }
            });
        }

        @Override
        public void onStop(String uttId, boolean interrupted) {
            // An utterance cut off by stop() reports neither done nor error, only this.
            onDone(uttId);
        }
    };
    /**
     * Handled like normalSpeechListener; both are passed to SpeechManager.init together with the
     * two button callbacks.
     */
    public UtteranceProgressListener slowSpeechListener = new UtteranceProgressListener() {
        @Override
        public void onDone(String uttId) {
            runOnUiThread(new Runnable() {
                public void run() {
                    normalSpeakView.setEnabled(true);
                    slowSpeakView.setEnabled(true);
                }
            });
        }

        @Override
        public void onError(String uttId) {
            runOnUiThread(new Runnable() {
                public void run() {
                    normalSpeakView.setEnabled(true);
                    slowSpeakView.setEnabled(true);
                }
            });
        }

        @Override
        public void onStart(String uttId) {
            runOnUiThread(new Runnable() {
                public void run() {
                    normalSpeakView.setEnabled(false);
                    slowSpeakView.setEnabled(false);
                }
            });
        }

        @Override
        public void onStop(String uttId, boolean interrupted) {
            // An utterance cut off by stop() reports neither done nor error, only this.
            onDone(uttId);
        }
    };
    public LinearLayout contentLayout;
    /**
     * Index into flashcards when currentType is -1 or -2, otherwise into words. showFlashcard and
     * speak read the card at this index without a bounds check, so it must stay below the active
     * list's size.
     */
    public int currentIndex;
    /**
     * Lesson id chosen while starting, using -1 and -2 for history and favorites as currentType
     * does; onCreate and installSampleData copy it into currentType once a source is settled.
     */
    public int currentLessonId = -1;
    public LinearLayout flashcardDetailLayout;
    public LinearLayout flashcardItemLayout;
    public LinearLayout flashcardResetLayout;
    public TextView lessonNameView;
    public CardView noDataCard;
    public TextView noDataDescView;
    public MaterialButton resetButton;
    public MaterialButton rememberButton;
    public LinearLayout historyTypeSpinner;
    public ListView historyListView;
    /**
     * Set only when installSampleData finds at least one lesson; the back button uses it to choose
     * between going back and opening the lesson details.
     */
    public boolean hasLessons;
    /**
     * Counts the pseudo-entries at the head of lessons: 2 after onCreate, and 0 to 2 after a
     * search, depending on which names matched the query.
     */
    public int matchedLessonCount;
    public SwitchMaterial autoPlaySwitch;

    /**
     * Created in onCreate; it runs autoPlayTask after the flashcard interval. Pausing, opening the
     * search and turning the switch off remove a pending post.
     */
    public Handler handler;
    /**
     * Both callbacks make the two speak buttons clickable again; they are handed to
     * SpeechManager.init, which decides when onComplete is called.
     */
    public ClickableCallback normalButtonsCallback = new ClickableCallback() {
        @Override
        public void onComplete() {
            normalSpeakView.setClickable(true);
            slowSpeakView.setClickable(true);
        }
    };
    public ClickableCallback slowButtonsCallback = new ClickableCallback() {
        @Override
        public void onComplete() {
            normalSpeakView.setClickable(true);
            slowSpeakView.setClickable(true);
        }
    };
    /**
     * Separate utterance ids for the two speech engines; speak picks the one that matches the
     * card's language.
     */
    public String firstLanguageUtteranceId = "6867";
    public String secondLanguageUtteranceId = "6868";

    public ImageView wordImageView;
    public TextView wordTextView;
    public TextView pronunciationView;
    public TextView wordMeaningView;
    public CircleImageView lessonIconView;

    public ImageView slowSpeakView;
    public ImageView normalSpeakView;
    public PreferenceStore preferences;
    /**
     * Pseudo-lessons are kept as fields so a search can put them back at the head of lessons.
     */
    public Lesson historyItem;
    public Lesson favoritesItem;
    /**
     * Raw list shared with lessonAdapter. After onCreate, positions 0 and 1 hold historyItem and
     * favoritesItem, so scans for real lessons start at index 2. A search rebuilds it in place, so
     * the adapter keeps seeing the same list object.
     */
    public ArrayList lessons = new ArrayList();
    /**
     * -1 means the history list, -2 the favorites, and any other value the id of the lesson whose
     * words are shown. It decides whether flashcards or words is the active card list.
     */
    public int currentType = -1;
    public CustomSearchView searchView;
    /**
     * DIRECTION extra of the starting intent, 0 when absent; the back button simply goes back when
     * it is 0.
     */
    public int direction;
    public HistoryDatabase historyDatabase;
    /**
     * Cards for the history (-1) and favorites (-2) sources, read by getHistories(1) and
     * getHistories(2); the remembered flags are set on these objects.
     */
    public ArrayList<HistoryEntry> flashcards = new ArrayList<HistoryEntry>();
    public LessonListAdapter lessonAdapter;
    public ArrayList<Word> words = new ArrayList<Word>();
    public CustomBackIcon backIcon;
    public ProgressBar installProgressBar;
    public MaterialButton installSampleButton;
    public MaterialButton manualCreateButton;
    public RequestOptions imageOptions;
    public ImageView homeIcon;
    /**
     * Four worker threads used for sample-data installs started by onStart and by the install
     * button; onDestroy shuts the pool down.
     */
    public ExecutorService executor = Executors.newFixedThreadPool(4);
    /**
     * Latest web image search; showFlashcard and onStop cancel it so a late result is not applied
     * to a different card.
     */
    public ImageSearchTask imageSearchTask;
    public ImageView settingsIcon;

    /**
     * Opens the lesson drop-down. Any speech in progress on either engine is stopped, the lesson
     * name and icon are hidden, and the search view is anchored after the back icon so it takes
     * their place.
     */
    public static void showLessonList(FlashCardActivity flashCardActivity) {
        if (SpeechManager.firstSpeech != null && SpeechManager.firstSpeech.isSpeaking()) {
            SpeechManager.firstSpeech.stop();
        }
        if (SpeechManager.secondSpeech != null && SpeechManager.secondSpeech.isSpeaking()) {
            SpeechManager.secondSpeech.stop();
        }
        flashCardActivity.lessonNameView.setVisibility(GONE);
        flashCardActivity.lessonIconView.setVisibility(GONE);
        ((RelativeLayout.LayoutParams) flashCardActivity.searchView.getLayoutParams()).addRule(RelativeLayout.END_OF, R.id.img_back);
        flashCardActivity.historyListView.setVisibility(VISIBLE);
    }

    /**
     * Draws the card at currentIndex from the list that currentType selects. The two branches do
     * the same work, one with HistoryEntry fields (inputText, translateText, imageUri) and one
     * with Word fields (text, definition, imagePath). An empty list only hides the card layout.
     */
    public final void showFlashcard() {
        // A search still running for an earlier card is cancelled and a picture still loading for
        // it is cleared, so neither lands on this card.
        if (imageSearchTask != null) {
            imageSearchTask.cancel(true);
        }
        if (!isDestroyed()) {
            Glide.with(this).clear(wordImageView);
        }
        // Cleared first, so when the active list is empty the previous card's pronunciation does
        // not stay on screen.
        pronunciationView.setText("");
        if (currentType == -1 || currentType == -2) {
            if (flashcards.size() > 0) {
                flashcardDetailLayout.setVisibility(VISIBLE);
                rememberButton.setVisibility(VISIBLE);
                noDataCard.setVisibility(GONE);
                HistoryEntry item = flashcards.get(currentIndex);

                String pronun = item.pronunciation;
                // Placeholder first; a local file found below, or a later web result, replaces it.
                wordImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                wordImageView.setImageResource(R.drawable.icn_imageunavailable);
                if (pronun != null && !"".contentEquals(pronun)) {
                    // Wrapped in slashes, so a pronunciation of "kor" shows as "/kor/"; null and
                    // empty values show nothing.
                    pronunciationView.setText("/"+pronun+"/");
                } else {
                    pronunciationView.setText("");
                }
                wordMeaningView.setText(item.translateText);

                // Only a card with no stored image path goes to the web search; a stored path
                // whose file is gone keeps the placeholder.
                if (!StringUtils.isEmpty(item.imageUri)) {

                    // imageUri is relative to the app's private files directory, where
                    // installSampleData copies the images.
                    File file = new File(getFilesDir()+"/"+item.imageUri);
                    if (file.exists()) {
                        // Glide refuses to start a load for a destroyed activity, so the load is
                        // skipped in that case.
                        if (!isDestroyed()) {
                            Glide.with(this)
                                    .clear(wordImageView);
                            RequestBuilder<Bitmap> request = Glide.with(this).asBitmap();
                            request = request.load(Uri.fromFile(file));
                            request.into(wordImageView);
                        }
                        // FIT_XY stretches the loaded bitmap to fill the view, while the
                        // placeholder stays centered at its own size.
                        wordImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    } else {
                        wordImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        wordImageView.setImageResource(R.drawable.icn_imageunavailable);
                    }
                } else {

                    wordImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    wordImageView.setImageResource(R.drawable.icn_imageunavailable);

                    String imageSourceUrl = "http://images.example/api/v1/search?q=";
                    try {
                        Uri.parse(imageSourceUrl + URLEncoder.encode(item.inputText, "UTF-8"));
                    } catch (UnsupportedEncodingException ex) {
                        // ignore
                    }
                    // The task parses its fourth argument as an int lesson id; a history card
                    // passes -1 when its historyType is 1 and -2 otherwise.
                    String historyType = item.historyType == 1 ? String.valueOf(-1) : String.valueOf(-2);
                    imageSearchTask = new ImageSearchTask(this);
                    // Arguments follow the order doInBackground reads them: word, card id,
                    // language id, lesson id. THREAD_POOL_EXECUTOR lets searches run in parallel
                    // rather than queued on AsyncTask's serial default executor.
                    imageSearchTask.executeOnExecutor(
                            AsyncTask.THREAD_POOL_EXECUTOR,
                            item.inputText, String.valueOf(item.id),
                            item.languageId, historyType
                    );
                }
                wordTextView.setText(item.inputText);
                // Auto speak needs three things: the card's language is the first or second
                // language id, SpeechManager reports that language available, and the auto-speak
                // preference is on. The stored speech rate is passed to speak.
                if ((item.languageId.equals(getString(R.string.first_language_id)) && SpeechManager.isFirstLanguageAvailable() ||
                        item.languageId.equals(getString(R.string.second_language_id)) && SpeechManager.isSecondLanguageAvailable()
                ) && preferences.isAutoSpeak()) {
                    speak(preferences.getSpeechRate());
                }
            }  else {
                flashcardDetailLayout.setVisibility(GONE);
            }
        } else {
            // Lesson branch: the same steps as above, using the Word fields.
            if (words.size() > 0) {
                flashcardDetailLayout.setVisibility(VISIBLE);
                noDataCard.setVisibility(GONE);
                rememberButton.setVisibility(VISIBLE);
                Word item = words.get(currentIndex);

                String pronun = item.pronunciation;
                wordImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                wordImageView.setImageResource(R.drawable.icn_imageunavailable);
                if (pronun != null && !"".contentEquals(pronun)) {
                    pronunciationView.setText("/"+pronun+"/");
                } else {
                    pronunciationView.setText("");
                }
                wordMeaningView.setText(item.definition);

                if (!StringUtils.isEmpty(item.imagePath)) {

                    File file = new File(getFilesDir()+"/"+item.imagePath);
                    if (file.exists()) {
                        if (!isDestroyed()) {
                            Glide.with(this)
                                    .clear(wordImageView);
                            RequestBuilder<Bitmap> request = Glide.with(this).asBitmap();
                            request = request.load(Uri.fromFile(file));
                            request.into(wordImageView);
                        }
                        wordImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    } else {
                        wordImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                        wordImageView.setImageResource(R.drawable.icn_imageunavailable);
                    }
                } else {

                    wordImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    wordImageView.setImageResource(R.drawable.icn_imageunavailable);

                    // Here the task gets the word's own lesson id as its fourth argument.
                    imageSearchTask = new ImageSearchTask(this);
                    imageSearchTask.executeOnExecutor(
                            AsyncTask.THREAD_POOL_EXECUTOR,
                            item.text, String.valueOf(item.id),
                            item.languageId, String.valueOf(item.lessonId)
                    );
                }
                wordTextView.setText(item.text);
                if ((item.languageId.equals(getString(R.string.first_language_id)) && SpeechManager.isFirstLanguageAvailable() ||
                        item.languageId.equals(getString(R.string.second_language_id)) && SpeechManager.isSecondLanguageAvailable()
                ) && preferences.isAutoSpeak()) {
                    speak(preferences.getSpeechRate());
                }
            }  else {
                flashcardDetailLayout.setVisibility(GONE);
            }
        }
    }

    /**
     * Closes the lesson drop-down. It restores the name and icon, removes the END_OF rule that
     * showLessonList added so the search view returns to its own place, and collapses the search
     * view.
     */
    public final void hideLessonList(View view) {
        lessonNameView.setVisibility(VISIBLE);
        lessonIconView.setVisibility(VISIBLE);
        historyListView.setVisibility(GONE);
        ((RelativeLayout.LayoutParams) searchView.getLayoutParams()).removeRule(RelativeLayout.END_OF);
        searchView.onActionViewCollapsed();
    }

    /**
     * Runs on the executor thread, not the UI thread, so every view change here goes through
     * runOnUiThread. The install itself is the one Your lessons runs (YourLessonsActivity
     * .installSampleData), which sets the installed flag on every exit path.
     */
    public final void installSampleData() {
        // One install at a time, here and in Your lessons (same lock): one started again (a turned
        // screen starts another) waits, then finds the lessons and words by name instead of adding
        // them twice.
        synchronized (YourLessonsActivity.class) {
            YourLessonsActivity.installSampleData(this, historyDatabase, preferences);
        }
        runOnUiThread(new Runnable() {
            public void run() {
                installProgressBar.setVisibility(GONE);
                // Installed lessons are appended after the entries lessons already holds, and the
                // adapter is notified so the drop-down shows them.
                ArrayList<Lesson> installedLessons = historyDatabase.getLessons("", 0, 15);
                lessons.addAll(installedLessons);
                lessonAdapter.notifyDataSetChanged();

                // Index reset before any list below is replaced, so showFlashcard starts on the
                // first card.
                currentIndex = 0;
                if (installedLessons.size() > 0) {
                    hasLessons = true;
                    flashcardResetLayout.setVisibility(GONE);
                    flashcardDetailLayout.setVisibility(VISIBLE);
                }

                // The last source the user picked decides what to show; it becomes both
                // currentType and currentLessonId.
                currentType = preferences.getLastFlashcardType();
                currentLessonId = currentType;
                if (currentType != -1 && currentType != -2) {
                    // A chosen lesson with no words falls back to the first lesson from index 2 on
                    // (past the two pseudo-entries) that has words. That lesson's id is stored as
                    // the new last choice and its words are loaded.
                    if (historyDatabase.countWords(currentLessonId) == 0) {
                        boolean findNonEmptyLesson = false;
                        for (int lessonIndex = 2; lessonIndex < lessons.size(); lessonIndex++) {
                            if (historyDatabase.countWords(((Lesson) lessons.get(lessonIndex)).id) > 0) {
                                findNonEmptyLesson = true;
                                currentLessonId = ((Lesson) lessons.get(lessonIndex)).id;
                                preferences.setLastFlashcardType(currentLessonId);
                                currentType = currentLessonId;
                                if (words != null) {
                                    words.clear();
                                } else {
                                    words = new ArrayList<>();
                                }
                                words.addAll(historyDatabase.getWords(currentType));
                                break;
                            }
                        }

                        // Go to first none empty lesson
                        if (findNonEmptyLesson) {
                            // The found lesson's position is looked up again so the header name,
                            // icon and list selection match it; position stays 0 only if no entry
                            // has that id.
                            int position = 0;
                            for (int lessonIndex = 0; lessonIndex < lessons.size(); lessonIndex++) {
                                if (((Lesson) lessons.get(lessonIndex)).id == currentType) {
                                    position = lessonIndex;
                                    break;
                                }
                            }
                            lessonNameView.setText(((Lesson) lessons.get(position)).name);
                            showLessonIcon((Lesson) lessons.get(position));
                            historyListView.setSelection(position);
                            showFlashcard();
                        } else {
                            // No lesson has words, so the no-data card offers its install and
                            // create actions.
                            showNoDataActions();
                        }
                    } else {
                        showFlashcard();
                    }
                } else {
                    // For history or favorites, the fallback to a lesson runs only when that
                    // source has no rows, counted with an empty filter.
                    boolean hasItem = false;
                    if (currentLessonId == -1) {
                        hasItem = historyDatabase.countHistory("", "created_date", "DESC") > 0;
                    } else {
                        hasItem = historyDatabase.countFavorites("", "created_date", "DESC") > 0;
                    }
                    if (!hasItem) {
                        // Go to first none empty lesson
                        boolean findNonEmptyLesson = false;
                        for (int lessonIndex = 2; lessonIndex < lessons.size(); lessonIndex++) {
                            if (historyDatabase.countWords(((Lesson) lessons.get(lessonIndex)).id) > 0) {
                                findNonEmptyLesson = true;
                                currentLessonId = ((Lesson) lessons.get(lessonIndex)).id;
                                preferences.setLastFlashcardType(currentLessonId);
                                currentType = currentLessonId;
                                if (words != null) {
                                    words.clear();
                                } else {
                                    words = new ArrayList<>();
                                }
                                words.addAll(historyDatabase.getWords(currentType));
                                break;
                            }
                        }

                        // Go to first none empty lesson
                        if (findNonEmptyLesson) {
                            int position = 0;
                            for (int lessonIndex = 0; lessonIndex < lessons.size(); lessonIndex++) {
                                if (((Lesson) lessons.get(lessonIndex)).id == currentType) {
                                    position = lessonIndex;
                                    break;
                                }
                            }
                            lessonNameView.setText(((Lesson) lessons.get(position)).name);
                            showLessonIcon((Lesson) lessons.get(position));
                            historyListView.setSelection(position);
                            showFlashcard();
                        } else {
                            showNoDataActions();
                        }

                    } else {
                        showFlashcard();
                    }
                }
            }
        });
        }

        /**
         * Shows the lesson's image from the app files directory when its path is set and the file
         * exists. The history (-1) and favorites (-2) pseudo-lessons have an empty image and get
         * built-in drawables; anything else gets the unavailable placeholder.
         */
        public final void showLessonIcon(Lesson lesson) {
        if (!StringUtils.isEmpty(lesson.image)) {

            File file = new File(getFilesDir()+"/"+lesson.image);
            if (file.exists()) {
                // Clearing first cancels any load still running into the icon, so a slower earlier
                // request cannot replace this one.
                Glide.with(this)
                        .clear(lessonIconView);
                RequestBuilder<Bitmap> request = Glide.with(this).asBitmap();
                request = request.load(Uri.fromFile(file));
                request.into(lessonIconView);
            } else {
                lessonIconView.setImageResource(R.drawable.icn_imageunavailable);
            }
        } else {
            if (lesson.id == -1) {
                Glide.with(this)
                        .clear(lessonIconView);
                RequestBuilder<Bitmap> request = Glide.with(this).asBitmap()
                        .load(R.drawable.history);
                request.into(lessonIconView);

            } else if (lesson.id == -2) {
                Glide.with(this)
                        .clear(lessonIconView);
                RequestBuilder<Bitmap> request = Glide.with(this).asBitmap()
                        .load(R.drawable.favorite);
                request.into(lessonIconView);
            } else {
                lessonIconView.setImageResource(R.drawable.icn_imageunavailable);
            }
        }
    }

    /**
     * Moves forward to the next card not marked remembered, wrapping past the end, and shows it.
     * If the list is empty, or every card including the current one is remembered, it hides the
     * card and shows the reset panel instead.
     */
    public final void showNextFlashcard() {
        int nextFlashcardIndex = -2;
        if (currentType == -1 || currentType == -2) {
            if (flashcards.size() > 0) {
                // Example with 4 cards, currentIndex 1 and remembered flags F,T,T,F: i starts at
                // 2, skips it to 3, stops there and card 3 is shown. With all four remembered, i
                // runs 2, 3, 0 and back to 1, then becomes -1.
                int i = (currentIndex + 1) % flashcards.size();
                int firstIndex = i;
                while (i != currentIndex && flashcards.get(i).remembered) {
                    firstIndex = i;
                    nextFlashcardIndex = firstIndex + 1;
                    i = nextFlashcardIndex % flashcards.size();
                }

                // After a full lap the loop stops on currentIndex. The current card is shown again
                // only when it is not remembered, so a one-card list with an unremembered card
                // stays on that card.
                if (i == currentIndex && flashcards.get(i).remembered) {
                    i = -1;
                }

                nextFlashcardIndex = i;
            }
        } else {
            if (words.size() > 0) {
                int i = (currentIndex + 1) % words.size();

                int firstIndex = i;
                while (i != currentIndex && words.get(i).remembered) {
                    firstIndex = i;
                    nextFlashcardIndex = firstIndex + 1;
                    i = nextFlashcardIndex % words.size();
                }

                if (i == currentIndex && words.get(i).remembered) {
                    i = -1;
                }

                nextFlashcardIndex = i;
            }
        }
        // -2 (empty list) and -1 (all remembered) both end up here and show the reset panel.
        if (nextFlashcardIndex >= 0) {
            currentIndex = nextFlashcardIndex;
            flashcardItemLayout.setVisibility(VISIBLE);
            flashcardResetLayout.setVisibility(GONE);
            showFlashcard();
        } else {
            flashcardItemLayout.setVisibility(GONE);
            flashcardResetLayout.setVisibility(VISIBLE);
            rememberButton.setVisibility(GONE);
        }


    }

    /**
     * Acts only when auto slide is on. Any pending post is removed before posting again, so
     * repeated calls do not stack timers; an interval of 5 posts the task 5000 ms ahead.
     */
    public final void restartAutoPlay() {
        if (preferences.isAutoSlide()) {
            handler.removeCallbacks(autoPlayTask);
            handler.postDelayed(autoPlayTask, ((long) preferences.getFlashcardInterval()) * 1000);
        }
    }

    /**
     * Offers the ways out of an empty state: the install button only when
     * AudioUtils.canInstallSampleData allows it, and the description and manual create button in
     * every case.
     */
    public final void showNoDataActions() {
        installProgressBar.setVisibility(GONE);
        if (AudioUtils.canInstallSampleData(this)) {
            installSampleButton.setVisibility(VISIBLE);
        }
        noDataDescView.setVisibility(VISIBLE);
        manualCreateButton.setVisibility(VISIBLE);
    }

    /**
     * Speaks the current card's text (inputText for history cards, a Word's text otherwise) on the
     * engine for its language at the given rate; the normal button passes 1.0 and the slow button
     * 0.2. A lesson word is copied into a temporary HistoryEntry so that one path handles both
     * sources.
     */
    public final void speak(float speed) {
        String utteranceId;
        int availabilityLanguage;
        Locale language;
        HistoryEntry item;
        TextToSpeech textToSpeech = null;
        if (currentType == -1 || currentType == -2) {
            item = flashcards.get(currentIndex);
        } else {
            item = new HistoryEntry();
            Word wordItem = words.get(currentIndex);
            item.languageId = wordItem.languageId;
            item.inputText = wordItem.text;
            item.translateText = wordItem.definition;
        }
        // The card's language id also serves as the locale's language code for
        // isLanguageAvailable.
        language = new Locale(item.languageId);
        if (item.languageId.contentEquals(getResources().getString(R.string.first_language_id))) {
            textToSpeech = SpeechManager.getFirstLanguageSpeech();
            utteranceId = firstLanguageUtteranceId;
            if (!SpeechManager.isFirstLanguageAvailable()) {
                return;
            }
        } else if (item.languageId.contentEquals(getResources().getString(R.string.second_language_id))) {
            textToSpeech = SpeechManager.getSecondLanguageSpeech();
            utteranceId = secondLanguageUtteranceId;
            if (!SpeechManager.isSecondLanguageAvailable()) {
                return;
            }
        } else {
            // A language id matching neither configured id leaves textToSpeech null, so the next
            // check returns without speaking.
            utteranceId = "";
        }
        if (textToSpeech == null) {
            return;
        }
        availabilityLanguage = textToSpeech.isLanguageAvailable(language);
        // Any result but LANG_MISSING_DATA and LANG_NOT_SUPPORTED lets speech go ahead.
        if (!(availabilityLanguage == TextToSpeech.LANG_MISSING_DATA || availabilityLanguage == TextToSpeech.LANG_NOT_SUPPORTED)) {
            textToSpeech.setSpeechRate(speed);
            // On a muted device a toast is shown instead of speaking.
            if (AudioUtils.isVolumeOff(this)) {
                Toast.makeText(this, getString(R.string.volume_is_off), Toast.LENGTH_SHORT).show();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // QUEUE_FLUSH drops whatever this engine is still speaking or has queued, so quick
                // repeated taps restart the text instead of queuing it.
                textToSpeech.speak(item.inputText, TextToSpeech.QUEUE_FLUSH, null, utteranceId);
            } else {
                // Before API 21, the utterance id is passed in the params map under the
                // "utteranceId" key; that is how the progress listener receives it on those
                // versions.
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("utteranceId", utteranceId);
                textToSpeech.speak(item.inputText, TextToSpeech.QUEUE_FLUSH, hashMap);
            }
        } else {
            Toast.makeText(this, getResources().getString(R.string.language_not_supported), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sets up ads, views and listeners, then picks the card source. It uses the LESSON_ID extra if
     * given, otherwise the last saved choice, and falls back to the first lesson with words when
     * the chosen source is empty. A saved instance state supplies type and index before that
     * choice is checked.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flash_card);

        direction = getIntent().getIntExtra("DIRECTION", 0);
        historyDatabase = new HistoryDatabase(this);
        preferences = new PreferenceStore(this);
        adHelper = new AdHelper(this);

        adView = findViewById(R.id.adView);
        startAppBanner = findViewById(R.id.startappAdView);
        // Only one ad network is shown. With StartApp enabled the AdView is hidden; otherwise the
        // StartApp banner is removed from the layout and the AdView loads.
        if (adHelper.isStartAppEnabled()) {
            // Initialize StartAppAd
            if (adView != null) {
                adView.setVisibility(GONE);
            }

            if (startAppBanner!=null){
                startAppBanner.setBannerListener(new FlashCardBannerListener(this));
            }
        } else {
            // Initialize ad view
            if (adView != null) {
                adView.loadAd(this.adHelper.adRequest);
                adView.setAdListener(new FlashCardAdLayoutListener(this));
            }

            // Remove startAppBanner
            if (startAppBanner != null) {
                startAppBanner.setVisibility(GONE);
                // contentLayout is looked up here as well because this branch runs before the main
                // view lookups below.
                contentLayout = findViewById(R.id.ll_content_view);
                contentLayout.removeView(startAppBanner);
            }
        }

        RequestOptions config = new RequestOptions().fitCenter();
        imageOptions = config.dontAnimate();
        wordImageView = findViewById(R.id.word_image);
        wordTextView = findViewById(R.id.word);
        wordMeaningView = findViewById(R.id.word_meaning);
        lessonIconView = findViewById(R.id.img_lesson_icon);
        searchView = findViewById(R.id.sv_search);
        normalSpeakView = findViewById(R.id.iv_normal_speak);
        slowSpeakView = findViewById(R.id.iv_slow_speak);
        flashcardDetailLayout = findViewById(R.id.ll_flashcard_detail);
        pronunciationView = findViewById(R.id.word_pronunciation);
        historyTypeSpinner = findViewById(R.id.history_type_spinner);
        lessonNameView = findViewById(R.id.tv_lesson_name);
        contentLayout = findViewById(R.id.ll_content_view);
        historyListView = findViewById(R.id.lv_histories);
        backIcon = findViewById(R.id.img_back);
        autoPlaySwitch = findViewById(R.id.icon_switch);
        settingsIcon = findViewById(R.id.img_settings);
        homeIcon = findViewById(R.id.img_home);
        noDataCard = findViewById(R.id.cv_no_data);
        installSampleButton = findViewById(R.id.btn_install_sample_packages);
        manualCreateButton = findViewById(R.id.btn_manual_create_flashcard);
        installProgressBar = findViewById(R.id.pb_installing);
        rememberButton = findViewById(R.id.btn_remember_it);
        flashcardItemLayout = findViewById(R.id.ll_flashcard_item);
        flashcardResetLayout = findViewById(R.id.ll_flashcard_reset);
        resetButton = findViewById(R.id.btn_reset_flashcard);
        noDataDescView = findViewById(R.id.txt_no_data_desc);

        // Hidden until showNoDataActions or onStart decides an install can be offered.
        if (installSampleButton != null) {
            installSampleButton.setVisibility(GONE);
        }
        // Clears every remembered flag in the active list, starts again from the first card and
        // restarts the auto-play timer.
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentType == -1 || currentType == -2) {
                    for (HistoryEntry entry : flashcards) {
                        entry.remembered = false;
                    }
                } else {
                    for (Word word : words) {
                        word.remembered = false;
                    }
                }
                currentIndex = 0;
                rememberButton.setVisibility(VISIBLE);
                flashcardResetLayout.setVisibility(GONE);
                flashcardItemLayout.setVisibility(VISIBLE);

                showFlashcard();
                restartAutoPlay();
            }
        });
        // Marks the shown card remembered, checking the index against the list size first, and
        // moves on. showNextFlashcard shows the reset panel once every card is remembered.
        rememberButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentType == -1 || currentType == -2) {
                    if (currentIndex < flashcards.size()) {
                        flashcards.get(currentIndex).remembered = true;
                    }
                } else {
                    if (currentIndex < words.size()) {
                        words.get(currentIndex).remembered = true;
                    }
                }
                showNextFlashcard();
            }
        });
        manualCreateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FlashCardActivity.this, AddLessonActivity.class);
                // The extra is passed on as is. CLEAR_TOP closes activities above an existing
                // instance of the target in the task instead of stacking another one.
                intent.putExtra("BUSINESS_DIRECTION", 4);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        // The buttons are hidden and the progress bar shown before the install starts off the UI
        // thread; installSampleData hides the bar when it finishes.
        installSampleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                installSampleButton.setVisibility(GONE);
                manualCreateButton.setVisibility(View.GONE);
                installProgressBar.setVisibility(VISIBLE);
                executor.execute(new Runnable() {
                    public void run() {
                        installSampleData();
                    }
                });
            }
        });
        homeIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(FlashCardActivity.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        // The listeners and callbacks are registered on the shared SpeechManager. onStop clears
        // the listeners again, so speech events after stop do not touch this activity's views;
        // onStart sets them again.
        SpeechManager.instance.init(getApplicationContext(), normalSpeechListener, slowSpeechListener, normalButtonsCallback, slowButtonsCallback);

        // The task and handler must exist before the auto-play switch listener, onResume and
        // restartAutoPlay use them.
        autoPlayTask = new FlashCardAutoPlayTask(this);
        handler = new Handler();

        Intent intent = getIntent();
        // 0 means no lesson was passed, so the last saved choice is used. A saved lesson id whose
        // lesson is no longer in the database leaves currentLessonId at -1, the history.
        int lessonId = intent.getIntExtra("LESSON_ID", 0);
        if (lessonId == 0) {
            lessonId = preferences.getLastFlashcardType();
            if (lessonId != -1 && lessonId != -2) {
                Lesson lessonInfo = historyDatabase.getLesson(lessonId);
                if (lessonInfo != null) {
                    currentLessonId = preferences.getLastFlashcardType();
                }
            } else {
                currentLessonId = preferences.getLastFlashcardType();
            }
        } else {
            currentLessonId = lessonId;
        }

        currentIndex = 0;
        // History and favorites appear in the drop-down as lessons with ids -1 and -2, named from
        // R.array.history_type_arrays. They hold positions 0 and 1 until a search rebuilds the
        // list.
        historyItem = new Lesson();
        historyItem.id = -1;
        historyItem.name = getResources().getStringArray(R.array.history_type_arrays)[0];
        historyItem.image = "";
        favoritesItem = new Lesson();
        favoritesItem.id = -2;
        favoritesItem.name = getResources().getStringArray(R.array.history_type_arrays)[1];
        favoritesItem.image = "";
        lessons.add(historyItem);
        lessons.add(favoritesItem);

        matchedLessonCount = 2;
        // Get lessons list
        ArrayList<Lesson> lessonList = historyDatabase.getLessons("", 0, 15);
        lessons.addAll(lessonList);

        // After recreation, the saved type and index override the intent, and the matching list is
        // loaded so the restored index points into it.
        if (savedInstanceState != null) {
            currentIndex = savedInstanceState.getInt("CURRENT_INDEX", 0);
            currentType = savedInstanceState.getInt("CURRENT_TYPE", -1);
            currentLessonId = currentType;
            if (currentType == -1 || currentType == -2) {
                flashcards.clear();
                if (currentType == -1) {
                    flashcards.addAll(historyDatabase.getHistories(1));
                } else {
                    flashcards.addAll(historyDatabase.getHistories(2));
                }
            } else {
                words.clear();
                words.addAll(historyDatabase.getWords(currentType));
            }
        }

        // Handle lesson data
        String[] historyTypeArrays = new String[lessons.size()];
        for (int i = 0; i < lessons.size(); i++) {
            historyTypeArrays[i] = ((Lesson)lessons.get(i)).name;
            ((Lesson)lessons.get(i)).id.intValue();
        }

        // If the chosen source has no cards, the first lesson from index 2 on that has words is
        // taken and stored as the last choice. If no lesson has words, the chosen source is kept
        // and shows empty.
        boolean hasItem = false;
        if ((currentLessonId == -1 || currentLessonId == -2)) {
            if (currentLessonId == -1) {
                hasItem = historyDatabase.countHistory("", "created_date", "DESC") > 0;
            } else {
                hasItem = historyDatabase.countFavorites("", "created_date", "DESC") > 0;
            }
        } else {
            hasItem = historyDatabase.countWords(currentLessonId) > 0;
        }
        if (!hasItem) {
            for (int i = 2; i < lessons.size(); i++) {
                if (historyDatabase.countWords(((Lesson)lessons.get(i)).id) > 0) {
                    hasItem = true;
                    currentLessonId = ((Lesson)lessons.get(i)).id;
                    preferences.setLastFlashcardType(currentLessonId);
                    break;
                }
            }
        }

        // Loads the chosen source into its list, sets the header name (and icon for a lesson) and
        // draws the card at currentIndex.
        if (currentLessonId == -1 || currentLessonId == -2) {
            currentType = currentLessonId;
            if (currentLessonId == -1) {
                flashcards.clear();
                flashcards.addAll(historyDatabase.getHistories(1));
                lessonNameView.setText(getResources().getStringArray(R.array.history_type_arrays)[0]);
            } else {
                flashcards.clear();
                flashcards.addAll(historyDatabase.getHistories(2));
                lessonNameView.setText(getResources().getStringArray(R.array.history_type_arrays)[1]);
            }
            showFlashcard();
        } else {
            words.clear();
            words.addAll(historyDatabase.getWords(currentLessonId));
            currentType = currentLessonId;
            lessonNameView.setText(historyDatabase.getLesson(currentType).name);
            showLessonIcon(historyDatabase.getLesson(currentLessonId));
            showFlashcard();
        }

        // The slow button speaks at 0.2 times the normal rate and the normal button at 1.0; both
        // play a click sound first.
        slowSpeakView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                AudioUtils.playClickSound(FlashCardActivity.this, slowSpeakView);
                speak(0.2f);

            }
        });
        normalSpeakView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                AudioUtils.playClickSound(FlashCardActivity.this, normalSpeakView);
                speak(1.0f);

            }
        });

        // Acts only when the new state differs from the stored preference, so onResume setting the
        // switch to the stored value does not post a second task. Turning it off removes the
        // pending post and returns before storing true.
        autoPlaySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked != preferences.isAutoSlide()) {
                    if (!isChecked) {
                        handler.removeCallbacks(autoPlayTask);
                        preferences.setAutoSlide(false);
                        return;
                    }
                    handler.postDelayed(autoPlayTask, ((long) preferences.getFlashcardInterval()) * 1000);
                    preferences.setAutoSlide(true);
                }
            }
        });
        // SwipeTouchListener calls showPrevious or showNext depending on the gesture. Here
        // showPrevious goes to the next unremembered card, and showNext walks backward.
        flashcardDetailLayout.setOnTouchListener(new SwipeTouchListener(this) {
            @Override
            public void showPrevious() {
                showNextFlashcard();
            }

            @Override
            public void showNext() {
                // Walks backward from currentIndex, wrapping from 0 to the last card and skipping
                // remembered cards. Example with 3 cards and currentIndex 0: i starts at 2; if
                // card 2 is remembered it moves to 1, and if that is remembered too it reaches 0.
                // It becomes -1 when card 0 is also remembered.
                int nextFlashcardIndex = -1;
                if (currentType == -1 || currentType == -2) {
                    if (flashcards.size() > 0) {
                        int i = currentIndex > 0 ? currentIndex : flashcards.size();
                        i--;
                        int firstIndex = i;
                        while (i != currentIndex && flashcards.get(i).remembered) {
                            firstIndex = i;
                            i = firstIndex > 0 ? firstIndex : flashcards.size();
                            i--;
                        }
                        if (i == currentIndex && flashcards.get(i).remembered) {
                            i = nextFlashcardIndex;
                        }
                        nextFlashcardIndex = i;
                    }
                } else if (words.size() > 0) {
                    int i = currentIndex > 0 ? currentIndex : words.size();
                    i--;
                    int firstIndex = i;
                    while (i != currentIndex && words.get(i).remembered) {
                        firstIndex = i;
                        i = firstIndex > 0 ? firstIndex : words.size();
                        i--;
                    }
                    if (i == currentIndex && words.get(i).remembered) {
                        i = nextFlashcardIndex;
                    }
                    nextFlashcardIndex = i;
                }
                if (nextFlashcardIndex >= 0) {
                    currentIndex = nextFlashcardIndex;
                    flashcardItemLayout.setVisibility(VISIBLE);
                    flashcardResetLayout.setVisibility(GONE);
                    showFlashcard();
                } else {
                    flashcardItemLayout.setVisibility(GONE);
                    flashcardResetLayout.setVisibility(VISIBLE);
                    rememberButton.setVisibility(GONE);
                }
            }

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                hideLessonList(view);
                return super.onTouch(view, motionEvent);
            }
        });

        lessonAdapter = new LessonListAdapter(this, lessons);
        historyListView.setAdapter(lessonAdapter);
        historyTypeSpinner.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                showLessonList(FlashCardActivity.this);
            }
        });
        // Stores the choice, then reloads the card list and resets the index only when a different
        // source is picked, so picking the current one keeps the shown card and its remembered
        // flags. An empty source hides the card layout instead of drawing it.
        historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                preferences.setLastFlashcardType(((Lesson) lessons.get(position)).id);
                if (!(((Lesson)lessons.get(position)).id == -1 || ((Lesson)lessons.get(position)).id == -2)) {
                    if (currentType != ((Lesson)lessons.get(position)).id) {
                        words.clear();
                        words.addAll(historyDatabase.getWords(((Lesson)lessons.get(position)).id));
                        currentIndex = 0;
                    }
                } else if (((Lesson)lessons.get(position)).id == -1) {
                    if (currentType != ((Lesson)lessons.get(position)).id) {
                        flashcards.clear();
                        flashcards.addAll(historyDatabase.getHistories(1));
                        currentIndex = 0;
                    }
                } else if (((Lesson)lessons.get(position)).id == -2 && currentType != ((Lesson)lessons.get(position)).id) {
                    flashcards.clear();
                    flashcards.addAll(historyDatabase.getHistories(2));
                    currentIndex = 0;
                }

                currentType = ((Lesson)lessons.get(position)).id;
                if (!(((Lesson)lessons.get(position)).id == -1 || ((Lesson)lessons.get(position)).id == -2)) {
                    if (words.size() > 0) {
                        showFlashcard();
                    } else {
                        flashcardDetailLayout.setVisibility(GONE);
                    }
                } else if (flashcards.size() > 0) {
                    showFlashcard();
                } else {
                    flashcardDetailLayout.setVisibility(GONE);
                }
                lessonNameView.setText(((Lesson)lessons.get(position)).name);
                showLessonIcon((Lesson)lessons.get(position));
                hideLessonList(searchView);
                restartAutoPlay();
            }
        });
        new ProgressBar(this).getIndeterminateDrawable().setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);
        lessons.size();
        historyListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // no-op
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    historyDatabase.countLessons(searchQuery);
                }
            }
        });
        // Both callbacks rebuild lessons in place. With an empty query both pseudo-entries come
        // first; otherwise each is kept only when its name contains the query, ignoring case, and
        // the database lessons for the query follow. For example, if the history entry were named
        // "History", the query "his" keeps it and matchedLessonCount becomes 1.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            public boolean onQueryTextSubmit(String query) {
                searchQuery = query;
                lessons.clear();
                matchedLessonCount = 0;
                if ("".equals(query)) {
                    lessons.add(historyItem);
                    matchedLessonCount += 1;
                    lessons.add(favoritesItem);
                    matchedLessonCount += 1;
                } else {
                    if (historyItem.name.toUpperCase().contains(query.toUpperCase())) {
                        lessons.add(historyItem);
                        matchedLessonCount += 1;
                    }
                    if (favoritesItem.name.toUpperCase().contains(query.toUpperCase())) {
                        lessons.add(favoritesItem);
                        matchedLessonCount += 1;
                    }
                }
                lessons.addAll(historyDatabase.getLessons(query, 0, 15));
                lessonAdapter.notifyDataSetChanged();
                // Returning false leaves the search view's default submit handling in place.
                return false;
            }

            public boolean onQueryTextChange(String newText) {
                searchQuery = newText;
                lessons.clear();
                matchedLessonCount = 0;
                if ("".equals(newText)) {
                    lessons.add(historyItem);
                    matchedLessonCount += 1;
                    lessons.add(favoritesItem);
                    matchedLessonCount += 1;
                } else {
                    if (historyItem.name.toUpperCase().contains(newText.toUpperCase())) {
                        lessons.add(historyItem);
                        matchedLessonCount += 1;
                    }
                    if (favoritesItem.name.toUpperCase().contains(newText.toUpperCase())) {
                        lessons.add(favoritesItem);
                        matchedLessonCount += 1;
                    }
                }
                lessons.addAll(historyDatabase.getLessons(newText, 0, 15));
                lessonAdapter.notifyDataSetChanged();
                return false;
            }
        });
        // Opening the search shows the lesson list and stops the auto-play timer; closing it hides
        // the list and restarts the timer.
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showLessonList(FlashCardActivity.this);
                if (handler != null) {
                    handler.removeCallbacks(autoPlayTask);
                }
            }
        });
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            public boolean onClose() {
                hideLessonList(searchView);
                restartAutoPlay();
                return false;
            }
        });
        flashcardDetailLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                hideLessonList(view);
            }
        });
        // An interstitial is requested first. History, favorites, a start without DIRECTION, or no
        // lessons installed on this screen go back normally; otherwise the current lesson's detail
        // screen opens with DIRECTION 2.
        backIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                adHelper.showInterstitialAd();
                if ((currentType == -1 || currentType == -2) || direction == 0 || !hasLessons) {
                    onBackPressed();
                } else {
                    Intent intent = new Intent(FlashCardActivity.this, LessonDetailActivity.class);
                    intent.putExtra("LESSON_ID", currentType);
                    intent.putExtra("DIRECTION", 2);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        });
        settingsIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(FlashCardActivity.this, SettingActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Closes the database, detaches and removes both ad views, and releases the ad helper before
     * the superclass call.
     */
    @Override
    public void onDestroy() {
        if (historyDatabase != null) {
            historyDatabase.close();
        }

        if (adView != null) {
            // Remove event
            adView.setAdListener(null);

            // Remove adView from screen
            if (contentLayout != null) {
                contentLayout.removeView(adView);
            }
            adView.destroy();
        }

        if (startAppBanner!=null){
            // Remove event
            startAppBanner.setBannerListener(null);
            // Remove startAppBanner from screen
            if (contentLayout != null) {
                contentLayout.removeView(startAppBanner);
            }

        }
        adHelper.destroy();
        // A running install still finishes; the pool's threads end after it.
        executor.shutdown();
        super.onDestroy();
    }

    /**
     * Stops speech, the auto-play timer and the AdView while the screen is not in front, and
     * closes the lesson list so it is not open on return; onResume restarts the timer.
     */
    @Override
    public void onPause() {
        if (SpeechManager.firstSpeech != null && SpeechManager.firstSpeech.isSpeaking()) {
            SpeechManager.firstSpeech.stop();
        }
        if (SpeechManager.secondSpeech != null && SpeechManager.secondSpeech.isSpeaking()) {
            SpeechManager.secondSpeech.stop();
        }
        if (handler != null) {
            handler.removeCallbacks(autoPlayTask);
        }

        // Pause ad
        if (adView != null) {
            adView.pause();
        }

        hideLessonList(searchView);
        super.onPause();
    }

    /**
     * Runs after onStart and re-applies the index and type that onCreate already read from the
     * same bundle.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        currentIndex = savedInstanceState.getInt("CURRENT_INDEX", 0);
        currentType = savedInstanceState.getInt("CURRENT_TYPE", -1);
    }

    /**
     * setChecked matches the switch to the stored preference without posting, because the switch
     * listener ignores equal states. restartAutoPlay then posts a single timer if auto slide is
     * on.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (preferences.isAutoSlide()) {
            autoPlaySwitch.setChecked(true);
        } else {
            autoPlaySwitch.setChecked(false);
        }
        restartAutoPlay();

        // Resume ad
        if (adView != null) {
            adView.resume();
        }
    }

    /**
     * Only index and type are saved; onCreate loads the matching list again from the database.
     */
    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putInt("CURRENT_INDEX", currentIndex);
        bundle.putInt("CURRENT_TYPE", currentType);
    }

    /**
     * Re-registers the speech listeners, then decides on the empty state. While the
     * INSTALL_SAMPLE_DATA preference is false, the sample install runs on the executor with only
     * the progress bar shown. Otherwise, lesson and history counts decide whether the no-data card
     * and its actions appear.
     */
    @Override
    public void onStart() {
        super.onStart();
        // The listeners that onStop detached are set again, and the speak buttons enabled that an
        // utterance stopped there left disabled.
        SpeechManager.instance.init(getApplicationContext(), normalSpeechListener, slowSpeechListener, normalButtonsCallback, slowButtonsCallback);
        normalSpeakView.setEnabled(true);
        slowSpeakView.setEnabled(true);

        if (!preferences.preferences.getBoolean("INSTALL_SAMPLE_DATA", false)) {
            flashcardDetailLayout.setVisibility(View.GONE);
            noDataCard.setVisibility(View.VISIBLE);
            noDataDescView.setVisibility(GONE);
            installSampleButton.setVisibility(GONE);
            manualCreateButton.setVisibility(View.GONE);
            installProgressBar.setVisibility(VISIBLE);
            executor.execute(new Runnable() {
                public void run() {
                    installSampleData();
                }
            });
        } else {
            int lessonCount = historyDatabase.countLessons("");
            boolean hasLessonData = lessonCount > 0;
            int recordCount = 0;
            // History rows count as data too, so translations alone keep the no-data card hidden.
            Cursor cursor = historyDatabase.getReadableDatabase().rawQuery("SELECT COUNT(*) AS countResult FROM history", null);
            if (cursor != null) {
                // A new cursor sits before the first row, so moveToFirst is needed before reading
                // the single COUNT(*) value.
                cursor.moveToFirst();
                // Get size
                recordCount = cursor.getInt(cursor.getColumnIndex("countResult"));
                cursor.close();
            }
            if (recordCount > 0) {
                hasLessonData = true;
            }
            if (!hasLessonData) {
                flashcardDetailLayout.setVisibility(GONE);
                noDataCard.setVisibility(View.VISIBLE);
                installProgressBar.setVisibility(GONE);
                if (AudioUtils.canInstallSampleData(this)) {
                    installSampleButton.setVisibility(View.VISIBLE);
                }
                manualCreateButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Cancels the pending image search and stops any speech while the screen is hidden; onStart
     * registers the listeners again.
     */
    @Override
    public void onStop() {
        if (imageSearchTask != null) {
            imageSearchTask.cancel(true);
        }
        if (SpeechManager.firstSpeech != null) {
            if (SpeechManager.firstSpeech.isSpeaking()) {
                SpeechManager.firstSpeech.stop();
            }
            SpeechManager.firstSpeech.setOnUtteranceProgressListener(null);
        }

        if (SpeechManager.secondSpeech != null) {
            if (SpeechManager.secondSpeech.isSpeaking()) {
                SpeechManager.secondSpeech.stop();
            }
            SpeechManager.secondSpeech.setOnUtteranceProgressListener(null);
        }
        super.onStop();
    }


    /**
     * Finds a picture for a card without a stored image. doInBackground fetches the search page
     * for the word and takes an image URL from it. onPostExecute, on the UI thread, hands the
     * result to LoadWordImageRunnable when a URL was found. The activity is read through a weak
     * reference and checked for null, cancellation and destruction at both steps.
     */
    public final class ImageSearchTask extends AsyncTask<String, Void, Void> {
        public int lessonId;
        public String imageUrl = "";
        public String wordId = "";
        public WeakReference<FlashCardActivity> activityWeakReference;

        public ImageSearchTask(FlashCardActivity flashCardActivity) {
            activityWeakReference = new WeakReference<>(flashCardActivity);
        }

        @Override
        public Void doInBackground(String... params) {
            String word = params[0];
            wordId = params[1];
            String firstLanguageId = params[2];
            // Integer.parseInt throws NumberFormatException for a non-numeric fourth argument; the
            // callers pass a lesson id, -1 or -2.
            lessonId = Integer.parseInt(params[3]);
            FlashCardActivity flashCardActivity = activityWeakReference.get();
            if (!(flashCardActivity == null || isCancelled())) {

                if (flashCardActivity.isDestroyed()) return null;
                String searchURL = flashCardActivity.getString(R.string.image_search_url);
                try {
                    // The {1} placeholder in the search URL resource is replaced by the language
                    // id, and the URL-encoded word is appended. UTF-8 is a charset every Java
                    // platform supports, so the catch does not run in practice.
                    imageUrl = HttpUtils.fetchPage(searchURL.replace("{1}", firstLanguageId) + URLEncoder.encode(word, "UTF-8"));
                    imageUrl = HttpUtils.findImageUrl(imageUrl);
                } catch (UnsupportedEncodingException ex) {
                    // ignore
                }
            }
            return null;
        }

        @Override
        public void onPreExecute() {

        }

        @Override
        public void onPostExecute(Void result) {
            // imageUrl stays empty when the search was skipped or found nothing, and then nothing
            // is loaded.
            if (!"".contentEquals(imageUrl)) {
                FlashCardActivity activity = activityWeakReference.get();
                if (!(activity == null || isCancelled())) {
                    if (activity.isDestroyed()) return;
                    try {
                        Glide.with(activity).clear(activity.wordImageView);
                        FlashCardActivity.this.runOnUiThread(new LoadWordImageRunnable(this, activity));
                    } catch(Exception ex) {
                        // ignore
                    }
                }
            }
        }
    }
}
