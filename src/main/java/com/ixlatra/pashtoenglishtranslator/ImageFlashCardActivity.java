package com.ixlatra.pashtoenglishtranslator;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdView;
import com.ixlatra.pashtoenglishtranslator.model.Lesson;
import com.ixlatra.pashtoenglishtranslator.model.Word;
import com.startapp.sdk.ads.banner.Banner;

import network.HttpUtils;
import utils.AdHelper;
import utils.AudioUtils;
import utils.SpeechManager;
import util.StringUtils;
import database.HistoryDatabase;
import callback.ClickableCallback;
import app.adapter.LessonListAdapter;
import app.callbacks.ImageFlashCardLessonPageLoader;
import app.callbacks.PreferenceStore;
import app.callbacks.SwipeTouchListener;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class ImageFlashCardActivity  extends TTMABaseActivity {
    public HistoryDatabase dbHelper;

    public CustomBackIcon backIcon;
    public ImageView settingsIcon;
    public ImageView homeIcon;
    public AdView adView;
    public RequestOptions imageOptions;

    //start.io ad
    public Banner startAppBanner;

    //content layout
    public LinearLayout contentLayout;

    public ImageView wordImage;
    public TextView wordText;
    public Switch autoPlaySwitch;
    public TextView meaningText;
    public TextView pronunciationText;
    public ImageView normalSpeakButton;
    public ImageView slowSpeakButton;
    public LinearLayout detailLayout;

    public int currentIndex = 0;
    public ArrayList<Word> words;

    public LinearLayout lessonTypeSpinner;
    public ImageView arrowIcon;
    public TextView lessonNameText;
    public EditText lessonNameEdit;

    public ListView lessonList;
    public ArrayList lessons;
    public LessonListAdapter lessonAdapter;
    public int currentLessonIndex;

    public ProgressBar loadingBar;

    public Lesson currentLesson;

    public Handler handler;
    public Runnable autoPlayRunnable = null;

    private HashMap<String, String> params =new HashMap<>();
    public PreferenceStore settings;


    public UtteranceProgressListener firstNormalSpeechListener;
    public UtteranceProgressListener secondNormalSpeechListener;

    public ClickableCallback enableSpeakButtonsCallback;
    public ClickableCallback enableSpeakButtonsCallbackSecond;

    public String firstUtteranceId = "6869";
    public String secondUtteranceId = "6870";

    public ImageSearchTask imageTask;

    public boolean ttsInitialized = false;

    public boolean isLoadingMore = false;
    public int pageNumber = 0;
    public AdHelper adManager = null;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_flash_card);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        this.dbHelper = new HistoryDatabase(getApplicationContext());
        this.settings = new PreferenceStore(this);
        this.adManager = new AdHelper(this);
        this.configureAds();
        // The helpers are built before the views exist, and the auto-play runnable is created
        // before the handler; the runnable only reads the handler when it runs, so this order is
        // fine as long as nothing posts it before the handler is assigned.
        this.imageOptions = new RequestOptions().fitCenter().dontAnimate();
        this.setupAutoPlayRunnable();
        this.handler = new Handler();
        this.initializeViews();
        //setup tts
        this.setupTTS();
        // setupVariables must run before configureLessonList, because configureLessonList calls
        // showCurrentWord, which reads words and currentIndex.
        this.setupVariables(savedInstanceState);
        this.setupAutoplaySetting();
        this.configureLessonList();
        this.setupLessonListeners();
        this.setupSpeakButtons();
        this.setupSwipeGestures();

    }


    private void configureAds(){
        adView = findViewById(R.id.adView);
        startAppBanner = findViewById(R.id.startappAdView);
        //get content layout
        contentLayout = findViewById(R.id.ll_content_view);
        //choose which banner is shown
        if (adManager.isStartAppEnabled()) {
            if (adView != null) {
                adView.setVisibility(View.GONE);
                if (contentLayout != null){
                    contentLayout.removeView(adView);
                }
            }
            if (startAppBanner != null){
                startAppBanner.setVisibility(View.VISIBLE);
            }
        } else {
            if (this.adView != null) {
                this.adView.loadAd(this.adManager.adRequest);
                this.adView.setVisibility(View.VISIBLE);
            }
            if (startAppBanner != null) {
                startAppBanner.setVisibility(View.GONE);
                if (contentLayout != null) {
                    contentLayout.removeView(startAppBanner);
                }
            }
        }
    }


    private void setupAutoPlayRunnable(){
        autoPlayRunnable = new Runnable() {
            @Override
            public void run() {
                // Check if speech is currently active
                int intervalSeconds = settings.getFlashcardInterval();
                boolean isSpeaking = false;
                // Both speakers live in static SpeechManager fields, and the same class lock is
                // used in onPause and onStop, so these checks do not interleave with the stop and
                // listener-detach calls there.
                synchronized (SpeechManager.class) {
                    if (SpeechManager.firstSpeech != null && SpeechManager.firstSpeech.isSpeaking()) {
                        isSpeaking = true;
                    }
                    if (SpeechManager.secondSpeech != null && SpeechManager.secondSpeech.isSpeaking()) {
                        isSpeaking = true;
                    }

                }
                // While either speaker is still talking the card is not advanced, so a long word
                // is not cut off; the next check simply happens one interval later.
                if (!isSpeaking) {
                    showNextWord(ImageFlashCardActivity.this);
                }
                // Re-posts itself every interval whether or not a word was shown, so the loop runs
                // until removeCallbacks; the interval is read from settings on each tick, so a
                // changed interval (for example 5 seconds, giving a 5000 ms delay) takes effect on
                // the next tick without a restart.
                handler.postDelayed(this, intervalSeconds *1000L);
            }
        };
    }

    private void initializeViews(){
        wordImage = findViewById(R.id.word_image);
        wordText = findViewById(R.id.word);
        meaningText = findViewById(R.id.word_meaning);
        normalSpeakButton = findViewById(R.id.iv_normal_speak);
        slowSpeakButton = findViewById(R.id.iv_slow_speak);
        detailLayout = findViewById(R.id.ll_flashcard_detail);
        pronunciationText = findViewById(R.id.word_pronunciation);
        //lesson List positioning
        lessonTypeSpinner = findViewById(R.id.lesson_type_spinner);
        arrowIcon = findViewById(R.id.img_arrow_spinner);
        lessonNameText = findViewById(R.id.tv_lesson_name);
        lessonNameEdit = findViewById(R.id.edt_lesson_name);
        lessonList = findViewById(R.id.lv_lessons);
        backIcon = findViewById(R.id.img_back);
        settingsIcon = findViewById(R.id.img_settings);
        homeIcon = findViewById(R.id.img_home);
    }

    private void setupVariables(Bundle savedInstanceState){
        int lessonId = this.getIntent().getIntExtra("LESSON_ID", 0);
        //default currentIndex
        this.currentIndex = 0;
        //if there is a saved instance, set the current word index to that
        if(savedInstanceState != null){
            // The restored index is not checked against the new word list, so a list that shrank
            // between runs could leave it out of range for showCurrentWord.
            this.currentIndex = savedInstanceState.getInt("CURRENT_INDEX", 0);
            // The index belongs to the lesson shown when the state was saved, which may have been
            // picked from the list; that lesson is loaded again, and configureLessonList selects it
            // through the intent.
            lessonId = savedInstanceState.getInt("LESSON_ID", lessonId);
            getIntent().putExtra("LESSON_ID", lessonId);
        }
        //get the words
        words = this.dbHelper.getWords(lessonId);
        String selectedWord = getIntent().getStringExtra("WORD");
        //set the current index to be that of the selected Word
        for(int i = 0; i < words.size(); i++){
            // A WORD extra picks the card on a fresh start only, so a card the user moved to is
            // kept over recreation; if no word matches, the index stays 0.
            if(savedInstanceState == null && selectedWord != null && words.get(i).text.contentEquals(selectedWord)){
                currentIndex = i;
                break;
            }
        }
        //switch to make auto play setting
        autoPlaySwitch = findViewById(R.id.icon_switch);
    }

    private void setupTTS(){
        setupSpeechListeners();
        synchronized (SpeechManager.class) {
            SpeechManager.instance.init(this.getApplicationContext(), firstNormalSpeechListener, secondNormalSpeechListener, enableSpeakButtonsCallback, enableSpeakButtonsCallbackSecond);
        }
        ttsInitialized = true;
    }

    private void configureLessonList() {
        lessons = dbHelper.getLessons("", 0, 15);
        String[] filenames = new String[lessons.size()];
        //pick the lesson whose Id is equal to the incoming lesson Id
        for (int i = 0; i < lessons.size(); i++) {
            filenames[i] = ((Lesson) lessons.get(i)).name;
            // When several lessons share the incoming id, the last one wins; if none match,
            // currentLesson stays null and the lesson name is left untouched.
            if (((Lesson) lessons.get(i)).id.intValue() == this.getIntent().getIntExtra("LESSON_ID", 0)) {
                currentLessonIndex = i;
                currentLesson = (Lesson) lessons.get(currentLessonIndex);
            }
        }
        if(currentLesson != null){
            lessonNameText.setText(currentLesson.name);
        }
        showCurrentWord();

        lessonAdapter = new LessonListAdapter(this, lessons);
        lessonList.setAdapter(lessonAdapter);
        lessonTypeSpinner.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                if(lessons.size() != 0){
                    arrowIcon.setImageResource(R.drawable.ic_baseline_arrow_drop_up_white_72);
                    lessonNameText.setVisibility(View.GONE);
                    lessonNameEdit.setVisibility(View.VISIBLE);
                    lessonNameEdit.setFocusable(true);
                    lessonNameEdit.setFocusableInTouchMode(true);
                    lessonNameEdit.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                    lessonList.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void setupLessonListeners() {
        lessonList.setSelection(currentLessonIndex);
        lessonList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            //if it is different lesson, words for that lesson is fetched.
            //In case of same lesson been clicked, no action is performed
            public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                currentLessonIndex = position;
                // Words are reloaded and the index reset when a different lesson is chosen, or when
                // no lesson was matched at start-up (currentLesson still null).
                if (words == null || currentLesson == null || currentLesson.id.intValue() != ((Lesson) lessons.get(currentLessonIndex)).id.intValue()) {
                    words = dbHelper.getWords(((Lesson) lessons.get(currentLessonIndex)).id);
                    currentIndex = 0;
                }
                currentLesson = (Lesson) lessons.get(currentLessonIndex);
                if (words.size() > 0) {
                    showCurrentWord();
                }else{
                    detailLayout.setVisibility(View.GONE);
                }
                lessonNameText.setText(((Lesson) lessons.get(currentLessonIndex)).name);
                collapseLessonPicker(ImageFlashCardActivity.this, view);
                lessonNameEdit.setText("");
            }
        });
        loadingBar = new ProgressBar(this);
        loadingBar.getIndeterminateDrawable().setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);
        // start from 1 on next load
        if (lessons.size() > 0) {
            this.pageNumber = 1;
        }
        lessonList.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            //check if scroll position is at last item in listview
            //load the next page of lessons to the list if there are fewer items locally than in the database
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // A page is requested only when the last row is visible, no load is already
                // pending, and the list holds fewer rows than the database count for the current
                // search text. The pending flag is left to ImageFlashCardLessonPageLoader, which clears it once
                // the page is in, so scrolls before then start no second load.
                if (firstVisibleItem + visibleItemCount != totalItemCount || ImageFlashCardActivity.this.isLoadingMore || totalItemCount >= dbHelper.countLessons(lessonNameEdit.getText().toString())) {
                    return;
                } else {
                    ImageFlashCardActivity.this.isLoadingMore = true;
                    ImageFlashCardActivity.this.pageNumber++;
                    lessonList.addFooterView(loadingBar);
                    // The load is posted 100 ms later, after the footer has been added, and is
                    // given the page number as it is at this moment.
                    new Handler().postDelayed(new ImageFlashCardLessonPageLoader(ImageFlashCardActivity.this, pageNumber), 100);
                }
            }
        });
        //update filtered list when user search for a lesson
        lessonNameEdit.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable editable) {
                lessons.clear();
                lessons.addAll(dbHelper.getLessons(editable.toString(), 0, 15));
                lessonAdapter.notifyDataSetChanged();
                // A new search replaces the list with its first 15 matches, so paging restarts at
                // 1 and the next scroll load requests page 2.
                ImageFlashCardActivity.this.pageNumber = 1;
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
    }

    private void setupSpeakButtons(){
        //speak the word slowly
        slowSpeakButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AudioUtils.playClickSound(ImageFlashCardActivity.this, slowSpeakButton);
                // A rate of 0.2 is one fifth of the normal speech rate of 1.0.
                speakWord(ImageFlashCardActivity.this, 0.2f);
            }
        });
        //speak the word at normal rate
        normalSpeakButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AudioUtils.playClickSound(ImageFlashCardActivity.this, normalSpeakButton);
                speakWord(ImageFlashCardActivity.this, 1.0f);
            }
        });
    }

    private void setupSpeechListeners(){
        // Both listeners disable the speak buttons while an utterance plays and enable them again
        // on completion, error or stop. The callbacks arrive off the UI thread, so the button changes
        // are posted to it.
        firstNormalSpeechListener = new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        normalSpeakButton.setEnabled(false);
                        slowSpeakButton.setEnabled(false);
                    }
                });
            }

            @Override
            public void onDone(String utteranceId) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        normalSpeakButton.setEnabled(true);
                        slowSpeakButton.setEnabled(true);
                    }
                });
            }

            @Override
            public void onError(String utteranceId) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        normalSpeakButton.setEnabled(true);
                        slowSpeakButton.setEnabled(true);
                    }
                });
            }

            @Override
            public void onStop(String utteranceId, boolean interrupted) {
                // An utterance cut off by stop() reports neither done nor error, only this.
                onDone(utteranceId);
            }


        };

        secondNormalSpeechListener = new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        normalSpeakButton.setEnabled(false);
                        slowSpeakButton.setEnabled(false);
                    }
                });
            }

            @Override
            public void onDone(String utteranceId) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        normalSpeakButton.setEnabled(true);
                        slowSpeakButton.setEnabled(true);
                    }
                });
            }

            @Override
            public void onError(String utteranceId) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        normalSpeakButton.setEnabled(true);
                        slowSpeakButton.setEnabled(true);
                    }
                });
            }

            @Override
            public void onStop(String utteranceId, boolean interrupted) {
                // An utterance cut off by stop() reports neither done nor error, only this.
                onDone(utteranceId);
            }
        };

        this.enableSpeakButtonsCallback = new ClickableCallback() {
            @Override
            public void onComplete() {
                normalSpeakButton.setClickable(true);
                slowSpeakButton.setClickable(true);
            }
        };

        this.enableSpeakButtonsCallbackSecond = new ClickableCallback() {
            @Override
            public void onComplete() {
                normalSpeakButton.setClickable(true);
                slowSpeakButton.setClickable(true);
            }
        };
    }

    private void setupAutoplaySetting(){
        autoPlaySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                //if the switch is turned off
                if (!isChecked) {
                    handler.removeCallbacks(autoPlayRunnable);
                    settings.setAutoSlide(false);
                    return;
                }
                //turn it on
                handler.postDelayed(autoPlayRunnable, settings.getFlashcardInterval() * 1000L);
                settings.setAutoSlide(true);
            }
        });
    }

    private void setupSwipeGestures(){
        detailLayout.setOnTouchListener(new SwipeTouchListener(this) {

            //handle touch action : collapse the lesson picker, hide keyboard and reset search field text
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the card closes the lesson picker and clears the search text before
                // the swipe detector sees the event.
                collapseLessonPicker(ImageFlashCardActivity.this, v);
                lessonNameEdit.setText("");
                return super.onTouch(v, event);
            }

            //show the previous flash card
            public void showNext() {
                // In this listener showNext moves backwards, wrapping from the first card to the
                // last, while showPrevious moves forwards.
                if (currentIndex > 0) {
                    currentIndex--;
                } else {
                    currentIndex = words.size()-1;
                }
                showCurrentWord();
            }

            //show the next flash card
            public void showPrevious() {
                showNextWord(ImageFlashCardActivity.this);
            }
        });
    }

    /**
     * Shows words[currentIndex], which requires the index to be within the list when the list is
     * not empty; with an empty list it only hides the detail panel. It also rebinds the toolbar
     * click handlers on every call.
     */
    public final void showCurrentWord()
    {
        // A search still running for an earlier card is cancelled and a picture still loading for
        // it is cleared, so neither lands on this card.
        if (imageTask != null) {
            imageTask.cancel(true);
        }
        Glide.with(this).clear(wordImage);
        //clear the pronunciation
        pronunciationText.setText("");
        if(words.size() > 0) {
            detailLayout.setVisibility(View.VISIBLE);
            //load the current word
            Word word = words.get(currentIndex);
            String thisPron = word.pronunciation;
            //display the image
            wordImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // The placeholder is set first, so an image from an earlier word never stays visible
            // while a file loads or a search runs.
            wordImage.setImageResource((R.drawable.icn_imageunavailable));
            if(thisPron == null || "".contentEquals(thisPron)) {
                pronunciationText.setText("");
            }else{
                pronunciationText.setText(("/" + thisPron + "/"));
            }
            //display the meaning
            meaningText.setText(word.definition);
            //check if there is a downloaded image
            if(!StringUtils.isEmpty(word.imagePath)){
                //this is file object
                File internalFile = new File(getFilesDir() + "/" + word.imagePath);
                //check if it exists
                if(internalFile.exists()){
                    //load the image file into the view
                    RequestBuilder<Drawable> request = Glide.with(ImageFlashCardActivity.this).asDrawable();
                    request = request.load(Uri.fromFile(internalFile));
                    request.into(wordImage);
                    wordImage.setScaleType(ImageView.ScaleType.FIT_XY);
                } else {
                    wordImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    wordImage.setImageResource((R.drawable.icn_imageunavailable));
                }
            //no image at all, attempt retrieving from google
            }else{
                wordImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                wordImage.setImageResource((R.drawable.icn_imageunavailable));
                //it will fetch the image and attach to view dynamically in the function onPostExecute
                imageTask = new ImageSearchTask(this);
                // The task receives the word text, the id as a string, and the language id, in the
                // order that doInBackground reads them.
                imageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, word.text, String.valueOf(word.id), word.languageId);
            }
            //show the word itself
            wordText.setText(word.text);
            //speak the word first
            if((SpeechManager.isFirstLanguageAvailable() || SpeechManager.isSecondLanguageAvailable()) && ttsInitialized && settings.isAutoSpeak() && currentIndex <= (words.size() - 1) && currentIndex >= 0){
                Word speakingWord = words.get(currentIndex);
                TextToSpeech speaker = null;
                String id = "";
                //use the first speaker
                if(speakingWord.languageId.contentEquals(getResources().getString(R.string.first_language_id))) {
                    //if first language is not supported by text to speech, do not speak
                    if(SpeechManager.isFirstLanguageAvailable()){
                        speaker = SpeechManager.getFirstLanguageSpeech();
                        id = firstUtteranceId;
                    }
                    //use second speaker
                }else if(speakingWord.languageId.contentEquals(getResources().getString(R.string.second_language_id))){
                    //if second language is not supported by text to speech, do not speak
                    if(SpeechManager.isSecondLanguageAvailable()){
                        speaker = SpeechManager.getSecondLanguageSpeech();
                        id = secondUtteranceId;
                    }
                }
                //make sure there is a speaker
                if(speaker != null) {
                    //for older devices that dont support languages, no action can be done
                    if (speaker.isLanguageAvailable(new Locale(speakingWord.languageId)) == speaker.LANG_MISSING_DATA  || speaker.isLanguageAvailable(new Locale(speakingWord.languageId)) == speaker.LANG_NOT_SUPPORTED){
                        Toast.makeText(this, getResources().getString(R.string.language_not_supported), Toast.LENGTH_LONG).show();
                    } else {
                        speaker.setSpeechRate(1.0f);
                        // When the volume is muted, auto-speak stays silent with no message,
                        // unlike the manual buttons.
                        if (!AudioUtils.isVolumeOff(this)) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                speaker.speak(speakingWord.text, android.speech.tts.TextToSpeech.QUEUE_FLUSH, null, id);
                            } else {
                                // Before Lollipop the utterance id has to go in the params map,
                                // otherwise the progress listener cannot match the utterance.
                                params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, id);
                                speaker.speak(speakingWord.text, TextToSpeech.QUEUE_FLUSH, params);
                            }
                        }
                    }
                }
            }
        }else{
            detailLayout.setVisibility(View.GONE);
        }
        //goto home page
        homeIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                hideKeyboard(lessonNameEdit);
                Intent intent = new Intent(ImageFlashCardActivity.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        //goto previous page
        backIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                adManager.showInterstitialAd();
                hideKeyboard(lessonNameEdit);
                onBackPressed();
            }
        });
        //goto settings page
        settingsIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                hideKeyboard(lessonNameEdit);
                Intent intent = new Intent(ImageFlashCardActivity.this, SettingActivity.class);
                startActivity(intent);
            }
        });

    }

    public final void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


    public static void collapseLessonPicker(final ImageFlashCardActivity activity, View view) {
        activity.lessonNameText.setVisibility(View.VISIBLE);
        activity.lessonNameEdit.setVisibility(View.GONE);
        activity.arrowIcon.setImageResource(R.drawable.ic_baseline_arrow_drop_down_white_72);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        activity.lessonList.setVisibility(View.GONE);
    }

    public static void showNextWord(final ImageFlashCardActivity activity) {
        if(activity.words.size() > 0) {
            // Advances with wrap-around; for example, with 5 words the index goes from 4 to 0.
            // With no words nothing happens.
            activity.currentIndex = (activity.currentIndex + 1) % activity.words.size();
            activity.showCurrentWord();
        }
    }

    /**
     * Assumes a non-empty list and a valid index. A language id that matches neither configured
     * language leaves the speaker null, so nothing is spoken.
     */
    public static void speakWord(final ImageFlashCardActivity activity, float rate){
        //load the current word
        Word word = activity.words.get(activity.currentIndex);
        Locale locale = new Locale(word.languageId);
        TextToSpeech speaker = null;
        String id = "";
        if (word.languageId.contentEquals(activity.getResources().getString(R.string.first_language_id))) {
            speaker = SpeechManager.getFirstLanguageSpeech();
            id = activity.firstUtteranceId;
            // Check if first language TTS is supported
            if(!SpeechManager.isFirstLanguageAvailable()) {
                return;
            }
        } else if(word.languageId.contentEquals(activity.getResources().getString(R.string.second_language_id))){
            speaker = SpeechManager.getSecondLanguageSpeech();
            id = activity.secondUtteranceId;
            // Check if second language TTS is supported
            if(!SpeechManager.isSecondLanguageAvailable()) {
                return;
            }
        }
        //make sure there is a speaker
        if(speaker != null) {
            // Missing voice data and an unsupported language are both reported to the user instead
            // of speaking.
            if (speaker.isLanguageAvailable(locale) == speaker.LANG_MISSING_DATA  || speaker.isLanguageAvailable(locale) == speaker.LANG_NOT_SUPPORTED){
                Toast.makeText(activity, activity.getResources().getString(R.string.language_not_supported), Toast.LENGTH_LONG).show();
            } else {
                speaker.setSpeechRate(rate);
                if (AudioUtils.isVolumeOff(activity)) {
                    // Show message
                    Toast.makeText(activity, activity.getString(R.string.volume_is_off), Toast.LENGTH_SHORT).show();
                }else{
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        speaker.speak(word.text, TextToSpeech.QUEUE_FLUSH, null, id);
                    } else {
                        HashMap<String, String> param = new HashMap<>();
                        param.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, id);
                        speaker.speak(word.text, TextToSpeech.QUEUE_FLUSH, param);
                    }
                }
            }
        }
    }


    public final void onPause() {
        // Stop text-to-speech if it's running
        synchronized (SpeechManager.class) {
            if (SpeechManager.firstSpeech != null && SpeechManager.firstSpeech.isSpeaking()) {
                SpeechManager.firstSpeech.stop();
            }
            if (SpeechManager.secondSpeech != null && SpeechManager.secondSpeech.isSpeaking()) {
                SpeechManager.secondSpeech.stop();
            }
        }

        // Pause AdView
        if (this.adView != null) {
            this.adView.pause();
        }
        super.onPause();
    }

    public final void onResume() {
        super.onResume();

        if (this.settings.isAutoSlide()){
            // Any pending tick is removed first so that posting again never creates two
            // overlapping auto-play loops; onStart does the same.
            handler.removeCallbacks(autoPlayRunnable);
            handler.postDelayed(autoPlayRunnable, this.settings.getFlashcardInterval() * 1000L);
        }

        // Resume AdView
        if (this.adView != null) {
            this.adView.resume();
        }

    }


    public final void onStop() {
        // Remove delayed tasks and cancel any running tasks
        if (handler != null) {
            handler.removeCallbacks(autoPlayRunnable);
        }

        if (imageTask != null) {
            imageTask.cancel(true);
        }
        synchronized (SpeechManager.class) {
            // Stop and clean up text-to-speech safely
            if (SpeechManager.firstSpeech != null) {
                if (SpeechManager.firstSpeech.isSpeaking()) {
                    SpeechManager.firstSpeech.stop();
                }
                // Detaching the listeners stops callbacks on the shared static speakers from
                // reaching this activity's views after it stops; onStart sets them again.
                SpeechManager.firstSpeech.setOnUtteranceProgressListener(null); // Detach the listener
            }
            if (SpeechManager.secondSpeech != null) {
                if (SpeechManager.secondSpeech.isSpeaking()) {
                    SpeechManager.secondSpeech.stop();
                }
                SpeechManager.secondSpeech.setOnUtteranceProgressListener(null); // Detach the listener
            }
        }
        hideKeyboard(lessonNameEdit);
        super.onStop();
    }

    public final void onDestroy() {
        // Close database
        if (dbHelper != null) {
            dbHelper.close();
        }
        // Clean up AdView to prevent memory leaks
        if (this.adView != null) {
            // Detach the ad listener
            this.adView.setAdListener(null);
            if (contentLayout != null){
                contentLayout.removeView(adView);
            }
            // Stop any background ad processes
            this.adView.destroy();
        }

        if (startAppBanner != null){
            startAppBanner.setBannerListener(null);
            if (contentLayout != null){
                contentLayout.removeView(startAppBanner);
            }
        }

        this.adManager.destroy();
        //finally call the super class method
        super.onDestroy();
    }

    // Save the instance
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("CURRENT_INDEX", currentIndex);
        if (currentLesson != null) {
            outState.putInt("LESSON_ID", currentLesson.id);
        }
    }

    // Retrieve instance
    public final void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The index is restored again after onCreate, which has already taken the same saved
        // value (the WORD extra applies on a fresh start only).
        currentIndex = savedInstanceState.getInt("CURRENT_INDEX", 0);
    }

    //start the auto play process
    public final void onStart() {
        super.onStart();
        // The listeners that onStop detached are set again, and the speak buttons enabled that an
        // utterance stopped there left disabled.
        SpeechManager.instance.init(getApplicationContext(), firstNormalSpeechListener, secondNormalSpeechListener, enableSpeakButtonsCallback, enableSpeakButtonsCallbackSecond);
        normalSpeakButton.setEnabled(true);
        slowSpeakButton.setEnabled(true);
        //check the auto start setting
        if(this.settings.isAutoSlide() == true){
            this.autoPlaySwitch.setChecked(true);
        }else{
            this.autoPlaySwitch.setChecked(false);
        }

        if (this.settings.isAutoSlide()){
            handler.removeCallbacks(autoPlayRunnable);
            this.handler.postDelayed(this.autoPlayRunnable, this.settings.getFlashcardInterval() * 1000L);
        }

    }

    //fetch and attach the image to view asynchronously
    public final class ImageSearchTask extends AsyncTask<String, Void, Void> {
        /**
         * Both fields stay empty unless a search succeeds; onPostExecute treats an empty URL as
         * meaning no image.
         */
        public String imageUrl = "";
        public String wordId = "";
        // Use WeakReference to avoid memory leaks
        public WeakReference<ImageFlashCardActivity> activityRef;

        public ImageSearchTask(ImageFlashCardActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        public void onPreExecute() {
        }

        public Void doInBackground(String... searchArgs) {
            String searchTerm = searchArgs[0];
            // The second argument is the word id.
            wordId = searchArgs[1];
            String language = searchArgs[2];
            // Get the activity from WeakReference and check if it's still valid
            ImageFlashCardActivity activity = activityRef.get();
            // The activity is held only weakly, and the work is skipped if it has been collected,
            // destroyed, or the task has been cancelled.
            if (activity != null && !isCancelled() && !activity.isDestroyed()) {
                try {
                    // The language code is put into the lr parameter and the term is URL-encoded
                    // as UTF-8. An encoding failure leaves imageUrl empty.
                    imageUrl = HttpUtils.findImageUrl(imageUrl = HttpUtils.fetchPage(activity.getString(R.string.image_search_url)
                            .replace("{1}",language) + URLEncoder.encode(searchTerm, "UTF-8")));
                } catch (UnsupportedEncodingException e) {
                }
            }
            return null;
        }

        // display the image on the activity
        public void onPostExecute(Void unused) {
            // The image is applied only if a URL was found and the activity is still alive. Load
            // failures are caught, and the placeholder then remains.
            if (!"".contentEquals(imageUrl)){
                ImageFlashCardActivity activity = activityRef.get();
                if (activity != null && !isCancelled() && !activity.isDestroyed()) {
                    try {
                        RequestBuilder<Drawable> request =  Glide.with(activity).load(Uri.parse(imageUrl)).apply(imageOptions);
                        request.addListener(new FlashCardImageCallback(ImageFlashCardActivity.ImageSearchTask.this,activity));
                        request.into(activity.wordImage);
                    } catch (Exception e) {
                      //do not set an image
                    }
                }
            }
        }

    }

}
