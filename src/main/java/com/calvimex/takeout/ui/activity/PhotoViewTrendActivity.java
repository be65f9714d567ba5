/*
 * Swipeable full-screen viewer for a trend's resource items, passed in the "data" extra with a
 * starting "position". The extras are read first, so the header title and the pager count use the
 * passed list. The pager then gets one zoomable PhotoView per item and a listener that keeps the
 * title as current/total. Unlike the MyPhotoEntity viewers, it scales pages with CENTER_CROP.
 */
package com.calvimex.takeout.ui.activity;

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
import com.calvimex.takeout.manager.ConfigManager;
import com.calvimex.takeout.model.resp.TrendsListResp;

import java.util.ArrayList;

public class PhotoViewTrendActivity extends CustomeFragmentActivity {
    private ViewPager photo_pager;
    /**
     * Holds resource entries from a trend response; only their url is used here.
     */
    private ArrayList<TrendsListResp.DynamicListBean.ResourceVOBean> source = new ArrayList<>();
    private int position = 0;

    @Override
    protected void init() {
        super.init();
        initData();
        initHeader();
        initView();
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        mImmersionBar.titleBar(R.id.header).init();
    }

    private void initHeader() {
        setBackEnable();
        setHeaderBackgroundColor(mContext.getResources().getColor(R.color.transparent));
        setTitleColor(R.color.white);
        // Starts as 1/total; three items give 1/3.
        setTitle("1/" + source.size());
    }

    private void initView() {
        photo_pager = (ViewPager) findViewById(R.id.photo_pager);
        photo_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Pages are zero-based, so selecting index 1 of 3 shows 2/3.
                setTitle((i + 1) + "/" + source.size());

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        photo_pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return source.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                PhotoView imageView = new PhotoView(mContext);
                imageView.enable();
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The URL is the media_server preference value followed by the item's url, with
                // the default small photo drawable shown while loading and on error.
                Glide.with(mContext).load(ConfigManager.getSharedPreferences("media_server", "") + source.get(position).getUrl()).placeholder(R.drawable.ic_default_small_photo).bitmapTransform(new CenterCrop(mContext)).error(R.drawable.ic_default_small_photo).into(imageView);
                container.addView(imageView);
                // The returned view is the page key, matched by identity in isViewFromObject and
                // removed in destroyItem.
                return imageView;
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                return view == o;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Opens on the item at the passed index, or index 0 when the extra is absent.
        photo_pager.setCurrentItem(position);
    }

    private void initData() {
        source = getIntent().getParcelableArrayListExtra("data");
        position = getIntent().getIntExtra("position", 0);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_photo_view;
    }
}
