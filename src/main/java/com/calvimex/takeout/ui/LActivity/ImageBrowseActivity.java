/*
 * Shows a swipeable full-screen list of images starting at a chosen page and keeps a
 * "current/total" counter in step with the pager. Callers start it through actionStart, which puts
 * the url list and start index into the Intent. onCreate reads them back, binds the adapter, then
 * sets the page and the first hint.
 */
package com.calvimex.takeout.ui.LActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calvimex.takeout.R;
import com.calvimex.takeout.adapter.ViewPagerImageBrowsAdapter;

import java.util.ArrayList;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * Full-screen pager over a list of image urls; the hint shows "current/total". A tap on a photo
 * closes it.
 */
public class ImageBrowseActivity extends Activity {

    @BindView(R.id.viewPager)
    ViewPager vp;
    @BindView(R.id.hint)
    TextView hint;

    private ArrayList<String> images;

    public static void actionStart(Context context, ArrayList<String> images, int position) {
        Intent intent = new Intent(context, ImageBrowseActivity.class);
        intent.putStringArrayListExtra("images", images);
        intent.putExtra("position", position);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_browse);
        ButterKnife.bind(this);

        images = getIntent().getStringArrayListExtra("images");
        // A missing extra becomes an empty list, so showHint never calls size on null; the hint
        // then reads "1/0".
        if (images == null) {
            images = new ArrayList<>();
        }
        int position = getIntent().getIntExtra("position", 0);
        vp.setAdapter(new ViewPagerImageBrowsAdapter(this, images, Glide.with(this)));
        vp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showHint(position);
            }
        });
        // The listener is added before setCurrentItem, so a jump to another page updates the hint.
        // The explicit showHint covers the case where no page change fires, such as position 0.
        vp.setCurrentItem(position);
        showHint(vp.getCurrentItem());
    }

    private void showHint(int position) {
        // Pages count from 0, so position 2 of 5 images shows "3/5".
        hint.setText((position + 1) + "/" + images.size());
    }
}
