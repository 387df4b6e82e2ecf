/*
 * Supplies a ViewPager with one ImageView per URL, each built in instantiateItem and loaded by
 * Picasso with no_photo as both placeholder and error image. The returned key object is the page
 * view itself. That is why isViewFromObject compares identity and destroyItem removes that same
 * view from the container.
 */
package com.bradetec.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bradetec.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * One page for each image URL, loaded by Picasso.
 */
public class SlidingImage_Adapter extends PagerAdapter {

    private final Context context;
    private final ArrayList<String> urls;

    public SlidingImage_Adapter(Context context, ArrayList<String> urls) {
        this.context = context;
        this.urls = urls;
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView image = new ImageView(context);
        // CENTER_CROP fills the whole page and trims whatever overflows, instead of letterboxing
        // the image.
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Picasso.with(context).load(urls.get(position)).placeholder(R.drawable.no_photo).error(R.drawable.no_photo).into(image);
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
