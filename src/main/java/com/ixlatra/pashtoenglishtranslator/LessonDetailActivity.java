/*
 * Shows one lesson's name, icon and word count, and opens the training screens for it, each given
 * the lesson id as LESSON_ID. A search list over the lessons shares the screen: typing refills the
 * shared lessons list from getLessons, scrolling to its end posts a LessonPageLoader for the next
 * page, and picking a row switches lessonId, the header and the button visibility to that lesson.
 * Every training button reads the lessonId field at click time, so it opens whichever lesson the
 * header shows at that moment. The listening button is enabled only when the lesson has words in a
 * language that can be spoken now, and this is checked again on each resume.
 */
package com.ixlatra.pashtoenglishtranslator;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.ixlatra.pashtoenglishtranslator.model.Lesson;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import de.hdodenhof.circleimageview.CircleImageView;

import utils.AudioUtils;
import utils.SpeechManager;
import util.StringUtils;
import app.callbacks.LessonPageLoader;
import app.adapter.LessonListAdapter;
import database.HistoryDatabase;

import java.io.File;
import java.util.ArrayList;

/**
 * LessonDetailActivity shows the detail of the given LESSON, it allows user to start different trainings
 */
public class LessonDetailActivity extends TTMABaseActivity {

    /**
     * Opened in onCreate and closed in onDestroy; all lesson and word queries of this screen go
     * through it.
     */
    public HistoryDatabase dbHelper;
    /**
     * Starts from the LESSON_ID extra (0 if absent) and is replaced when a row of the search list
     * is picked; the launch buttons, the edit action and the listening check all use the value it
     * holds when they run.
     */
    public int lessonId;
    /**
     * Training launchers; the word-based ones are hidden when the current lesson has no words.
     */
    public LinearLayout learningButton, memoryCardButton, matchGameButton, testButton, writeButton, listeningButton, flashCardButton, imageFlashCardButton, dragDropButton, imageChoiceButton, imageMatchingButton;

    public TextView lessonDescView, lessonNameView, lessonTitleView;
    public CircleImageView lessonIconView;
    public ProgressBar loadingProgress;
    /**
     * Guards page loading. It is set when a load is posted, and LessonPageLoader clears it once
     * the page is in.
     */
    public boolean loadingMore = false;
    /**
     * Number of pages loaded into lessons: 1 after onCreate if any lesson came back (else 0),
     * reset to 1 on each query change, and incremented before each LessonPageLoader is posted,
     * which is handed the new value.
     */
    public int page = 0;
    /**
     * Taken from the DIRECTION extra, default 0; only the value 2 changes what the back icon does.
     */
    public int direction;
    /**
     * Lesson shown in the header; null when LESSON_ID matches no lesson, in which case the title
     * and name stay empty and no icon is loaded.
     */
    public Lesson currentLesson;
    /**
     * Raw list that lessonAdapter is built from; the search listeners clear and refill this same
     * object in place and then call notifyDataSetChanged on the adapter.
     */
    public ArrayList lessons;
    public LessonListAdapter lessonAdapter;

    public ListView lessonListView;

    /**
     * Its query text also bounds paging: the scroll listener compares the loaded row count with
     * countLessons for that text.
     */
    public CustomSearchView searchView;

    /**
     * Tapping it opens the search list through expandSearch, just as tapping the search view's own
     * icon does.
     */
    public LinearLayout lessonSpinner;

    public ImageView homeIcon,  editIcon;
    public CustomBackIcon backIcon;

    /**
     * Switches the header to search mode: the title is hidden, the search view gets an END_OF rule
     * against the back icon so it sits where the title was, and the lesson list becomes visible.
     */
    public static void expandSearch(LessonDetailActivity activity){

        activity.lessonTitleView.setVisibility(View.GONE);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) activity.searchView.getLayoutParams();
        layoutParams.addRule(RelativeLayout.END_OF, R.id.img_back);

