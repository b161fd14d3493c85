/*
 * Shows searchable items as rows with a title and a round image in a RecyclerView, optionally
 * coloring the characters of each title that match the current query. Bind notifies the optional
 * UpdateListener, reads the image name from the item cast to LessonResult, and builds a
 * highlighted title from SearchMatcher.match. When clickHandler is set, each bound row gets an
 * ItemClickListener that passes the row's item and selectionHandler back to it.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlatra.pashtoenglishtranslator.R;

import de.hdodenhof.circleimageview.CircleImageView;

import search.SearchMatcher;
import util.StringUtils;
import com.bumptech.glide.Glide;
import data.LessonResult;
import dialogs.DialogCallback;
import dialogs.SearchDialog;
import core.TitledItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class WordListAdapter<T extends TitledItem> extends RecyclerView.Adapter {

    /**
     * Replaced by the constructor's list; every item must be a LessonResult, since bind casts it
     * to that type.
     */
    public List<T> items = new ArrayList<>();
	public Context context;
	public LayoutInflater inflater;
	/**
	 * Defaults to image_adapter_item; any layout used here must contain root, text and image ids
	 * for bind to find.
	 */
	public int layoutRes;
	public UpdateListener<T> listener;
	public DialogCallback clickHandler;
	public SearchDialog selectionHandler;

	/**
	 * Highlighting runs only while this is true and highlightQuery is non-null; otherwise the
	 * plain title is shown.
	 */
	public boolean highlightEnabled = true;
	public String highlightQuery;
	/**
	 * Parsed with Color.parseColor on every highlighted bind, so it must be a valid color string.
	 */
	public String highlightColor = "#FFED2E47";

	public WordListAdapter(Context context, List items) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.items = items;
		this.layoutRes = R.layout.image_adapter_item;
		this.listener = null;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = this.inflater.inflate(this.layoutRes, parent, false);
		// The holder is also stored as the view's tag, and that same object is returned.
		view.setTag(new WordViewHolder(view));
		return (WordViewHolder) view.getTag();
	}

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		WordViewHolder holder = (WordViewHolder) viewHolder;
		T item = this.items.get(position);
		if(this.listener != null) {
			// Fires on every bind, not only when the data changes.
			listener.onUpdate();
		}

		LinearLayout root = (LinearLayout)holder.findView(R.id.root);
		TextView txtText = (TextView)holder.findView(R.id.text);
		CircleImageView circleImageView = (CircleImageView)holder.findView(R.id.image);

		LessonResult lessonResult = (LessonResult)item;
		// A recycled row drops the previous item's image and any load still pending for it.
		Glide.with(context).clear(circleImageView);
		if(!StringUtils.isEmpty(lessonResult.image)) {
			// Image names are paths relative to the app's files directory; nothing is loaded when
			// the file is missing.
			File file = new File(context.getFilesDir() + "/" + lessonResult.image);
			if (file.exists()) {
				Glide.with(context).load(Uri.fromFile(file)).into(circleImageView);
			}
		}
		if(highlightQuery != null && highlightEnabled) {
			String title = item.getTitle();
			String query = highlightQuery;
			int color = Color.parseColor(highlightColor);
			// Title and query are lower-cased so matching ignores case; coloring is applied to the
			// original-case title.
			String matched = SearchMatcher.match(title.toLowerCase(), query.toLowerCase());
			String lowerTitle = title.toLowerCase();
			SpannableStringBuilder builder = new SpannableStringBuilder();
			builder.append(title);
			// color each title character that matches the next character of the match, in order
			for (int index = 0; index < lowerTitle.length() && matched.length() > 0; index++) {
				// Example: title "Hello" with matched "hl" colors index 0 ('h'), skips 'e', colors
				// index 2 ('l'), then stops because matched is empty.
				if (lowerTitle.charAt(index) == matched.charAt(0)) {
					builder.setSpan(new ForegroundColorSpan(color), index, index + 1, 0);
					matched = matched.substring(1);
				}
			}
			txtText.setText(builder);
		} else {
			txtText.setText(item.getTitle());
		}
		if(clickHandler != null) {
			// The listener is attached only when a handler exists; it keeps the item bound here.
			holder.view.setOnClickListener(new ItemClickListener(this, item, position));
		}
	}

    @Override
    public final int getItemCount() {
		return this.items.size();
	}

	public static final class WordViewHolder extends RecyclerView.ViewHolder {
		public View view;

		public WordViewHolder(View view) {
            super(view);
			this.view = view;
		}

		/**
		 * Unchecked cast to whatever type the caller assigns, so a wrong target type fails at that
		 * assignment.
		 */
		public final <T> T findView(int id) {
			return (T) this.view.findViewById(id);
		}
	}

	/**
	 * Callback with no arguments that onBindViewHolder fires for each row it binds.
	 */
	public interface UpdateListener<T> {
		void onUpdate();
	}
}
