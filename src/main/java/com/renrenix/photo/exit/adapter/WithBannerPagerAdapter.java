/*
 * Builds one view pager page for each promoted app that has a banner. The constructor copies only
 * apps whose banner is non-null and non-empty into its own list. getCount, instantiateItem and the
 * tap handler all index that filtered list. Each page is an inflated image view loaded from
 * Common.PreviewURL plus the banner path; it is added to the container and returned as its own
 * key.
 */
package com.renrenix.photo.exit.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renrenix.photo.R;
import com.renrenix.photo.exit.services.Common;
import com.renrenix.photo.exit.services.CommonAllApp;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * One page per promo app that has a banner: the banner, and a tap opens its store page.
 */
public class WithBannerPagerAdapter extends PagerAdapter {

    Context context;
    ArrayList<CommonAllApp> arrayList;

    public WithBannerPagerAdapter(Context context, ArrayList<CommonAllApp> arrayList) {
        this.context = context;
        // A new list, so positions refer to filtered apps: with four apps where the second has an
        // empty banner there are three pages, and page 1 is the third app.
        this.arrayList = new ArrayList<>();
        for (CommonAllApp app : arrayList) {
            if (app.getPromoBanner() != null && !app.getPromoBanner().isEmpty()) {
                this.arrayList.add(app);
            }
        }
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page is its own key, because instantiateItem returns the view it adds.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ImageView imageView = (ImageView) LayoutInflater.from(context).inflate(R.layout.with_banner_pager_item, container, false);
        try {
            Picasso.with(context)
                    .load(Common.PreviewURL + arrayList.get(position).getPromoBanner())
                    .into(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Common.getApp(context, arrayList.get(position).getPackageName());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Added even when image setup failed, so the pager gets a view for every position.
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the view that instantiateItem returned for this position.
        container.removeView((View) object);
    }
}
