/*
 * Shows package cards in a RecyclerView from a list of PackageInfo. onCreateViewHolder inflates
 * item_container_package and keeps the parent's context in the holder, and bind uses that context
 * for Glide and string formatting. Each card gets the package's image, name, word count and
 * rating.
 */
package app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.flaviofaria.kenburnsview.KenBurnsView;
import com.ixlatra.pashtoenglishtranslator.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import data.PackageInfo;

import java.util.List;

/**
 * Hien thi danh sach package dang co
 */
public final class PackageListAdapter extends RecyclerView.Adapter {

    /**
     * Read by position on every bind and for the count; the adapter never changes it.
     */
    public List<PackageInfo> packages;

    public PackageListAdapter(List<PackageInfo> packages) {
        this.packages = packages;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PackageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_container_package,parent,false),
                parent.getContext());
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PackageViewHolder packageViewHolder = (PackageViewHolder) holder;
        PackageInfo packageItem = packages.get(position);
        // The package's image URL is loaded into the background view.
        RequestBuilder<Drawable> imageBuilder = Glide.with(packageViewHolder.context).asDrawable();
        imageBuilder = imageBuilder.load(packageItem.imageUrl);
        imageBuilder.into(packageViewHolder.background);
        packageViewHolder.nameView.setText(packageItem.name);
        // The word count uses the same learning_title_definition format as lesson rows.
        packageViewHolder.countView.setText(String.format(packageViewHolder.context.getString(R.string.learning_title_definition), packageItem.wordCount));
        // The rating is shown as String.valueOf gives it, without extra formatting.
        packageViewHolder.ratingView.setText(String.valueOf(packageItem.rate));
    }

    @Override
    public final int getItemCount() {
        return packages.size();
    }

    /**
     * Caches the card's views and the context used to load images and read strings.
     */
    public static final class PackageViewHolder extends RecyclerView.ViewHolder {
        public KenBurnsView background;
        public TextView nameView, countView, ratingView;
        public Context context;

        public PackageViewHolder(View itemView, Context context) {
            super(itemView);
            background = itemView.findViewById(R.id.kbvPackage);
            nameView = itemView.findViewById(R.id.txtPackageName);
            countView = itemView.findViewById(R.id.txtWordCount);
            ratingView = itemView.findViewById(R.id.txtStarRating);
            this.context = context;
        }
    }
}
