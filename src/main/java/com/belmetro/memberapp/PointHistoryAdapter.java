/*
 * Binds point-history rows through SimpleAdapter's text binding, then colours the date, number,
 * notes and point views from the row's "color" string and hides the number line for "expired"
 * rows. Every row map must hold date, no, notes, point, color and type: a missing key makes
 * toString throw a NullPointerException, and a colour string Color.parseColor cannot read throws
 * IllegalArgumentException.
 */
package com.belmetro.memberapp;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

class PointHistoryAdapter extends SimpleAdapter{
     	 
    public PointHistoryAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to)
    {
        super(context, data, resource, from, to);
    }
 
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view = super.getView(position, convertView, parent);

        String date = ((Map)getItem(position)).get("date").toString();
        String no = ((Map)getItem(position)).get("no").toString();
        String notes = ((Map)getItem(position)).get("notes").toString();
        String point = ((Map)getItem(position)).get("point").toString();
        String color = ((Map)getItem(position)).get("color").toString();
        String type = ((Map)getItem(position)).get("type").toString();

        TextView dateText = view.findViewById(R.id.date);
        TextView noText = view.findViewById(R.id.no);
        TextView notesText = view.findViewById(R.id.notes);
        TextView pointText = view.findViewById(R.id.point);

        // The colour is set on every bind, so a recycled row view never keeps the colour of its
        // previous row.
        dateText.setTextColor(Color.parseColor(color));
        noText.setTextColor(Color.parseColor(color));
        notesText.setTextColor(Color.parseColor(color));
        pointText.setTextColor(Color.parseColor(color));

        // Only "expired" hides the number line. Other types show it, also in a recycled row.
        if (type.equals("expired")){
            noText.setVisibility(View.GONE);
        } else {
            noText.setVisibility(View.VISIBLE);
        }

        return view;
    }
}
