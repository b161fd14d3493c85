/*
 * Shows favourite translations from the history database a page at a time, with a count of the
 * rows matching the current search. showFirstPage loads the first page and the total. Scrolling to
 * the end appends a null placeholder and posts a delayed FavoriteLoadTask for the next page, and
 * each change of the search text starts again from showFirstPage. Row actions come in through
 * HistoryItemListener: removal with an undo snackbar, and a move into a lesson chosen in a
 * SearchDialog.
 */
package com.ixlatra.pashtoenglishtranslator;

import android.os.Bundle;
import android.os.Handler;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.ixlatra.pashtoenglishtranslator.model.Lesson;

import java.util.ArrayList;

import app.callbacks.FavoriteAddClickListener;
import app.callbacks.FavoriteDismissCallback;
import app.callbacks.FavoriteMoveToLessonCallback;
import app.callbacks.FavoriteLoadTask;
import data.HistoryEntry;
import data.LessonResult;
import database.HistoryDatabase;
import dialogs.SearchDialog;
import listener.HistoryItemListener;
import utils.SpeechManager;

/**
 * The favourites: the rows of table history with history_type 2, newest first, 15 per page. A
 * row can be searched, spoken, removed with an undo bar, moved into a lesson or reopened in the
 * translator.
 */
public class FavoriteActivity extends TTMABaseActivity implements HistoryItemListener {
    public HistoryAdapter adapter;
    /**
     * Rows matching the current query; lowered on each removal so paging stops at the real end.
     */
    public int favoriteCount;
    public TextView counterText;
    public HistoryDatabase dbHelper;
    /**
     * The adapter's own list, changed in place; a null element is the loading row while a page is
     * pending.
     */
    public ArrayList<HistoryEntry> favorites = new ArrayList<>();
    public SearchView searchView;
    /**
     * Set when a page load is queued and cleared by showFirstPage, so one scroll burst queues only
     * one load.
     */
    public boolean loadingMore = false;
    public int page = 1;
    public LinearLayoutManager layoutManager;
    public Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.favorite_title);
        counterText = findViewById(R.id.tv_counter);
        searchView = findViewById(R.id.sv_search);
        RecyclerView historyList = findViewById(R.id.rv_history);

        dbHelper = new HistoryDatabase(this);
        // The speak icon uses the shared engines; they are made here when no screen has yet.
        SpeechManager.instance.init(getApplicationContext(), null, null, null, null);
        adapter = new HistoryAdapter(this, favorites, counterText);
        adapter.baseActivity = this;
        layoutManager = new LinearLayoutManager(this);
        historyList.setLayoutManager(layoutManager);
        historyList.setAdapter(adapter);
        showFirstPage("");

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                showFirstPage(s);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                showFirstPage(s);
                return false;
            }
        });

        historyList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The next page is asked for once the last row shows and more rows match.
                if (!loadingMore && layoutManager.findLastVisibleItemPosition() == favorites.size() - 1 && favorites.size() < favoriteCount) {
                    // Example: with 15 rows shown and favoriteCount 40, last visible position 14
                    // is size minus 1, so page 2 is queued. The placeholder then at position 15
                    // cannot queue another load while loadingMore is set.
                    loadingMore = true;
                    favorites.add(null);
                    adapter.notifyItemInserted(favorites.size() - 1);
                    // The increment comes first, so the task gets the new page number; it runs
                    // after 500 ms on this screen's handler.
                    handler.postDelayed(new FavoriteLoadTask(FavoriteActivity.this, "created_date", "DESC", ++page), 500);
                }
            }
        });
    }

    /** Replaces the list with the first page of rows matching the query. */
    public void showFirstPage(String query) {
        // Drops a load queued for the previous query so its rows are not appended to the new list.
        handler.removeCallbacksAndMessages(null);
        loadingMore = false;
        favorites.clear();
        favorites.addAll(dbHelper.searchFavorites(query, "created_date", "DESC", 0));
        favoriteCount = dbHelper.countFavorites(query, "created_date", "DESC");
        counterText.setText(getResources().getString(R.string.counter, favoriteCount));
        adapter.notifyDataSetChanged();
        // Back to page 1, so the next load-more asks for page 2.
        page = 1;
    }

    @Override
    public void removeItem(HistoryEntry entry, int position) {
        adapter.deleteItem(position);
        // The counter changes before the snackbar shows, so the total matches the list at once.
        --favoriteCount;
        counterText.setText(getResources().getString(R.string.counter, favoriteCount));
        // The undo listener gets the entry and its old position; the dismiss callback gets only
        // the entry.
        Snackbar.make(counterText, R.string.history_removed, Snackbar.LENGTH_LONG)
                .setAction(R.string.history_undo, new FavoriteAddClickListener(this, entry, position))
                .addCallback(new FavoriteDismissCallback(this, entry))
                .show();
    }

    @Override
    public void moveToFolder(HistoryEntry entry) {
        ArrayList<LessonResult> lessons = new ArrayList<>();
        // Each Lesson is copied into a LessonResult holding just id, name and image, the form
        // SearchDialog takes.
        for (Lesson lesson : dbHelper.getLessons("", 0, -1)) {
            LessonResult lessonResult = new LessonResult();
            lessonResult.id = lesson.id;
            lessonResult.name = lesson.name;
            lessonResult.image = lesson.image;
            lessons.add(lessonResult);
        }
        new SearchDialog(this, getString(R.string.history_move_to_lesson), lessons,
                new FavoriteMoveToLessonCallback(this, entry)).show();
    }

    @Override
    protected void onDestroy() {
        // Queued page loads are removed before the helper closes, so none runs after the database
        // helper is closed.
        handler.removeCallbacksAndMessages(null);
        dbHelper.close();
        super.onDestroy();
    }
}
