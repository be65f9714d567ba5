/*
 * Pages through another user's photos in a zoomable pager and loads more from the server when the
 * viewer reaches the end. The intent supplies the photos already loaded, the start index, the
 * total count "maxSize" and the user id. While fewer than maxSize photos are held, a blank
 * MyPhotoEntity with no url sits at the end of source. Selecting that blank entry sends a GET for
 * page+1. On success onEventMainThread swaps the blank for the returned pictures, appends a new
 * blank if more remain, advances page and refreshes the adapter. The title counts against maxSize,
 * not against the loaded list.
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
import com.google.gson.Gson;
import com.calvimex.takeout.R;
import com.calvimex.takeout.base.CustomeFragmentActivity;
import com.calvimex.takeout.http.BaseListParam;
import com.calvimex.takeout.http.HttpRequest;
import com.calvimex.takeout.manager.ConfigManager;
import com.calvimex.takeout.manager.HttpManager;
import com.calvimex.takeout.manager.ToastManager;
import com.calvimex.takeout.model.entity.MyPhotoEntity;
import com.calvimex.takeout.model.event.HttpEvent;
import com.calvimex.takeout.model.resp.BaseHttpResp;
import com.calvimex.takeout.model.resp.MyPhotosResp;

import java.util.ArrayList;

public class PhotoViewoPhotoLoadMoreActivity extends CustomeFragmentActivity {
    private ViewPager photo_pager;

    private ArrayList<MyPhotoEntity> source = new ArrayList<>();
    private int position = 0;
    /**
     * This is the total photo count from the intent. It is the title's denominator and decides
     * whether a trailing blank entry is needed.
     */
    private int maxSize = 0;

    /**
     * This is the last page already held. It starts at 1, so the first request asks for page 2,
     * and it only rises after a successful response.
     */
    private int page = 1;
    private int size = 8;

    /**
     * This is sent as "toUserId" with each page request.
     */
    private long userId;
    /**
     * True while a page request is on its way, so that coming back to the blank entry asks no
     * second time.
     */
    private boolean loading;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_photo_view;
    }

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
        setTitle("1/" + maxSize);
    }

    private void initView() {
        photo_pager = (ViewPager) findViewById(R.id.photo_pager);
        photo_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int position) {
                // With 8 of 20 photos loaded, the blank entry is index 8 and the title reads
                // "9/20".
                setTitle((position + 1) + "/" + maxSize);
                // This fires on reaching the final entry while it is the blank one (no url) and no
                // page is on its way.
                if (!loading && position == source.size() - 1 && source.get(position).getUrl() == null) {
                    request = new HttpRequest("/user/picture/othersList", HttpRequest.HTTP_GET, className, mContext);
                    request.getTag().setServerErrorHandlerNormal(false);
                    request.getTag().setNetTransPortErrorHandlerNormal(false);
                    request.paramList = new ArrayList<>();
                    request.paramList.add(new BaseListParam("page", (page + 1 + "")));
                    request.paramList.add(new BaseListParam("size", size + ""));
                    request.paramList.add(new BaseListParam("toUserId", userId + ""));
                    // loading takes the send result, so if nothing was sent it stays false and
                    // reaching the blank entry again retries.
                    loading = HttpManager.getInstance().sendHttpRequest(request);
                }
            }
        });
        photo_pager.setAdapter(adapter);
        photo_pager.setCurrentItem(position);
    }

    private void initData() {
        source.clear();
        source = new ArrayList<>();
        // The intent's photos are copied into the list held in source, and the pager adapter reads
        // that field on every call.
        ArrayList<MyPhotoEntity>list = getIntent().getParcelableArrayListExtra("data");
        source.addAll(list);
        position = getIntent().getIntExtra("position", 0);
        maxSize = getIntent().getIntExtra("maxSize", 0);
        userId = getIntent().getLongExtra("userId", 0);

        // empty entry stands in for the next page until it is loaded
        if (source.size() + 1 <= maxSize) {
            MyPhotoEntity entity = new MyPhotoEntity();
            source.add(entity);
        }
    }

    @Override
    public Boolean onEventMainThread(HttpEvent event) {
        // The event is handled only when the base class returns true, but this method returns true
        // either way.
        if (super.onEventMainThread(event)) {
            BaseHttpResp res = event.getData();
            Gson gson = new Gson();
            if (event.getTag().getHttpType().equals("/user/picture/othersList")) {
                // loading is cleared on success and on failure alike, so a failed page can be
                // requested again from the blank entry.
                loading = false;
                if (event.getIsSuccess() != HttpEvent.FailType.TRANSPORT_FAILED
                        && res.getCode() == 1) {
                    // page advances only here, so after a failure the next try asks for the same
                    // page number.
                    page++;
                    MyPhotosResp data = gson.fromJson(res.getData(), MyPhotosResp.class);
                    // This drops the blank, which is always last. Example: 9 entries (8 photos
                    // plus blank) and 8 returned pictures give 16 photos, then 17 <= 20 adds a new
                    // blank, for 17 entries.
                    source.remove(source.size() - 1);
                    source.addAll(data.getPictureList());
                    if (source.size() + 1 <= maxSize) {
                        MyPhotoEntity entity = new MyPhotoEntity();
                        source.add(entity);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // With no response data a fixed network-error text is shown. Otherwise the
                    // server's message is shown.
                    if (event.getData() == null) {
                        ToastManager.showErrorToast(mContext, "网络错误", false);
                    } else {
                        ToastManager.showErrorToast(mContext, res.getMsg(), false);
                    }
                }
            }
        }
        return true;
    }

    /**
     * The adapter is a field built when the activity object is created, and it reads the source
     * field on each call, so the list set in initData and grown by later pages is what it sees.
     */
    private PagerAdapter adapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return source.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(mContext);
            photoView.enable();
            photoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            Glide.with(mContext)
                    .load(ConfigManager.getSharedPreferences("media_server", "") + source.get(position).getUrl())
                    .placeholder(R.drawable.ic_default_small_photo)
                    .bitmapTransform(new CenterCrop(mContext))
                    .error(R.drawable.ic_default_small_photo)
                    .into(photoView);
            container.addView(photoView);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    };

}
