/*
 * Pages through a list of image URLs in a ViewPager. Each page holds a zoomable PhotoView loaded
 * through the caller's Glide RequestManager. A page is inflated once per position and kept in a
 * SparseArray, so going back to a position adds the same view again instead of reloading the
 * image. A tap on any photo finishes the host Activity, so the context must be an Activity.
 */
package com.calvimex.takeout.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.RequestManager;
import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.github.chrisbanes.photoview.PhotoViewAttacher;
import com.calvimex.takeout.R;

import java.util.List;

/**
 * Uses a ViewPager to display large pictures
 */
public class ViewPagerImageBrowsAdapter extends PagerAdapter {
    private Context context;
    private RequestManager requestManager;
    private List<String> images;
    private ViewGroup containerTemp;
    /**
     * Keyed by page position. Entries are never removed, so every visited page stays in memory as
     * long as the adapter does.
     */
    private SparseArray<View> cacheView; // Cache view

    public ViewPagerImageBrowsAdapter(Context context, List<String> images, RequestManager requestManager) {
        this.context = context;
        this.requestManager = requestManager;
        this.images = images;
        cacheView = new SparseArray<>(images.size());
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (containerTemp == null) {
            containerTemp = container;
        }
        View view = cacheView.get(position);
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.vp_item_image, container, false);
            view.setTag(position);
            PhotoView image = (PhotoView) view.findViewById(R.id.image);
            PhotoViewAttacher mAttacher = new PhotoViewAttacher(image);
            // Glide's memory cache is skipped for these large images, so this load never takes a
            // bitmap from it or leaves one in it.
            requestManager.load(images.get(position)).skipMemoryCache(true).into(image);
            mAttacher.setOnPhotoTapListener(new OnPhotoTapListener() {
                @Override
                public void onPhotoTap(ImageView view, float x, float y) {
                    // Tapping the picture closes the Activity
                    ((Activity) context).finish();
                }
            });
            cacheView.put(position, view);
        }
        view.setTag(position);
        container.addView(view);
        return view;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // This only detaches the view. It stays in cacheView, which lets instantiateItem add it
        // back later.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so comparing identity is
        // enough.
        return view == object;
    }
}
