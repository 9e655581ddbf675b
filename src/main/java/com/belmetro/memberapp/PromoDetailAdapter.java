/*
 * Binds promotion detail rows. SimpleAdapter builds each row and fills its mapped views, then
 * getView points Glide at the URL stored under "image" in that row's map. The image loads as a
 * bitmap with the ic_no_image placeholder, and the original download is cached on disk. Every row
 * map must hold a non-null image entry, since toString is called on it.
 */
package com.belmetro.memberapp;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;
import java.util.Map;

class PromoDetailAdapter extends SimpleAdapter {

    public PromoDetailAdapter(Context context, List<? extends Map<String, ?>> data,
                                    int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final View view = super.getView(position, convertView, parent);
        ImageView imageView = (ImageView)view.getTag();
        if(imageView == null){
            imageView = view.findViewById(R.id.image);
            view.setTag(imageView);
        }
        String imageUrl = ((Map)getItem(position)).get("image").toString();

        Glide.with(view.getContext())
                .load(imageUrl)
                .asBitmap()
                .placeholder(R.drawable.ic_no_image)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(imageView);
        return view;
    }
}
