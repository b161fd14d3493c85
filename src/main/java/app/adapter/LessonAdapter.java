/*
 * Shows the user's lessons in a RecyclerView, where a null entry in the list is drawn as a loading
 * row, and handles opening, selecting, editing and deleting lessons. Binding fills each row from
 * its Lesson and from HistoryDatabase, which supplies the word count, then attaches listeners that
 * share the adapter's selectionMode and suppressClick flags. A long press, or a tap once any
 * lesson is selected, toggles Lesson.selected. When the selection goes from empty to non-empty or
 * back, selectionMode flips and the host YourLessonsActivity shows or hides its bottom bar. The
 * more button opens a popup whose edit entry starts UpdateLessonActivity; its delete entry asks
 * for confirmation, then removes the lesson, its image files and its row, and refreshes the whole
 * list.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.ixlatra.pashtoenglishtranslator.LessonDetailActivity;
import com.ixlatra.pashtoenglishtranslator.R;
import com.ixlatra.pashtoenglishtranslator.UpdateLessonActivity;
import com.ixlatra.pashtoenglishtranslator.YourLessonsActivity;
import com.ixlatra.pashtoenglishtranslator.model.Lesson;
import com.ixlatra.pashtoenglishtranslator.model.Word;

import utils.AudioUtils;
import util.StringUtils;
import callback.SelectionHost;
import database.HistoryDatabase;
import app.callbacks.CancelClickListener;

import java.util.ArrayList;
import java.util.List;

public final class LessonAdapter extends RecyclerView.Adapter {
    /**
     * Created from the context in the constructor; bind queries it for each row's word count, and
     * delete uses it to read words and remove the lesson.
     */
    public HistoryDatabase lessonRepository;
    /**
     * Replaced each time a more button is tapped, so it only ever holds the most recently opened
     * popup.
     */
    public PopupMenu moreMenu;
    /**
     * Null entries are loading placeholders; deleting a lesson removes it from this same list
     * object.
     */
    public ArrayList<Lesson> lessons;
    public Context context;
    /**
     * Holds the most recently shown delete-confirmation dialog.
     */
    public AlertDialog dialog;
    /**
     * Kept equal to "at least one lesson is selected", recomputed after every toggle and after a
     * delete.
     */
    public boolean selectionMode = false;
    /**
     * Set by a long press so the click that Android still delivers on release is ignored; that
     * click then clears it.
     */
    public boolean suppressClick = false;
    /**
     * Must be a YourLessonsActivity when set, because every use casts it to that class.
     */
    public SelectionHost selectionHost;

    public LessonAdapter(Context context, ArrayList<Lesson> lessons) {
        this.context = context;
        this.lessons = lessons;
        lessonRepository = new HistoryDatabase(this.context);
    }

        @Override
        public int getItemViewType(int position) {
            // Type 1 is a loading row for a null entry and type 0 is a real lesson;
            // onCreateViewHolder relies on these two values.
            return lessons.get(position) == null ? 1 : 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Any type other than 0 gets the loading layout.
            if (viewType == 0) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_lesson_item, parent, false);
                return new LessonItemViewHolder(view);
            }
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
            return new LoadingViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
            if (viewHolder instanceof LessonItemViewHolder) {
                final LessonItemViewHolder holder = (LessonItemViewHolder) viewHolder;
                final Lesson lesson = lessons.get(position);
                // Runs a word-count query against the database on every bind and formats the count
                // into the learning_title_definition string.
                holder.descriptionView.setText(String.format(context.getString(R.string.learning_title_definition), lessonRepository.countWords(lesson.id)));
                holder.titleView.setText(lesson.name);
                holder.moreButton.setVisibility(View.VISIBLE);
                // The icon opens the lesson even in selection mode only when selectionMode is
                // false; unlike the row, it never toggles selection.
                holder.iconView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!selectionMode) {
                            Animation fadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_in_200);
                            view.startAnimation(fadeInAnimation);
                            Intent intent = new Intent(context, LessonDetailActivity.class);
                            intent.putExtra("LESSON_ID", lesson.id);
                            // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a context that
                            // is not an Activity; CLEAR_TOP closes anything above an existing
                            // instance of the target.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    }
                });
                // The listener keeps this holder and lesson so the popup's actions act on the row
                // that was bound here.
                holder.moreButton.setOnClickListener(new MoreActionsListener(this, holder, lesson));

                // Image names are relative to the app's files directory; an empty name or a
                // missing file falls back to the unavailable icon drawn with CENTER scaling, while
                // a real image uses FIT_CENTER.
                if (!StringUtils.isEmpty(lesson.image)) {
                    holder.iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    java.io.File file = new java.io.File(context.getFilesDir() + "/" + lesson.image);
                    if (file.exists()) {
                        RequestBuilder<Drawable> builder = Glide.with(context).asDrawable();
                        builder = builder.load(Uri.fromFile(file));
                        builder.into(holder.iconView);
                    } else {
                        // Clearing first cancels any load still pending for this recycled view, so
                        // it cannot later replace the placeholder.
                        Glide.with(context).clear(holder.iconView);
                        holder.iconView.setScaleType(ImageView.ScaleType.CENTER);
                        holder.iconView.setImageResource(R.drawable.icn_imageunavailable);
                    }
                } else {
                    Glide.with(context).clear(holder.iconView);
                    holder.iconView.setScaleType(ImageView.ScaleType.CENTER);
                    holder.iconView.setImageResource(R.drawable.icn_imageunavailable);
                }
                // Each bind resets the shared flag, so a long press whose follow-up click never
                // arrived cannot block the next tap.
                suppressClick = false;
                holder.root.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        // Toggles the lesson's selected flag and updates the check icon and
                        // background to match, without a rebind.
                        if(lesson.selected) {
                            holder.selectedIcon.setVisibility(View.GONE);
                            holder.selectedBackground.setBackgroundResource(R.drawable.lesson_background);
                            lesson.selected = false;
                        } else {
                            holder.selectedIcon.setVisibility(View.VISIBLE);
                            holder.selectedBackground.setBackgroundResource(R.drawable.lesson_selected_background);
                            lesson.selected = true;
                        }
                        // Example: with only A selected, a long press on A empties the selection,
                        // hasSelection becomes false and differs from selectionMode, so selection
                        // mode ends and the bottom bar is hidden.
                        boolean hasSelection = getSelectedLessons().size() == 0 ? false : true;
                        if(hasSelection != selectionMode) {
                            selectionMode = hasSelection;
                            if(selectionHost != null) {
                                YourLessonsActivity yourLessonsActivity = (YourLessonsActivity)selectionHost;
                                yourLessonsActivity.setBottomBarVisible(selectionMode);
                            }
                        }
                        suppressClick = true;
                        // Returning false leaves the long press unconsumed, so the view still
                        // performs a click on release; suppressClick makes that click do nothing.
                        return false;
                    }
                });
                holder.root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Outside selection mode a tap opens the lesson; inside it, a tap toggles
                        // the lesson exactly as a long press does.
                        if(!suppressClick) {
                            if(!selectionMode) {
                                Animation fadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_in_200);
                                view.startAnimation(fadeInAnimation);
                                Intent intent = new Intent(context, LessonDetailActivity.class);
                                intent.putExtra("LESSON_ID", lesson.id);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            } else {
                                // selectionMode is already true in this branch, so the choice
                                // depends only on lesson.selected.
                                if(lesson.selected && selectionMode) {
                                    holder.selectedIcon.setVisibility(View.GONE);
                                    holder.selectedBackground.setBackgroundResource(R.drawable.lesson_background);
                                    lesson.selected = false;
                                } else {
                                    holder.selectedIcon.setVisibility(View.VISIBLE);
                                    holder.selectedBackground.setBackgroundResource(R.drawable.lesson_selected_background);
                                    lesson.selected = true;
                                }
                                boolean hasSelection = getSelectedLessons().size() == 0 ? false : true;
                                if(hasSelection != selectionMode) {
                                    selectionMode = hasSelection;
                                    if(selectionHost != null) {
                                        YourLessonsActivity yourLessonsActivity = (YourLessonsActivity)selectionHost;
                                        yourLessonsActivity.setBottomBarVisible(selectionMode);
                                    }
                                }
                            }
                        } else {
                            // Swallows the click that follows a long press and re-arms normal
                            // taps.
                            suppressClick = false;
                        }
                    }
                });
                // Recycled holders may carry another lesson's look, so the selection visuals are
                // always reset from lesson.selected.
                if(lesson.selected) {
                    holder.selectedIcon.setVisibility(View.VISIBLE);
                    holder.selectedBackground.setBackgroundResource(R.drawable.lesson_selected_background);
                } else {
                    holder.selectedIcon.setVisibility(View.GONE);
                    holder.selectedBackground.setBackgroundResource(R.drawable.lesson_background);
                }
            } else if (viewHolder instanceof LoadingViewHolder) {
                final LoadingViewHolder holder = (LoadingViewHolder) viewHolder;
            }
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty instead of failing.
            return lessons == null ? 0 : lessons.size();
        }

    /**
     * Scans the whole list on every call, skipping loading placeholders; the result is a new list,
     * so changing it does not alter the adapter.
     */
    public List<Lesson> getSelectedLessons() {
            List<Lesson> selectedLessons = new ArrayList<>();
            for (Lesson lesson: lessons) {
                if(lesson == null) continue;
                if (lesson.selected) {
                    selectedLessons.add(lesson);
                }
            }
            return selectedLessons;
    }

        /**
         * Holder for loading rows (view type 1); it has nothing to bind.
         */
        public final class LoadingViewHolder extends RecyclerView.ViewHolder {
            public LoadingViewHolder(View view) {
                super(view);
                ProgressBar progressBar = view.findViewById(R.id.progressBar);
            }
        }

        /**
         * Caches the lesson row's views once, at creation, so bind does not search the layout
         * again.
         */
        public static final class LessonItemViewHolder extends RecyclerView.ViewHolder {
            public TextView titleView, descriptionView;
            public ImageView moreButton, iconView;
            public ImageView selectedIcon;
            public View selectedBackground;
            public View root;

            public LessonItemViewHolder(View view) {
                super(view);
                this.root = view;
                ConstraintLayout lessonItem = view.findViewById(R.id.lesson_item);
                titleView = view.findViewById(R.id.lesson_title);
                descriptionView = view.findViewById(R.id.lesson_description);
                moreButton = view.findViewById(R.id.iv_more_actions);
                iconView = view.findViewById(R.id.iv_lesson_icon);
                selectedIcon = view.findViewById(R.id.img_lesson_selected);
                selectedBackground = view.findViewById(R.id.view_background);
            }
        }

        /**
         * Handles the more button of one bound row; the nested listeners reach the lesson and
         * adapter through this object.
         */
        private final class MoreActionsListener implements View.OnClickListener {
            private final LessonAdapter adapter;
            private final LessonItemViewHolder holder;
            private final Lesson lesson;

            MoreActionsListener(LessonAdapter adapter, LessonItemViewHolder holder, Lesson lesson) {
                this.adapter = adapter;
                this.holder = holder;
                this.lesson = lesson;
            }

            @Override
            public void onClick(View view) {
                // Plays the click feedback before building a fresh popup from menu_context_lesson,
                // anchored to the tapped view.
                AudioUtils.playClickSound(adapter.context, holder.moreButton);
                moreMenu = new PopupMenu(adapter.context, view);
                MenuInflater moreMenuInflater = moreMenu.getMenuInflater();
                moreMenuInflater.inflate(R.menu.menu_context_lesson, moreMenu.getMenu());
                moreMenu.setOnMenuItemClickListener(new MenuItemListener(this));
                moreMenu.show();
            }

            private final class MenuItemListener implements PopupMenu.OnMenuItemClickListener {
                private final MoreActionsListener moreActions;

                MenuItemListener(MoreActionsListener moreActions) {
                    this.moreActions = moreActions;
                }

                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    // Returns true for the two handled entries so the menu treats the click as
                    // consumed, and false for any other id.
                    switch (menuItem.getItemId()) {
                        case R.id.action_edit:
                            // Edit passes only the lesson id, so UpdateLessonActivity has to load
                            // the lesson itself.
                            Intent intent = new Intent(moreActions.adapter.context, UpdateLessonActivity.class);
                            intent.putExtra("LESSON_ID", moreActions.lesson.id);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            moreActions.adapter.context.startActivity(intent);
                            return true;
                        case R.id.action_delete:
                            // The message embeds the lesson name; OK runs the delete, and Cancel
                            // is handled by CancelClickListener.
                            AlertDialog.Builder builder = new AlertDialog.Builder(moreActions.adapter.context);
                            builder.setMessage(String.format(moreActions.adapter.context.getString(R.string.remove_lesson), moreActions.lesson.name));
                            builder.setPositiveButton(moreActions.adapter.context.getResources().getString(R.string.ok_button), new DeleteConfirmListener(this));
                            builder.setNegativeButton(moreActions.adapter.context.getResources().getString(R.string.cancel_button), new CancelClickListener());
                            adapter.dialog = builder.show();
                            return true;
                    }
                    return false;
                }



                private final class DeleteConfirmListener implements android.content.DialogInterface.OnClickListener {
                    private final MenuItemListener menuItemListener;

                    DeleteConfirmListener(MenuItemListener menuItemListener) {
                        this.menuItemListener = menuItemListener;
                    }

                    @Override
                    public void onClick(android.content.DialogInterface dialogInterface, int which) {
                        // The words are read by lesson id before deleteLesson runs, so their image
                        // paths can be collected for removal.
                        ArrayList<Word> words = moreActions.adapter.lessonRepository.getWords(moreActions.lesson.id);
                        moreActions.adapter.lessonRepository.deleteLesson(moreActions.lesson.id);
                        // Gathers the lesson's own image and every word image that has a non-empty
                        // name; all are resolved against the files directory.
                        ArrayList<String> filename = new ArrayList<>();
                        if(!StringUtils.isEmpty(moreActions.lesson.image))
                            filename.add(moreActions.lesson.image);
                        for(Word word : words) {
                            if(!StringUtils.isEmpty(word.imagePath))
                                filename.add(word.imagePath);
                        }
                        for(String f : filename) {
                            java.io.File file = new java.io.File(moreActions.adapter.context.getFilesDir() + "/" + f);
                            if(file.exists()) {
                                // A file that cannot be deleted is only logged, and the remaining
                                // files and the list update still go ahead.
                                if(!file.delete()) {
                                    Log.d("TTMA_LOG", "Can't delete file " + file.getAbsolutePath());
                                }
                            }
                        }
                        // ArrayList.remove drops the first element equal to this lesson; the
                        // context must be a YourLessonsActivity for the counter update that
                        // follows.
                        moreActions.adapter.lessons.remove(moreActions.lesson);
                        ((YourLessonsActivity) moreActions.adapter.context).totalLessons--;
                        // Deleting the last selected lesson ends selection mode.
                        if(selectionMode && getSelectedLessons().size() == 0) {
                            selectionMode = false;
                            if(selectionHost != null) {
                                ((YourLessonsActivity) selectionHost).setBottomBarVisible(false);
                            }
                        }
                        // Rebinds every row, which also renumbers positions after the removal.
                        adapter.notifyDataSetChanged();
                    }
                }

            }
        }


}
