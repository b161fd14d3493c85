/*
 * Shows a grid of up to sixteen web images for a search text and returns the URL of the tapped one
 * to the calling activity as the IMAGE_URL extra. onCreate wires the sixteen card and image views,
 * then either repaints the grid from URLs saved in the instance state or starts an ImageSearchTask
 * on the caller's INPUT_TEXT; the search box and the no-internet panel start new tasks too. The
 * task fetches a results page off the main thread, extracts image URLs, and on the main thread
 * fills imageUrls and loads each one into its cell with Glide. imageUrls is indexed like
 * imageViews, which the click listener relies on, and it is saved across recreation. onStop
 * cancels the running task and onStart restarts it if its results were never shown.
 */
package com.ixlatra.pashtoenglishtranslator;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.SearchView;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import utils.AudioUtils;
import network.HttpUtils;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;

public class GoogleImageChooserActivity extends TTMABaseActivity {
    /**
     * Cells of the result grid, filled in onCreate from sixteen layout ids; index i of imageCards
     * is paired with index i of imageViews, and both are shown and hidden together.
     */
    public CardView[] imageCards = new CardView[16];
    public ImageView[] imageViews = new ImageView[16];
    public ProgressBar progressBar;
    public ScrollView imageScrollView;
    public LinearLayout noInternetLayout;
    public View backButton;
    /**
     * Extras from the starting intent: inputText is the first query and fromLanguage is put into
     * the search URL; getStringExtra leaves either null if the caller did not set it.
     */
    public String inputText, fromLanguage;
    /** The text of the latest search, which onStart runs again if onStop cancelled it. */
    public String searchText;
    /**
     * The newest search; each new search cancels it first, so a late result from an older task is
     * dropped by that task's isCancelled checks.
     */
    public ImageSearchTask searchTask;
    /**
     * URLs in the same order as the visible cells, so position i is the image in imageViews[i];
     * saved as IMAGE_DATA, and null until a search or a restore fills it.
     */
    public ArrayList<String> imageUrls;
    public RequestOptions imageOptions;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_google_image_chooser);

        inputText = getIntent().getStringExtra("INPUT_TEXT");
        fromLanguage = getIntent().getStringExtra("FROM_LANGUAGE");

        noInternetLayout = findViewById(R.id.ll_internet_not_available);
        imageScrollView = findViewById(R.id.sv_image_list);
        progressBar = findViewById(R.id.pb_image_searching);
        imageCards[0] = findViewById(R.id.cv_image_1);
        imageCards[1] = findViewById(R.id.cv_image_2);
        imageCards[2] = findViewById(R.id.cv_image_3);
        imageCards[3] = findViewById(R.id.cv_image_4);
        imageCards[4] = findViewById(R.id.cv_image_5);
        imageCards[5] = findViewById(R.id.cv_image_6);
        imageCards[6] = findViewById(R.id.cv_image_7);
        imageCards[7] = findViewById(R.id.cv_image_8);
        imageCards[8] = findViewById(R.id.cv_image_9);
        imageCards[9] = findViewById(R.id.cv_image_10);
        imageCards[10] = findViewById(R.id.cv_image_11);
        imageCards[11] = findViewById(R.id.cv_image_12);
        imageCards[12] = findViewById(R.id.cv_image_13);
        imageCards[13] = findViewById(R.id.cv_image_14);
        imageCards[14] = findViewById(R.id.cv_image_15);
        imageCards[15] = findViewById(R.id.cv_image_16);

        imageViews[0] = findViewById(R.id.iv_google_image_1);
        imageViews[1] = findViewById(R.id.iv_google_image_2);
        imageViews[2] = findViewById(R.id.iv_google_image_3);
        imageViews[3] = findViewById(R.id.iv_google_image_4);
        imageViews[4] = findViewById(R.id.iv_google_image_5);
        imageViews[5] = findViewById(R.id.iv_google_image_6);
        imageViews[6] = findViewById(R.id.iv_google_image_7);
        imageViews[7] = findViewById(R.id.iv_google_image_8);
        imageViews[8] = findViewById(R.id.iv_google_image_9);
        imageViews[9] = findViewById(R.id.iv_google_image_10);
        imageViews[10] = findViewById(R.id.iv_google_image_11);
        imageViews[11] = findViewById(R.id.iv_google_image_12);
        imageViews[12] = findViewById(R.id.iv_google_image_13);
        imageViews[13] = findViewById(R.id.iv_google_image_14);
        imageViews[14] = findViewById(R.id.iv_google_image_15);
        imageViews[15] = findViewById(R.id.iv_google_image_16);

        // Every cell shares one listener, which finds the tapped cell by comparing view
        // references.
        for (int i = 0; i < 16; i++) {
            imageViews[i].setOnClickListener(imageClickListener);
        }

        backButton = findViewById(R.id.img_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                onBackPressed();
            }
        });

        SearchView searchView = (com.ixlatra.pashtoenglishtranslator.CustomSearchView) findViewById(R.id.sv_search);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            public final boolean onQueryTextSubmit(String query) {
                // A typed query cancels the search still running, so only the newest one paints
                // the grid.
                if (searchTask != null) {
                    searchTask.cancel(true);
                }
                searchTask = new ImageSearchTask(GoogleImageChooserActivity.this);
                searchText = query;
                // THREAD_POOL_EXECUTOR runs tasks in parallel, so the new task does not wait
                // behind a cancelled one on AsyncTask's default serial executor.
                searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{query});
                // Returning false lets the SearchView carry out its default submit handling.
                return false;
            }

            public final boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        // One options object serves every Glide request, so each image is scaled with fitCenter to
        // fit inside its cell with its aspect ratio kept.
        this.imageOptions = new RequestOptions().fitCenter();

        // After recreation, such as a rotation, the saved URLs are reused instead of searching
        // again.
        if (savedInstanceState != null) {
            imageUrls = savedInstanceState.getStringArrayList("IMAGE_DATA");
        }
        if (imageUrls != null && imageUrls.size() > 0) {
            if (imageUrls.size() == 0) {
                progressBar.setVisibility(View.GONE);
                noInternetLayout.setVisibility(View.VISIBLE);
                imageScrollView.setVisibility(View.GONE);
            } else {
                // Every cell is hidden first, so cells from an earlier, longer result do not stay
                // visible; the loop bound of eighteen is held inside the sixteen-slot arrays by
                // the length checks.
                for (int i = 0; i < 16 + 2; i++) {
                    if (i < imageCards.length) {
                        if (imageCards[i] != null) imageCards[i].setVisibility(View.GONE);
                    }
                    if (i < imageCards.length) {
                        if (imageViews[i] != null) imageViews[i].setVisibility(View.GONE);
                    }
                }

                try {
                    imageScrollView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    noInternetLayout.setVisibility(View.GONE);

                    // currentIndex counts the cells made visible, and the row padding below works
                    // from it.
                    int currentIndex = 0;
                    // A saved list longer than sixteen throws on imageCards[index] for the extra
                    // entries, and the inner catch drops them.
                    for (int index = 0; index < imageUrls.size(); index++) {
                        try {
                            String url = imageUrls.get(index);
                            imageCards[index].setVisibility(View.VISIBLE);
                            imageViews[index].setVisibility(View.VISIBLE);
                            currentIndex++;

                            // Glide loads each URL asynchronously into its cell, and the request
                            // is tied to this activity's lifecycle.
                            RequestBuilder<Drawable> img_result = Glide.with(this).load(Uri.parse(url)).apply(imageOptions);
                            img_result.listener(new ImageLoadListener());
                            img_result.into(imageViews[index]);
                        } catch (Exception e) {
                            // skip images that cannot be shown
                        }
                    }
                    // hide the empty cells of the last grid row
                    int orientation = getResources().getConfiguration().orientation;
                    // The modulo checks treat portrait rows as two cells and landscape rows as
                    // three; a short last row gets its missing cells set INVISIBLE, which keeps
                    // their space so the shown images keep their size.
                    switch (orientation) {
                        case Configuration.ORIENTATION_PORTRAIT:
                            // Example: 5 shown images leave index 4 alone in the last row, so
                            // index 5 is set INVISIBLE to fill that row.
                            if (currentIndex % 2 == 1) {
                                if (currentIndex < imageCards.length)
                                    if (imageCards[currentIndex] != null)
                                        imageCards[currentIndex].setVisibility(View.INVISIBLE);
                                if (currentIndex < imageCards.length)
                                    if (imageViews[currentIndex] != null)
                                        imageViews[currentIndex].setVisibility(View.INVISIBLE);
                            }
                            break;

                        case Configuration.ORIENTATION_LANDSCAPE:
                            // Example: 7 images leave one in the last row, so indices 7 and 8 are
                            // filled in; 8 images leave two, so only index 8 is. With 16 images,
                            // 16 % 3 is 1, but both indices lie past the arrays and the length
                            // checks skip them.
                            if (currentIndex % 3 == 1) {
                                if (currentIndex < imageCards.length)
                                    if (imageCards[currentIndex] != null)
                                        imageCards[currentIndex].setVisibility(View.INVISIBLE);
                                if (currentIndex < imageCards.length)
                                    if (imageViews[currentIndex] != null)
                                        imageViews[currentIndex].setVisibility(View.INVISIBLE);
                                if (currentIndex + 1 < imageCards.length)
                                    if (imageCards[currentIndex + 1] != null)
                                        imageCards[currentIndex + 1].setVisibility(View.INVISIBLE);
                                if (currentIndex + 1 < imageCards.length)
                                    if (imageViews[currentIndex + 1] != null)
                                        imageViews[currentIndex + 1].setVisibility(View.INVISIBLE);
                            } else if (currentIndex % 3 == 2) {
                                if (currentIndex < imageCards.length)
                                    if (imageCards[currentIndex] != null)
                                        imageCards[currentIndex].setVisibility(View.INVISIBLE);
                                if (currentIndex < imageCards.length)
                                    if (imageViews[currentIndex] != null)
                                        imageViews[currentIndex].setVisibility(View.INVISIBLE);
                            }
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    // layout errors are ignored
                }
            }
        } else {
            // Auto-search runs only when the network is available, and the search uses the text
            // passed in by the caller.
            if (AudioUtils.isNetworkAvailable(this)) {
                noInternetLayout.setVisibility(View.GONE);
                // The visible progress bar also marks a search in flight, which onStart tests
                // before restarting a cancelled task.
                progressBar.setVisibility(View.VISIBLE);

                searchTask = new GoogleImageChooserActivity.ImageSearchTask(GoogleImageChooserActivity.this);
                searchText = inputText;
                searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{inputText});
            } else {
                // Without a network the no-internet panel shows, and a tap on it retries.
                noInternetLayout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
        }

        // The panel works as a retry button, and onPostExecute also shows it when a search finds
        // no URLs; a tap always repeats the caller's original text, not the last typed query.
        noInternetLayout.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                if (AudioUtils.isNetworkAvailable(GoogleImageChooserActivity.this)) {
                    noInternetLayout.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);

                    if (searchTask != null) {
                        searchTask.cancel(true);
                    }
                    searchTask = new GoogleImageChooserActivity.ImageSearchTask(GoogleImageChooserActivity.this);
                    searchText = inputText;
                    searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, inputText);
                } else {
                    noInternetLayout.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * The click sound plays before the result is set, and the URL is looked up by the cell's
     * position, which relies on imageUrls matching the visible cells.
     */
    public View.OnClickListener imageClickListener = new View.OnClickListener() {
        public final void onClick(View view) {
            AudioUtils.playClickSound(GoogleImageChooserActivity.this, view);

            // A cell still loading, or showing a non-bitmap drawable such as an animation, has no
            // bitmap to compress; its URL is returned all the same.
            if (((ImageView) view).getDrawable() instanceof BitmapDrawable) {
                // The shown bitmap is compressed to JPEG at quality 100 into an in-memory stream.
                Bitmap bm = ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bm.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                stream.toByteArray();
            }

            Intent intent = new Intent();
            // Reference comparison finds the tapped cell, and its position indexes imageUrls.
            for (int i = 0; i < 16; i++) {
                if (imageViews[i] == view) {
                    intent.putExtra("IMAGE_URL", imageUrls.get(i));
                }
            }
            // RESULT_OK with the URL goes back to the activity that started this one for a result.
            setResult(RESULT_OK, intent);
            finish();
        }
    };

    /**
     * Runs one image search: the page fetch in doInBackground off the main thread, and all view
     * changes in onPreExecute and onPostExecute on it. The activity is held through a
     * WeakReference, and each step checks that it is still alive and the task not cancelled before
     * it touches views.
     */
    public final class ImageSearchTask extends AsyncTask<String, Void, Void> {
        public WeakReference<GoogleImageChooserActivity> activityRef;
        /**
         * Written by doInBackground and read by onPostExecute; AsyncTask makes the background
         * writes visible to onPostExecute.
         */
        public ArrayList<String> resultUrls = null;

        public ImageSearchTask(GoogleImageChooserActivity activity) {
            activityRef = new WeakReference<GoogleImageChooserActivity>(activity);
        }

        @Override
        public final void onPreExecute() {
            GoogleImageChooserActivity activity = activityRef.get();
            // onPreExecute runs on the calling thread during executeOnExecutor, before any
            // background work starts.
            if (activity == null || isCancelled() || activity.isDestroyed()) {
                return;
            }

            activity.progressBar.setVisibility(View.VISIBLE);
            // The grid is hidden while the bar shows, so stale images disappear as soon as a new
            // search starts.
            activity.imageScrollView.setVisibility(View.GONE);
        }

        @Override
        public final Void doInBackground(final String... args) {
            // Only the first argument is used as the query.
            String text = args[0];
            Activity activity = activityRef.get();
            if (activity == null || isCancelled() || activity.isDestroyed()) {
                return null;
            }

            try {
                // The URL is a string resource with "{1}" replaced by the enclosing activity's
                // fromLanguage, followed by the UTF-8 URL-encoded query, in which a space becomes
                // "+"; the page is fetched and its image URLs are extracted.
                resultUrls = HttpUtils.findImageUrls(HttpUtils.fetchPage(activity.getString(R.string.image_search_url).replace("{1}", fromLanguage) + URLEncoder.encode(text, "UTF-8")));
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is always supported
            }

            return null;
        }

        @Override
        public final void onPostExecute(Void result) {
            GoogleImageChooserActivity activity = activityRef.get();
            if (activity == null || isCancelled() || activity.isDestroyed()) {
                return;
            }

            // No URLs means the grid stays hidden and the no-internet panel appears, which offers
            // a retry.
            if (resultUrls.size() == 0) {
                activity.progressBar.setVisibility(View.GONE);
                activity.noInternetLayout.setVisibility(View.VISIBLE);
                activity.imageScrollView.setVisibility(View.GONE);
            } else {
                // Same hide-all pass as in onCreate, so cells from an earlier, longer result are
                // cleared.
                for (int i = 0; i < 16 + 2; i++) {
                    if (i < activity.imageCards.length) {
                        if (activity.imageCards[i] != null) activity.imageCards[i].setVisibility(View.GONE);
                    }
                    if (i < activity.imageCards.length) {
                        if (activity.imageViews[i] != null) activity.imageViews[i].setVisibility(View.GONE);
                    }
                }

                try {
                    activity.imageScrollView.setVisibility(View.VISIBLE);
                    activity.progressBar.setVisibility(View.GONE);
                    activity.noInternetLayout.setVisibility(View.GONE);

                    // imageUrls is rebuilt to hold only this search's shown URLs, in cell order,
                    // for the click listener and the saved state.
                    if (activity.imageUrls != null) {
                        activity.imageUrls.clear();
                    } else activity.imageUrls = new ArrayList<String>();

                    int currentIndex = 0;
                    for (int index = 0; index < resultUrls.size(); index++) {
                        try {
                            String url = resultUrls.get(index);
                            // The activity is looked up again on each pass, so a destroy or cancel
                            // during the loop stops any more cells from being filled.
                            activity = activityRef.get();
                            if (activity != null && !isCancelled() && !activity.isDestroyed()) {
                                // A result past the sixteenth throws here and is skipped before
                                // its URL is added, so imageUrls stays no longer than the grid.
                                activity.imageCards[index].setVisibility(View.VISIBLE);
                                activity.imageViews[index].setVisibility(View.VISIBLE);
                                activity.imageUrls.add(url);
                                currentIndex++;

                                RequestBuilder<Drawable> img_result = Glide.with(activity)
                                        .load(Uri.parse(url))
                                        .apply(activity.imageOptions);
                                img_result.listener(new NoOpDrawableListener());
                                img_result.into(activity.imageViews[index]);
                            }
                        } catch (Exception e) {
                            // skip images that cannot be shown
                        }
                    }
                    // activity is null here only if it was collected during the loop, and the row
                    // padding is then skipped.
                    if (activity == null) {
                        return;
                    }
                    // hide the empty cells of the last grid row
                    int orientation = activity.getResources().getConfiguration().orientation;
                    // Same row padding as in onCreate, worked from this search's count.
                    switch (orientation) {
                        case Configuration.ORIENTATION_PORTRAIT:
                            if (currentIndex % 2 == 1) {
                                if (currentIndex < activity.imageCards.length)
                                    if (activity.imageCards[currentIndex] != null)
                                        activity.imageCards[currentIndex].setVisibility(View.INVISIBLE);
                                if (currentIndex < activity.imageCards.length)
                                    if (activity.imageViews[currentIndex] != null)
                                        activity.imageViews[currentIndex].setVisibility(View.INVISIBLE);
                            }
                            break;

                        case Configuration.ORIENTATION_LANDSCAPE:
                            if (currentIndex % 3 == 1) {
                                if (currentIndex < activity.imageCards.length)
                                    if (activity.imageCards[currentIndex] != null)
                                        activity.imageCards[currentIndex].setVisibility(View.INVISIBLE);
                                if (currentIndex < activity.imageCards.length)
                                    if (activity.imageViews[currentIndex] != null)
                                        activity.imageViews[currentIndex].setVisibility(View.INVISIBLE);
                                if (currentIndex + 1 < activity.imageCards.length)
                                    if (activity.imageCards[currentIndex + 1] != null)
                                        activity.imageCards[currentIndex + 1].setVisibility(View.INVISIBLE);
                                if (currentIndex + 1 < activity.imageCards.length)
                                    if (activity.imageViews[currentIndex + 1] != null)
                                        activity.imageViews[currentIndex + 1].setVisibility(View.INVISIBLE);
                            } else if (currentIndex % 3 == 2) {
                                if (currentIndex < activity.imageCards.length)
                                    if (activity.imageCards[currentIndex] != null)
                                        activity.imageCards[currentIndex].setVisibility(View.INVISIBLE);
                                if (currentIndex < activity.imageCards.length)
                                    if (activity.imageViews[currentIndex] != null)
                                        activity.imageViews[currentIndex].setVisibility(View.INVISIBLE);
                            }
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    // layout errors are ignored
                }
            }
        }
    }

    @Override
    public final void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Android calls this after onStart, so it sets imageUrls again from the same IMAGE_DATA
        // that onCreate read.
        imageUrls = savedInstanceState.getStringArrayList("IMAGE_DATA");
    }

    @Override
    public final void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // A recreated activity repaints the grid from this list without searching; a null list is
        // stored as null and leads to a new search.
        savedInstanceState.putStringArrayList("IMAGE_DATA", imageUrls);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // A search that onStop cancelled before its results were shown runs again.
        if (searchTask != null && searchTask.isCancelled() && progressBar.getVisibility() == View.VISIBLE) {
            searchTask = new ImageSearchTask(this);
            searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, searchText);
        }
    }

    @Override
    public final void onStop() {
        // Cancelling on stop makes the isCancelled checks skip any UI work left to do. A return
        // to the screen before the results were shown starts the search again (onStart).
        if (searchTask != null) {
            searchTask.cancel(true);
        }
        super.onStop();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        // The action bar's home button acts like back.
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }
}
