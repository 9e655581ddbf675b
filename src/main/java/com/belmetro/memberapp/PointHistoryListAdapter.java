package com.belmetro.memberapp;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * Styles each row from its "color" and "type" entries on top of SimpleAdapter's text binding.
 */
class PointHistoryListAdapter extends SimpleAdapter {
    public PointHistoryListAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view =super.getView(position, convertView, parent);

        // Each row map must hold all six keys, since a missing one makes toString throw
        // NullPointerException.
        String date = ((Map<String,Object>)getItem(position)).get("date").toString();
        String no = ((Map<String,Object>)getItem(position)).get("no").toString();
        String point = ((Map<String,Object>)getItem(position)).get("point").toString();
        String color = ((Map<String,Object>)getItem(position)).get("color").toString();
        String type = ((Map<String,Object>)getItem(position)).get("type").toString();
        String typeTxt = ((Map<String,Object>)getItem(position)).get("typeTxt").toString();

        TextView tvDate = view.findViewById(R.id.date);
        TextView tvNo = view.findViewById(R.id.no);
        TextView tvPoint = view.findViewById(R.id.point);
        TextView tvType = view.findViewById(R.id.type);

        // The color must be a format Color.parseColor accepts, otherwise it throws
        // IllegalArgumentException.
        tvDate.setTextColor(Color.parseColor(color));
        tvNo.setTextColor(Color.parseColor(color));
        tvPoint.setTextColor(Color.parseColor(color));

        // Expired rows hide the transaction number and tint the label. The two redemption types
        // get a filled badge with white text. Other types leave the type view as bound. A recycled
        // row first gets its number line back and loses a badge of the row it showed before.
        tvNo.setVisibility(View.VISIBLE);
        tvType.setBackgroundColor(Color.TRANSPARENT);
        if( type.equals("expired") ){
            tvNo.setVisibility(View.GONE);
            tvType.setTextColor(Color.parseColor(color));
        }else if( type.equals("tukar_poin") ){
            tvType.setBackgroundColor(Color.parseColor("#2425e3"));
            tvType.setTextColor(Color.parseColor("#ffffff"));
        }else if( type.equals("tukar_point_shop") ) {
            tvType.setBackgroundColor(Color.parseColor("#088914"));
            tvType.setTextColor(Color.parseColor("#ffffff"));
        }

        return view;
    }
}
