/*
 * Binds IcoWidget items to grid cells, one image per cell. Each cell shows the item's drawable, a
 * white or blue marker for whether it is selected, and a pay label. Child view lookups are cached
 * in a ViewHolder stored in the view's tag.
 */
package com.brimeza.turnoffscreen.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brimeza.turnoffscreen.R;
import com.brimeza.turnoffscreen.entity.IcoWidget;

import java.util.List;

public class IcoWidgetAdapter extends ArrayAdapter<IcoWidget> {

    private static final int LAYOUT = R.layout.grid_item;

    public IcoWidgetAdapter(Context context, List<IcoWidget> objects) {
        super(context, LAYOUT, objects);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // A recycled view is reused only if its tag holds a ViewHolder. Otherwise a new cell is
        // inflated and its three child views are looked up once.
        if (view != null && view.getTag() instanceof ViewHolder) {
            holder = (ViewHolder) view.getTag();
        } else {
            view = View.inflate(getContext(), R.layout.grid_item, null);
            holder = new ViewHolder();
            holder.grid_item_image = (ImageView) view.findViewById(R.id.grid_item_image);
            holder.grid_item_selected = (ImageView) view.findViewById(R.id.grid_item_selected);
            holder.grid_item_pay = (TextView) view.findViewById(R.id.grid_item_pay);
            view.setTag(holder);
        }

        IcoWidget ico = this.getItem(position);

        if (ico != null) {
            holder.grid_item_image.setImageResource(ico.getResId());
            // Both branches set the marker, so a recycled cell never keeps the state of the item
            // it showed before.
            if (ico.isSelected() == true)
                holder.grid_item_selected.setImageResource(R.drawable.button_white);
            else
                holder.grid_item_selected.setImageResource(R.drawable.button_blue);

            // INVISIBLE keeps the label's space, so cells with and without the label stay the same
            // size.
            if (ico.isPay() == true) holder.grid_item_pay.setVisibility(View.VISIBLE);
            else holder.grid_item_pay.setVisibility(View.INVISIBLE);
        }
        return view;
    }

    /**
     * Caches the three child views of one cell.
     */
    private class ViewHolder {

        ImageView grid_item_image = null;
        ImageView grid_item_selected = null;
        TextView grid_item_pay = null;
    }
}
