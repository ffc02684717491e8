/*
 * Shows each bitmap of a list as one zoomable PhotoView page in a ViewPager. instantiateItem
 * builds the page, adds it to the container and returns the view itself as the page key.
 * isViewFromObject matches keys by identity, and destroyItem removes the page again.
 * getItemPosition makes every page count as changed, so notifyDataSetChanged rebuilds all pages
 * from the list's current contents.
 */
package com.torvaren.signatureapp.sz.adapter;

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

    /**
     * The caller's list reference is kept, so getCount and every page position read whatever that
     * list holds at the time.
     */
    private ArrayList<Bitmap> list;
    private Context mContext;

    public OcrResultImgAdapter(Context context, ArrayList<Bitmap> list) {
        this.list = list;
        mContext=context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * 判断instantiateItem(ViewGroup, int)函数所返回来的Key与一个页面视图是否是同一个object
     *
     * @param arg0 页面视图
     * @param arg1 与页面视图是否是同一个对象的key
     */
    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // Identity comparison works because instantiateItem returns the PhotoView itself as the
        // key.
        return arg0 == arg1;
    }

    @Override
    public int getItemPosition(Object object) {
        //更新的时候将所有的页面视为已改变，强制重建
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        //实例PhotoView控件
        PhotoView photoView = new PhotoView(mContext);
        // These sizes are plain pixels, not density-independent units.
        photoView.setLayoutParams(new ViewGroup.LayoutParams(400, 600));
        //按原图尺寸加载，不使用磁盘缓存
        Glide.with(mContext).load(list.get(position)).diskCacheStrategy(DiskCacheStrategy.NONE)
                .override(list.get(position).getWidth(), list.get(position).getHeight())
                .into(photoView);

        //将PhotoView控件添加到容器中
        container.addView(photoView);
        // This view becomes the page key that is later passed to isViewFromObject and destroyItem.
        return photoView;
    }

    /**
     * 删除一个界面
     *
     * @param container ViewPager
     * @param position  将要被删除视图的位置
     * @param object    需要删除的视图
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast holds because every key is the PhotoView created in instantiateItem.
        container.removeView((View) object);
    }
}
