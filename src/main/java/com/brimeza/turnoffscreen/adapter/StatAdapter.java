/*
 * Shows Statistic items as list rows of a name, a value and an optional date. All three labels use
 * the given typeface. Child views are cached in a ViewHolder kept in the row's tag, so recycled
 * rows skip the lookups.
 */
package com.brimeza.turnoffscreen.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brimeza.turnoffscreen.R;
import com.brimeza.turnoffscreen.entity.Statistic;

import java.util.List;

public class StatAdapter extends ArrayAdapter<Statistic> {

    private static final int LAYOUT = R.layout.list_item;
    private Typeface typeface = null;

    public StatAdapter(Context context, List<Statistic> objects, Typeface typeface) {
        super(context, LAYOUT, objects);
        this.typeface = typeface;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // The typeface is set only when a row is first inflated, because a recycled row keeps the
        // typeface it already has.
        if (view != null && view.getTag() instanceof ViewHolder) {
            holder = (ViewHolder) view.getTag();
        } else {
            view = View.inflate(getContext(), R.layout.list_item, null);
            holder = new ViewHolder();
            holder.lbl_descrip = (TextView) view.findViewById(R.id.lbl_descrip);
            holder.lbl_descrip.setTypeface(typeface);
            holder.lbl_value = (TextView) view.findViewById(R.id.lbl_value);
            holder.lbl_value.setTypeface(typeface);
            holder.lbl_date = (TextView) view.findViewById(R.id.lbl_date);
            holder.lbl_date.setTypeface(typeface);
            view.setTag(holder);
        }

        Statistic item = this.getItem(position);

        if (item != null) {
            holder.lbl_descrip.setText(item.getName());
            holder.lbl_value.setText(item.getValue());
            // An empty date hides the label with GONE, so the row collapses. getDate must not
            // return null, because equals is called on it.
            if (item.getDate().equals("")) {
                holder.lbl_date.setText("");
                holder.lbl_date.setVisibility(View.GONE);
            } else {
                holder.lbl_date.setText(item.getDate());
                // a recycled row may have hidden the date before
                holder.lbl_date.setVisibility(View.VISIBLE);
            }
        }
        return view;
    }

    private class ViewHolder {
        TextView lbl_descrip = null;
        TextView lbl_value = null;
        TextView lbl_date = null;
    }

}
