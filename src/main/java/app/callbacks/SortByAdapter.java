/*
 * Spinner adapter that draws each sort option from a SortByItem, showing its title and, when one
 * is set, its image, for both the closed spinner and the drop-down list. Although typed as
 * ArrayAdapter<String>, items must hold SortByItem objects, because createItemView casts each
 * entry.
 */
package app.callbacks;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlatra.pashtoenglishtranslator.R;

import java.util.ArrayList;

import model.SortByItem;

public final class SortByAdapter extends ArrayAdapter<String> {
    public ArrayList items;
    public LayoutInflater inflater;
    /**
     * Overwritten on every render with the item just drawn, so it holds the last item inflated
     * rather than the option the user picked.
     */
    public SortByItem selectedItem = null;

    public SortByAdapter(Activity activity, ArrayList items) {
        super(activity, R.layout.sortby_spinner_item, items);
        this.items = items;
        this.inflater = (LayoutInflater) activity.getSystemService("layout_inflater");
    }

    public final View createItemView(int position, ViewGroup parent) {
        // A new view is inflated on every call and the recycled view is ignored; attachToRoot
        // false leaves adding it to the caller.
        View inflate = this.inflater.inflate(R.layout.sortby_spinner_item, parent, false);
        this.selectedItem = null;
        SortByItem item = (SortByItem) this.items.get(position);
        this.selectedItem = item;
        TextView textView = inflate.findViewById(R.id.sort_by);
        ImageView imageView = inflate.findViewById(R.id.sort_image);
        textView.setText(item.title);
        // Zero means no image, leaving the ImageView as the layout defines it.
        if (item.imageResId != 0) {
            imageView.setImageResource(item.imageResId);
        }
        return inflate;
    }

    @Override
    public final View getDropDownView(int i, View view, ViewGroup viewGroup) {
        return createItemView(i, viewGroup);
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        return createItemView(i, viewGroup);
    }
}
