/*
 * Pages through a list of in-memory bitmaps in a ViewPager, showing each one in a zoomable
 * PhotoView loaded through Glide. Each page view is created in instantiateItem, serves as its own
 * key, and is removed in destroyItem.
 */
package com.torvaren.signatureapp.gd.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.ArrayList;

public class OcrResultImgAdapter extends PagerAdapter {
    private Context mContext;
    private ArrayList<Bitmap> list;

    public OcrResultImgAdapter(Context context, ArrayList<Bitmap> li) {
        list = li;
        mContext = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so an identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PhotoView item = new PhotoView(this.mContext);
        item.setLayoutParams(new ViewGroup.LayoutParams(400, 600));
        // Disk caching is off and the target size is the bitmap's own width and height, so Glide
        // loads it at full size rather than scaling it to the 400 by 600 layout.
        Glide.with(mContext).load(list.get(position)).diskCacheStrategy(DiskCacheStrategy.NONE)
                .override(list.get(position).getWidth(), list.get(position).getHeight()) .into(item);
        container.addView(item);
        return item;
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes the pager rebuild all pages on notifyDataSetChanged,
        // so a changed list is drawn again.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
