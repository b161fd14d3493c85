package dialogs;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.adapter.WordListAdapter;
import core.TitledItem;
import search.SearchMatcher;

/**
 * A search dialog: a search field over a list of items (WordListAdapter rows). A tap on a row
 * hands the dialog and the item to the callback, which dismisses the dialog when it is done.
 */
public class SearchDialog extends Dialog {
    public final EditText searchField;
    public final WordListAdapter<TitledItem> adapter;
    private final List<TitledItem> allItems;
    /**
     * The adapter holds this very list, so filter changes it in place and never replaces it.
     */
    private final List<TitledItem> shownItems;

    public SearchDialog(Context context, String title, List<? extends TitledItem> items, DialogCallback<?> callback) {
        super(context);
        setTitle(title);
        // These are copies, so later changes to the caller's list do not reach the dialog.
        allItems = new ArrayList<>(items);
        shownItems = new ArrayList<>(items);
        adapter = new WordListAdapter<>(context, shownItems);
        adapter.clickHandler = callback;
        adapter.selectionHandler = this;

        searchField = new EditText(context);
        searchField.setSingleLine(true);
        searchField.setHint(title);
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit. Empty text gives an empty query, which matches every item
                // and shows the full list again.
                filter(s.toString());
            }
        });
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(searchField, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        content.addView(list, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        setContentView(content);
    }

    /**
     * Shows the items whose title holds the text's letters in order, ignoring case ("lsn" finds
     * "Lesson"), with those letters highlighted.
     */
    public void filter(String text) {
        String query = text.toLowerCase();
        shownItems.clear();
        for (TitledItem item : allItems) {
            // The common subsequence is as long as the query only when every query letter appears
            // in the title in order. For example, "lsn" against "lesson" gives "lsn", and 3 == 3.
            if (SearchMatcher.match(item.getTitle().toLowerCase(), query).length() == query.length()) {
                shownItems.add(item);
            }
        }
        // An empty query means no highlight, not a highlight of "".
        adapter.highlightQuery = query.isEmpty() ? null : query;
        // The whole list may change, so there is no per-row notice.
        adapter.notifyDataSetChanged();
    }
}
