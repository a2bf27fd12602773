/*
 * Adapter over a fixed table of 18 drawables, ic_start followed by prev1 to prev17, showing each
 * one as a 100 by 100 thumbnail. Callers can set and read selectFilter as a selected index, but
 * getView never looks at it.
 */
package com.renrenix.photo.Guelph.Kelowna;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.renrenix.photo.R;

public class Ajax extends BaseAdapter {

    Context mContext;
    private int selectFilter = 0;
    int img[] = {R.drawable.ic_start, R.drawable.prev1, R.drawable.prev2, R.drawable.prev3,
            R.drawable.prev4, R.drawable.prev5, R.drawable.prev6, R.drawable.prev7,
            R.drawable.prev8, R.drawable.prev9, R.drawable.prev10, R.drawable.prev11,
            R.drawable.prev12, R.drawable.prev13, R.drawable.prev14, R.drawable.prev15,
            R.drawable.prev16, R.drawable.prev17};

    public Ajax(Context context) {
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return img.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the drawable resource id boxed as an Integer, not an image.
        return img[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setSelectFilter(int value) {
        selectFilter = value;
    }

    public int getSelectFilter() {
        return selectFilter;
    }

    @Override
    public View getView(int position, View convertview, ViewGroup parent) {

        EffectHolder holder;
        // Holder pattern: inflate once, keep the ImageView in the view's tag, and reuse it when
        // the list recycles the row.
        if (convertview == null) {
            convertview = LayoutInflater.from(mContext).inflate(R.layout.blend_screen_bottom_filter, null);
            holder = new EffectHolder();
            holder.filteredImg = (ImageView) convertview.findViewById(R.id.small_filter);
            convertview.setTag(holder);
        } else {
            holder = (EffectHolder) convertview.getTag();
        }
        // The resource is decoded on every bind with no cache, then copied to 100 by 100 without
        // filtering (false); the full-size bitmap is left for collection.
        Bitmap b = BitmapFactory.decodeResource(mContext.getResources(), img[position]);
        b = Bitmap.createScaledBitmap(b, 100, 100, false);
        holder.filteredImg.setImageBitmap(b);

        return convertview;
    }

    class EffectHolder {

        ImageView filteredImg;
    }
}
