/*
 * Full-screen swipeable viewer for a list of MyPhotoEntity photos passed in the "data" extra,
 * opening at the "position" extra. init reads the extras first, because initHeader and initView
 * both use source. The pager adapter creates a zoomable PhotoView for each page and loads its
 * image with Glide, and a page listener keeps the title as current/total.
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
import com.calvimex.takeout.model.entity.MyPhotoEntity;

import java.util.ArrayList;

public class PhotoViewPhotoActivity extends CustomeFragmentActivity {
    private ViewPager photo_pager;
    /**
     * Replaced by the list from the intent in initData; the empty list is only held until then.
     */
    private ArrayList<MyPhotoEntity> source = new ArrayList<MyPhotoEntity>();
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
        // Starts as 1/total; five photos give 1/5.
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
                // Pages are zero-based, so selecting index 2 of 5 shows 3/5.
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
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                // The URL is the media_server value from shared preferences followed by the
                // entity's url; the default small photo drawable is shown while loading and on
                // error.
                Glide.with(mContext).load(ConfigManager.getSharedPreferences("media_server", "") + source.get(position).getUrl()).placeholder(R.drawable.ic_default_small_photo).bitmapTransform(new CenterCrop(mContext)).error(R.drawable.ic_default_small_photo).into(imageView);
                // Each page is a new view added to the container and returned as its own key,
                // which isViewFromObject compares by identity and destroyItem removes.
                container.addView(imageView);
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
        // Opens on the photo that was tapped in the calling screen.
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
