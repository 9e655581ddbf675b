/*
 * Binds notification rows with SimpleAdapter's normal text binding, then sets the title, notes and
 * date typefaces from the row's "is_read" value, so unread rows stand out in bold.
 */
package com.belmetro.memberapp;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

class NotificationAdapter extends SimpleAdapter
{
	public NotificationAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to)
    {
        super(context, data, resource, from, to);
    }
 
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view = super.getView(position, convertView, parent);

        // Each row map must hold an "is_read" entry; a missing one makes toString throw a
        // NullPointerException.
        String isRead = ((Map)getItem(position)).get("is_read").toString();
        TextView title = view.findViewById(R.id.title);
        TextView notes = view.findViewById(R.id.notes);
        TextView date = view.findViewById(R.id.date);

        // Row views are recycled, so the read style is set on every call first; without this a
        // recycled unread row would keep its bold text.
        title.setTypeface(null, Typeface.NORMAL);
        notes.setTypeface(null, Typeface.NORMAL);
        date.setTypeface(null, Typeface.ITALIC);

        // Only "no", in any letter case, counts as unread; any other value, such as "yes" or "",
        // keeps the normal style.
        if (isRead.equalsIgnoreCase("no")){
            title.setTypeface(null, Typeface.BOLD);
            notes.setTypeface(null, Typeface.BOLD);
            date.setTypeface(null, Typeface.BOLD_ITALIC);
        }

        return view;
    }
}
