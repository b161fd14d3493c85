/*
 * Lists past translations from the history database in pages, newest first, with a counter of rows
 * matching the search text. showFirstPage fills entries and count. Reaching the last row adds a
 * null loading row and posts a HistoryPageLoader half a second later for the next page, and a new
 * search text cancels that and starts over. removeItem and moveToFolder answer the adapter's row
 * actions through HistoryItemListener, with an undo snackbar and a lesson chosen in a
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

import app.callbacks.HistoryDeleteCallback;
import app.callbacks.HistoryMoveToLessonListener;
import app.callbacks.HistoryPageLoader;
import app.callbacks.HistoryUndoClickListener;
import data.HistoryEntry;
import data.LessonResult;
import database.HistoryDatabase;
import dialogs.SearchDialog;
import listener.HistoryItemListener;
import utils.SpeechManager;

/**
 * The translation history: the rows of table history with history_type 1, newest first, 15 per
 * page. A row can be searched, spoken, removed with an undo bar, moved into a lesson or reopened
 * in the translator.
 */
public class HistoryActivity extends TTMABaseActivity implements HistoryItemListener {
    public HistoryAdapter adapter;
    /**
     * Total rows for the current query from countHistory; the scroll check compares the list size
     * to it, so it is decremented on each removal.
     */
    public int count;
    public TextView countText;
    public HistoryDatabase dbHelper;
    /**
     * Shared with the adapter and changed in place; a trailing null marks the loading row.
     */
    public ArrayList<HistoryEntry> entries = new ArrayList<>();
    public SearchView searchView;
    public boolean loading = false;
    /**
     * Last page asked for; reset to 1 by showFirstPage, which passes 0 for that first page.
     */
    public int page = 1;
    public LinearLayoutManager layoutManager;
    public Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.history_title);
        countText = findViewById(R.id.tv_counter);
        searchView = findViewById(R.id.sv_search);
        RecyclerView historyList = findViewById(R.id.rv_history);

        dbHelper = new HistoryDatabase(this);
        // The speak icon uses the shared engines; they are made here when no screen has yet.
        SpeechManager.instance.init(getApplicationContext(), null, null, null, null);
        adapter = new HistoryAdapter(this, entries, countText);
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
                if (!loading && layoutManager.findLastVisibleItemPosition() == entries.size() - 1 && entries.size() < count) {
                    // For example, with 30 rows and count 30 nothing is queued, since size is not
                    // below count; with count 31 another page is queued.
                    loading = true;
                    entries.add(null);
                    adapter.notifyItemInserted(entries.size() - 1);
                    // The page number is raised before the task is built, so the first scroll to
                    // the end takes page 1 to page 2.
                    handler.postDelayed(new HistoryPageLoader(HistoryActivity.this, "created_date", "DESC", ++page), 500);
                }
            }
        });
    }

    /** Replaces the list with the first page of rows matching the query. */
    public void showFirstPage(String query) {
        // Cancels a pending page load of the old query, and loading is cleared so paging can start
        // again.
        handler.removeCallbacksAndMessages(null);
        loading = false;
        entries.clear();
        entries.addAll(dbHelper.getHistoryPage(query, "created_date", "DESC", 0));
        count = dbHelper.countHistory(query, "created_date", "DESC");
        countText.setText(getResources().getString(R.string.counter, count));
        adapter.notifyDataSetChanged();
        page = 1;
    }

    @Override
    public void removeItem(HistoryEntry entry, int position) {
        adapter.deleteItem(position);
        // Count and counter drop at once, before the undo bar is shown.
        --count;
        countText.setText(getResources().getString(R.string.counter, count));
        // The snackbar is anchored on the counter; undo receives the entry and its position, and
        // the dismiss callback receives the entry.
        Snackbar.make(countText, R.string.history_removed, Snackbar.LENGTH_LONG)
                .setAction(R.string.history_undo, new HistoryUndoClickListener(this, entry, position))
                .addCallback(new HistoryDeleteCallback(this, entry))
                .show();
    }

    @Override
    public void moveToFolder(HistoryEntry entry) {
        ArrayList<LessonResult> lessons = new ArrayList<>();
        // Each lesson becomes a LessonResult with its id, name and image for the dialog.
        for (Lesson lesson : dbHelper.getLessons("", 0, -1)) {
            LessonResult lessonResult = new LessonResult();
            lessonResult.id = lesson.id;
            lessonResult.name = lesson.name;
            lessonResult.image = lesson.image;
            lessons.add(lessonResult);
        }
        new SearchDialog(this, getString(R.string.history_move_to_lesson), lessons,
                new HistoryMoveToLessonListener(this, entry)).show();
    }

    @Override
    protected void onDestroy() {
        // Pending loads go first, so none is left to run after the helper is closed.
        handler.removeCallbacksAndMessages(null);
        dbHelper.close();
        super.onDestroy();
    }
}
