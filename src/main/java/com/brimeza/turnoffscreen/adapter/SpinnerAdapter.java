/*
 * Renders plain strings as spinner_rows rows, with the text set in the given typeface.
 */
package com.brimeza.turnoffscreen.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brimeza.turnoffscreen.R;

import java.util.ArrayList;

public class SpinnerAdapter extends ArrayAdapter<String> {

    private ArrayList<String> items;
    private Typeface typeface = null;

    public SpinnerAdapter(Context context, ArrayList<String> items, Typeface typeface) {
        // Passing 0 as the resource is enough here because getView inflates its own layout.
        super(context, 0, items);
        this.items = items;
        this.typeface = typeface;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        // Recycled rows are reused as they are, and the text and typeface are set again on each
        // call.
        if (view == null)
            view = View.inflate(getContext(), R.layout.spinner_rows, null);
        TextView txt = (TextView) view.findViewById(R.id.spin_text);
        // Reads the caller's list directly, so entries the caller adds later show up after
        // notifyDataSetChanged.
        txt.setText(items.get(position));
        txt.setTypeface(typeface);
        return view;
    }
}
