/*
 * Supplies lesson rows to an AdapterView through BaseAdapter, showing each lesson's name and a
 * round icon. getView reuses a recycled row by keeping a LessonViewHolder in the view's tag, then
 * picks the icon: a stored image file if it exists, the unavailable icon if the named file is
 * missing, and for lessons without an image a history drawable for id -1, a favorite drawable for
 * id -2, or the unavailable icon otherwise. Glide is cleared on the icon in each branch so a load
 * started for the previous occupant of a recycled row cannot overwrite the new icon.
 */
package app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixlatra.pashtoenglishtranslator.R;
import com.ixlatra.pashtoenglishtranslator.model.Lesson;

import de.hdodenhof.circleimageview.CircleImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import java.util.List;

public final class LessonListAdapter extends BaseAdapter {

    public Context context;
    public List<Lesson> lessons;
    public LayoutInflater inflater;

    public LessonListAdapter(Context context, List<Lesson> lessons) {
        this.context = context;
        this.lessons = lessons;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return lessons.size();
    }

    @Override
    public Object getItem(int position) {
        return lessons.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than lessons.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LessonViewHolder holder;
        // A new row is inflated only when there is no view to recycle; its holder is stored as the
        // tag so later calls can skip findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.lesson_item_layout, null);
            holder = new LessonViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (LessonViewHolder) convertView.getTag();
        }
        Lesson lesson = lessons.get(position);
        holder.titleView.setText(lesson.name);
        // Image names are relative to the app's files directory.
        if(!util.StringUtils.isEmpty(lesson.image)) {
            java.io.File file = new java.io.File(context.getFilesDir() + "/" + lesson.image);
            if (file.exists()) {
                Glide.with(context).clear(holder.iconView);
                RequestBuilder<Drawable> builder = Glide.with(context).asDrawable();
                builder = builder.load(Uri.fromFile(file));
                builder.into(holder.iconView);
            } else {
                Glide.with(context).clear(holder.iconView);
                holder.iconView.setImageResource(R.drawable.icn_imageunavailable);
            }
        } else {
            // Lessons without an image are told apart only by id: -1 and -2 get fixed drawables,
            // and any other id gets the unavailable icon.
            if(lesson.id == -1) {
                Glide.with(context).clear(holder.iconView);
                RequestBuilder<Drawable> historyImageBuilder = Glide.with(context).asDrawable();
                historyImageBuilder = historyImageBuilder.load(R.drawable.history);
                historyImageBuilder.into(holder.iconView);
            } else if(lesson.id == -2) {
                Glide.with(context).clear(holder.iconView);
                RequestBuilder<Drawable> historyImageBuilder = Glide.with(context).asDrawable();
                historyImageBuilder = historyImageBuilder.load(R.drawable.favorite);
                historyImageBuilder.into(holder.iconView);
            } else {
                Glide.with(context).clear(holder.iconView);
                holder.iconView.setImageResource(R.drawable.icn_imageunavailable);
            }
        }
        return convertView;
    }

    /**
     * Plain holder for the list view's tag, caching the name text and the circular icon.
     */
    public static final class LessonViewHolder {
        public TextView titleView;
        public CircleImageView iconView;

        public LessonViewHolder(View view) {
            titleView = view.findViewById(R.id.txt_lesson_name);
            iconView = view.findViewById(R.id.img_lesson_icon);
        }
    }
}
