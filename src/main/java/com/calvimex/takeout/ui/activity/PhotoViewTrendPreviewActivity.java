/*
 * Shows a swipeable, zoomable gallery of image addresses passed in the launching intent, opening
 * at a chosen index. init reads the intent first, so the header's "1/N" title and the adapter's
 * page count both come from the string list under "data". The pager then moves to the intent's
 * "position". A page listener rewrites the title as a one-based index over the list size, so
 * selecting index 2 of 5 shows "3/5".
 */
package com.calvimex.takeout.ui.activity;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bm.library.PhotoView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.calvimex.takeout.R;
import com.calvimex.takeout.base.CustomeFragmentActivity;

import java.util.ArrayList;

public class PhotoViewTrendPreviewActivity extends CustomeFragmentActivity {
    private ViewPager photo_pager;

    /**
     * initData replaces this empty list with the intent's list, and the title and adapter read
     * whatever list this field holds at that moment.
     */
    private ArrayList<String> source = new ArrayList<>();
    private int position = 0;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_photo_view;
    }

    @Override
    protected void init() {
        super.init();
        // initData must run first, because initHeader reads source.size() for the title and
        // initView's adapter counts source.
        initData();
        initHeader();
        initView();
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // The header is marked as the title bar, so the immersion bar keeps it clear of the status
        // bar.
        mImmersionBar.titleBar(R.id.header).init();
    }

    private void initHeader() {
        setBackEnable();
        setHeaderBackgroundColor(mContext.getResources().getColor(R.color.transparent));
        setTitleColor(R.color.white);
        setTitle("1/" + source.size());
    }

    private void initView() {
        photo_pager = (ViewPager) findViewById(R.id.photo_pager);
        // The listener is added before setCurrentItem below, so starting at position 3 turns the
        // initial "1/N" title into "4/N".
        photo_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int position) {
                setTitle((position + 1) + "/" + PhotoViewTrendPreviewActivity.this.source.size());
            }
        });
        photo_pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return source.size();
            }

            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // Each page gets a new PhotoView, and enable() switches on its touch zoom.
                PhotoView photoView = new PhotoView(mContext);
                photoView.enable();
                photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Each string is loaded exactly as given, with one drawable serving as both
                // placeholder and error image.
                Glide.with(mContext)
                        .load(source.get(position))
                        .placeholder(R.drawable.ic_default_small_photo)
                        .bitmapTransform(new CenterCrop(mContext))
                        .error(R.drawable.ic_default_small_photo)
                        .into(photoView);
                container.addView(photoView);
                return photoView;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // Pages are keyed by the view itself, because instantiateItem returns the same
                // view it adds to the container.
                return view == object;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // This removes the view that instantiateItem added, so only the pages the pager
                // keeps alive stay attached.
                container.removeView((View) object);
            }
        });
        photo_pager.setCurrentItem(position);
    }

    private void initData() {
        source = getIntent().getStringArrayListExtra("data");
        position = getIntent().getIntExtra("position", 0);
    }
}