        activity.lessonListView.setVisibility(View.VISIBLE);

    }

    /**
     * Undoes expandSearch: title shown, list hidden, the END_OF rule removed, then
     * onActionViewCollapsed puts the search view back in its collapsed state. Called after a row
     * pick, when the search view closes and on a tap on the lesson detail area.
     */
    public static void collapseSearch(LessonDetailActivity activity){
        activity.lessonTitleView.setVisibility(View.VISIBLE);
        activity.lessonListView.setVisibility(View.GONE);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) activity.searchView.getLayoutParams();
        layoutParams.removeRule(RelativeLayout.END_OF);

        activity.searchView.onActionViewCollapsed();
    }

    /**
     * Hides the soft keyboard open for the window holding view; the back, home and edit icons call
     * it with the search view before they navigate.
     */
    public static void hideKeyboard(LessonDetailActivity activity, View view){
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_lesson_detail);

        // Read once here; only the back icon's listener uses it.
        direction = getIntent().getIntExtra("DIRECTION", 0);

        dbHelper = new HistoryDatabase(this);

        SpeechManager
                .instance
                .init(getApplicationContext(), null, null, null, null);

        dbHelper = new HistoryDatabase(this);

        learningButton = findViewById(R.id.ll_learning);

        memoryCardButton = findViewById(R.id.ll_memorycard);
        matchGameButton = findViewById(R.id.ll_matchgame);
        testButton = findViewById(R.id.ll_test);
        writeButton = findViewById(R.id.ll_write);
        listeningButton = findViewById(R.id.ll_listening);
        flashCardButton = findViewById(R.id.ll_flashcard);
        imageFlashCardButton = findViewById(R.id.ll_imageflashcard);
        dragDropButton = findViewById(R.id.ll_dragndrop);
        imageChoiceButton = findViewById(R.id.ll_imagechoice);
        imageMatchingButton = findViewById(R.id.ll_imagematchinggame);
        lessonNameView = findViewById(R.id.tv_lesson_name);
        lessonDescView = findViewById(R.id.tv_lesson_desc);
        lessonIconView = findViewById(R.id.img_lesson_icon);

        homeIcon = findViewById(R.id.img_home);
        editIcon = findViewById(R.id.img_edit);
        backIcon = findViewById(R.id.img_back);
        lessonSpinner = findViewById(R.id.lesson_spinner);
        lessonListView = findViewById(R.id.lv_lessons);
        lessonTitleView = findViewById(R.id.tv_lesson_title);
        searchView = findViewById(R.id.sv_search);

        // A tap anywhere on the lesson detail area closes the search list.
        LinearLayout lessonDetailLayout = findViewById(R.id.ll_lesson_detail);
        lessonDetailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LessonDetailActivity.collapseSearch(LessonDetailActivity.this);
            }
        });

        Intent intent = getIntent();
        lessonId = intent.getIntExtra("LESSON_ID", 0);
        // Null when no lesson has this id, which includes the default 0 when the extra is missing;
        // the code below checks for that before reading the lesson's fields.
        currentLesson = dbHelper.getLesson(lessonId);

        String lessonName = "";
        if(currentLesson != null){
            lessonName = currentLesson.name;
        }
        lessonTitleView.setText(lessonName);

        if(currentLesson != null) {
            String filename = currentLesson.image;

            if(!StringUtils.isEmpty(filename)){

                // Icon files are stored by name directly under the app's files directory; when the
                // file is missing, the view keeps the image the layout gives it.
                File logoImgFile = new File(getFilesDir() + "/" + filename);
                if (logoImgFile.exists()) {
                    RequestBuilder<Drawable> request = Glide.with(LessonDetailActivity.this).asDrawable();
                    request = request.load(Uri.fromFile(logoImgFile));
                    request.into(lessonIconView);
                }
            }
        }

        // The search list starts from an empty query, with -1 as the last argument where the
        // search listeners pass 15.
        lessons = dbHelper.getLessons("", 0, -1);
        String[] arrNames = new String[lessons.size()];
        for (int i = 0; i < lessons.size(); i++) {
            arrNames[i] = ((Lesson) lessons.get(i)).name;

            ((Lesson) lessons.get(i)).id.intValue();

        }

        lessonAdapter = new LessonListAdapter(LessonDetailActivity.this, lessons);
        lessonListView.setAdapter(lessonAdapter);

        lessonSpinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LessonDetailActivity.expandSearch(LessonDetailActivity.this);
            }
        });

        // Footer shown under the search list while a page loads; built once here and added by the
        // scroll listener each time a load starts.
        loadingProgress = new ProgressBar(this);
        // The MULTIPLY filter tints the indeterminate spinner red.
        loadingProgress.getIndeterminateDrawable().setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);

        // page counts loaded pages, so an empty first result keeps page 0.
        if(lessons.size() > 0){
            page = 1;
        }

        lessonListView.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View itemView, int position, long itemId) {

                        // The title and icon are filled before collapseSearch runs at the end, so
                        // the header shows the new lesson once the list closes.
                        currentLesson = (Lesson) lessons.get(position);

                        // Show the selected lesson's name as title
                        lessonTitleView.setText(currentLesson.name);

                        if(currentLesson != null) {
                            String filename = currentLesson.image;
                            // A lesson without an icon file shows the layout image, not the
                            // previous lesson's icon.
                            Glide.with(LessonDetailActivity.this).clear(lessonIconView);
                            lessonIconView.setImageResource(R.drawable.icn_imageunavailable);

                            if(!StringUtils.isEmpty(filename)){

                                File logoImgFile = new File(getFilesDir() + "/" + filename);
                                if (logoImgFile.exists()) {
                                    RequestBuilder<Drawable> request = Glide.with(LessonDetailActivity.this).asDrawable();
                                    request = request.load(Uri.fromFile(logoImgFile));
                                    request.into(lessonIconView);
                                }
                            }
                        }


                        // From here on, the training buttons and the edit action open the picked
                        // lesson.
                        lessonId = ((Lesson) lessons.get(position)).id;
                        String lessonTitle = ((Lesson) lessons.get(position)).name;

                        int wordCount = dbHelper.countWords(lessonId);

                        // learning_title_definition is used as a format string with the word count
                        // as its only argument.
                        lessonDescView.setText(String.format(getString(R.string.learning_title_definition), wordCount));
                        lessonNameView.setText(String.format("%s", lessonTitle));

                        // Both branches are needed because the buttons keep whatever visibility
                        // the previous pick left; the flash card, image and drag-and-drop buttons
                        // are not touched here.
                        ArrayList definitions = dbHelper.getWords(lessonId);
                        if (definitions.size() == 0) {
                            learningButton.setVisibility(View.GONE);
                            memoryCardButton.setVisibility(View.GONE);
                            writeButton.setVisibility(View.GONE);
                            matchGameButton.setVisibility(View.GONE);
                            testButton.setVisibility(View.GONE);
                            listeningButton.setVisibility(View.GONE);
                        } else {
                            learningButton.setVisibility(View.VISIBLE);
                            memoryCardButton.setVisibility(View.VISIBLE);
                            writeButton.setVisibility(View.VISIBLE);
                            matchGameButton.setVisibility(View.VISIBLE);
                            testButton.setVisibility(View.VISIBLE);
                            listeningButton.setVisibility(View.VISIBLE);
                        }

                        LessonDetailActivity.collapseSearch(LessonDetailActivity.this);
                    }

                });

        lessonListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // Check if we are at the end of the list

                if (firstVisibleItem + visibleItemCount == totalItemCount && !loadingMore
                        && totalItemCount < dbHelper.countLessons(searchView.getQuery().toString())) {
                    // Reached when the last row is on screen, no load is pending and fewer rows
                    // are shown than countLessons reports for the current query: first 10 +
                    // visible 5 = total 15 with 40 matching lessons starts a load, while 40 shown
                    // of 40 does not. Setting the flag first stops later scroll callbacks from
                    // posting a second load meanwhile.
                    loadingMore = true;
                    // Incremented before posting, so the loader gets the number of the page to
                    // fetch, for example 2 after the first page.
                    page++;

                    lessonListView.addFooterView(loadingProgress);

                    // Load the next page after a short delay
                    new Handler().postDelayed(new LessonPageLoader(LessonDetailActivity.this, page), 100);

                }
            }
        });

        /*********************************   SearchView   *********************************/
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String newText) {
                // Replaces the list contents in place with getLessons(newText, 0, 15) and resets
                // page to 1, so paging for the new query continues from that first page. Returning
                // false keeps the SearchView's default submit handling.
                lessons.clear();
                lessons.addAll(dbHelper.getLessons(newText, 0, 15));

                lessonAdapter.notifyDataSetChanged();
                page = 1;

                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Runs on every change of the text with the same refill as a submit, so the list
                // follows the text as it is typed.
                lessons.clear();
                lessons.addAll(dbHelper.getLessons(newText, 0, 15));

                lessonAdapter.notifyDataSetChanged();
                page = 1;

                return false;
            }
        });

        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LessonDetailActivity.expandSearch(LessonDetailActivity.this);
            }
        });

        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                LessonDetailActivity.collapseSearch(LessonDetailActivity.this);
                // Returning false lets the SearchView do its usual clearing and collapsing after
                // collapseSearch has run.
                return false;
            }
        });

        // Header text for the lesson from the intent; lessonName is empty when that lesson was not
        // found.
        int wordCount = dbHelper.countWords(lessonId);

        lessonDescView.setText(String.format(getString(R.string.learning_title_definition), wordCount));
        lessonNameView.setText(String.format("%s", lessonName));

        ArrayList definitions = dbHelper.getWords(lessonId);
        // Only these five are hidden for an empty lesson at start; the listening button is instead
        // left to the language check below and to onResume.
        if(definitions.size()==0){
            learningButton.setVisibility(View.GONE);
            memoryCardButton.setVisibility(View.GONE);
            writeButton.setVisibility(View.GONE);
            matchGameButton.setVisibility(View.GONE);
            testButton.setVisibility(View.GONE);
        }

        // Each training button plays the click sound, then opens its screen for the current
        // lessonId with CLEAR_TOP and NEW_TASK; the flash card and image flash card buttons skip
        // the sound.
        learningButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AudioUtils.playClickSound(getApplicationContext(), learningButton);

                final Intent intent = new Intent(LessonDetailActivity.this, LearningActivity.class);
                intent.putExtra("LESSON_ID", lessonId);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        memoryCardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AudioUtils.playClickSound(getApplicationContext(), memoryCardButton);

                final Intent intent = new Intent(LessonDetailActivity.this, MemoryCardActivity.class);
                intent.putExtra("LESSON_ID", lessonId);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        matchGameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AudioUtils.playClickSound(getApplicationContext(), matchGameButton);

                final Intent intent = new Intent(LessonDetailActivity.this, MatchGameActivity.class);
                intent.putExtra("LESSON_ID", lessonId);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

            }
        });
        testButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AudioUtils.playClickSound(getApplicationContext(), testButton);

                final Intent intent = new Intent(LessonDetailActivity.this, TestSettingActivity.class);
                intent.putExtra("LESSON_ID", lessonId);
                // The test settings screen also gets the lesson's word count, queried at click
                // time so it matches the lesson picked last.
                intent.putExtra("LESSON_WORD_COUNT", dbHelper.countWords(lessonId));
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        writeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AudioUtils.playClickSound(getApplicationContext(), writeButton);

                final Intent intent = new Intent(LessonDetailActivity.this, LearnWritingActivity.class);
                intent.putExtra("LESSON_ID", lessonId);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        listeningButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AudioUtils.playClickSound(getApplicationContext(), listeningButton);

                Intent intent = new Intent(LessonDetailActivity.this, ListeningActivity.class);
                intent.putExtra("LESSON_ID", lessonId);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                startActivity(intent);

            }
        });
        flashCardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(LessonDetailActivity.this, FlashCardActivity.class);
                intent.putExtra("LESSON_ID", lessonId);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                startActivity(intent);
            }
        });
        imageFlashCardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(LessonDetailActivity.this, ImageFlashCardActivity.class);
                intent.putExtra("LESSON_ID", lessonId);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                startActivity(intent);
            }
        });

        dragDropButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AudioUtils.playClickSound(getApplicationContext(), dragDropButton);

                final Intent intent = new Intent(LessonDetailActivity.this, DragnDropGameActivity.class);
                intent.putExtra("LESSON_ID", lessonId);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        imageChoiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AudioUtils.playClickSound(getApplicationContext(), imageChoiceButton);

                final Intent intent = new Intent(LessonDetailActivity.this, ImageChoiceGameActivity.class);
                intent.putExtra("LESSON_ID", lessonId);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        imageMatchingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AudioUtils.playClickSound(getApplicationContext(), imageMatchingButton);

                final Intent intent = new Intent(LessonDetailActivity.this, ImageMatchingGameActivity.class);
                intent.putExtra("LESSON_ID", lessonId);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        // Language ids whose speech is available now; a lesson is listenable only if it has words
        // in at least one of them, and an empty list is still passed to countWordsInLanguages.
        ArrayList<String> languages = new ArrayList<>();
        if(SpeechManager.isFirstLanguageAvailable()){
            languages.add(getString(R.string.first_language_id));
        }

        if(SpeechManager.isSecondLanguageAvailable()){
            languages.add(getString(R.string.second_language_id));
        }

        int speakableWordCount = dbHelper.countWordsInLanguages(lessonId, languages);
        // This only ever disables; onResume, which runs after onCreate, sets the state the user
        // sees.
        if(speakableWordCount <= 0){
            listeningButton.setEnabled(false);
        }


        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                LessonDetailActivity.hideKeyboard(LessonDetailActivity.this, searchView);

                // Direction 2 reopens YourLessonsActivity with DIRECTION 1 and CLEAR_TOP; 0 and
                // every other value go back.
                if(direction==0){
                    onBackPressed();
                }
                else if(direction==2){

                    Intent intent = new Intent(LessonDetailActivity.this, YourLessonsActivity.class);
                    intent.putExtra("DIRECTION", 1);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);

                }
                else{
                    onBackPressed();
                }
            }
        });
        homeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                LessonDetailActivity.hideKeyboard(LessonDetailActivity.this, searchView);

                // CLEAR_TOP closes the screens above MainActivity when it is already in the task,
                // so home does not stack a new copy on top of them.
                Intent intent = new Intent(LessonDetailActivity.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        editIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                LessonDetailActivity.hideKeyboard(LessonDetailActivity.this, searchView);

                // Edits the lesson the header shows now, which may differ from the one this screen
                // was opened with.
                Intent intent = new Intent(LessonDetailActivity.this, UpdateLessonActivity.class);
                intent.putExtra("LESSON_ID", lessonId);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

            }
        });

    }

    @Override
    public final void onDestroy() {
        // Null only when onCreate stopped before the database was opened.
        if(dbHelper != null) {
            dbHelper.close();
        }
        super.onDestroy();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_lesson_detail, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        // The menu mirrors the header icons: home and edit open the same screens and the up button
        // goes back, but unlike the icons these do not hide the keyboard first.
        switch (item.getItemId()) {

            case R.id.nav_home:
                Intent intent = new Intent(LessonDetailActivity.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                return true;
            case R.id.action_edit:

                Intent editIntent = new Intent(LessonDetailActivity.this, UpdateLessonActivity.class);
                editIntent.putExtra("LESSON_ID", lessonId);
                editIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                editIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(editIntent);

                return true;
            case android.R.id.home:

                onBackPressed();

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Runs after onCreate and on every return to this screen, so it decides the enabled state
        // again from the engines and the lesson's words, as onCreate does.
        if(!SpeechManager.isFirstLanguageAvailable() && !SpeechManager.isSpeechAvailable()){
            // When both checks are false the button is disabled without querying the database.
            listeningButton.setEnabled(false);
        }
        else{
            // Only a lesson with words in a language that can be spoken now can be listened to.
            ArrayList<String> languages = new ArrayList<>();
            if(SpeechManager.isFirstLanguageAvailable()){
                languages.add(getString(R.string.first_language_id));
            }
            if(SpeechManager.isSecondLanguageAvailable()){
                languages.add(getString(R.string.second_language_id));
            }
            // Unlike onCreate, this also enables the button: with only the first language
            // available and 3 of the lesson's words in it the count is 3 and listening is on,
            // while a count of 0 turns it off.
            listeningButton.setEnabled(dbHelper.countWordsInLanguages(lessonId, languages) > 0);
        }
    }

    @Override
    public final void onStop() {
        // Hides the keyboard raised by the search view when the screen stops being visible, before
        // the base class's onStop runs.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
        super.onStop();
    }
}
