/*
 * Renders one post in the user's own feed: avatar, nickname, a relative timestamp, optional text,
 * its media, and the reply and like counts. The media layout depends on how many resources the
 * post has: none hides every media view, one shows a single photo or video tile, and two or more
 * fill a three-column grid driven by a NineGridViewAdapter. The grid adapter and its cell click
 * handler share the source list with this holder, so refresh refills that list before the grid is
 * notified. Taps on grid cells open PhotoViewTrendActivity, while taps on like, comment and the
 * single media tiles go to the owning adapter.
 */
package com.calvimex.takeout.adapter.holder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calvimex.takeout.R;
import com.calvimex.takeout.adapter.NineGridViewAdapter;
import com.calvimex.takeout.manager.ConfigManager;
import com.calvimex.takeout.model.resp.TrendsListResp;
import com.calvimex.takeout.ui.activity.PhotoViewTrendActivity;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class MyTrendHolder extends BaseViewHolder {
    private NineGridViewAdapter adapter;
    /**
     * Backing list shared by the grid adapter and the viewer intent; it is reused across binds and
     * refilled in place, never reassigned.
     */
    private ArrayList<TrendsListResp.DynamicListBean.ResourceVOBean> source = new ArrayList<>();
    /**
     * Formatters for the three timestamp styles: time of day for posts under a day old, month/day
     * within the current year, and the full date otherwise; they use the device's default locale
     * and time zone.
     */
    private SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm");
    private SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd");
    private SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy/MM/dd");

    public MyTrendHolder(View view) {
        super(view);
        adapter = new NineGridViewAdapter(R.layout.item_trend_ninephoto, source);
        // The tapped index and the whole current resource list go to the viewer; because source is
        // read at click time, it holds the resources of the post bound most recently.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(view.getContext(), PhotoViewTrendActivity.class);
                intent.putParcelableArrayListExtra("data", source);
                intent.putExtra("position", position);
                view.getContext().startActivity(intent);
            }
        });
        RecyclerView rv_content = view.findViewById(R.id.rv_content);
        // Three columns, so four resources lay out as a row of three and a row of one; the
        // transparent horizontal divider only adds spacing of photo_divider size.
        rv_content.setLayoutManager(new GridLayoutManager(view.getContext(), 3));
        rv_content.addItemDecoration(new HorizontalDividerItemDecoration.Builder(view.getContext())
                .color(Color.TRANSPARENT)
                .sizeResId(R.dimen.photo_divider)
                .build());
        rv_content.setAdapter(adapter);
    }

    public void refresh(TrendsListResp.DynamicListBean data, Context context) {
        ImageView iv_avatar = getView(R.id.iv_avatar);
        TextView tv_nickname = getView(R.id.tv_nickname);
        TextView tv_time = getView(R.id.tv_time);
        TextView tv_content = getView(R.id.tv_content);
        RecyclerView rv_content = getView(R.id.rv_content);

        // The avatar URL is the media_server preference with the post's avatar path appended; the
        // male default serves as placeholder and on load failure.
        Glide.with(context).load(ConfigManager.getSharedPreferences("media_server", "") + data.getAvatar())
                .placeholder(R.drawable.ic_default_avatar_male)
                .error(R.drawable.ic_default_avatar_male)
                .bitmapTransform(new CropCircleTransformation(context))
                .into(iv_avatar);

        tv_nickname.setText(data.getNickName());

        // Age of the post in milliseconds; 24*60*60*1000 = 86,400,000, so a post from one hour ago
        // (diff 3,600,000) shows HH:mm, while one from two days ago falls through to the date
        // formats. A timestamp ahead of the device clock gives a negative diff and also shows
        // HH:mm.
        long diff = System.currentTimeMillis() - data.getTimestamp();
        if (diff < 24 * 60 *60 * 1000) {
            tv_time.setText(sdf1.format(data.getTimestamp()));
        } else {
            // Date.getYear returns the year minus 1900 for both dates, so comparing them still
            // tells whether the post is from the current calendar year, which selects MM/dd;
            // otherwise yyyy/MM/dd is used.
            Date df = new Date(data.getTimestamp());
            Date now = new Date(System.currentTimeMillis());
            if(df.getYear() == now.getYear()) {
                tv_time.setText(sdf2.format(data.getTimestamp()));
            } else {
                tv_time.setText(sdf3.format(data.getTimestamp()));
            }
        }

        // Empty text hides the content view, and the else branch restores visibility because a
        // recycled holder may have hidden it for an earlier post.
        if (data.getContent().equals("")) {
            tv_content.setVisibility(View.GONE);
        } else {
            tv_content.setVisibility(View.VISIBLE);
            tv_content.setText(data.getContent());
        }

        // Clearing first keeps a recycled holder from showing the previous post's resources; a
        // null resource list leaves source empty.
        source.clear();
        if (data.getResourceVO() != null) {
            source.addAll(data.getResourceVO());
        }
        // Every branch sets all three media containers explicitly, since a recycled view may carry
        // any earlier layout.
        if (data.getResourceVO() == null || data.getResourceVO().size() == 0) {
            rv_content.setVisibility(View.GONE);
            getView(R.id.rl_single_photo_container).setVisibility(View.GONE);
            getView(R.id.rl_single_video_container).setVisibility(View.GONE);
        } else if (data.getResourceVO().size() == 1) {
            rv_content.setVisibility(View.GONE);
            // A single private resource gets a lock icon and a centre-cropped, blurred preview; a
            // public one gets the same crop without blur, with the lock hidden.
            if (data.getIsPrivate() == 1) {
                // Type 0 is shown in the photo container; any other type uses the video container.
                if ( data.getType() == 0) {
                    getView(R.id.rl_single_video_container).setVisibility(View.GONE);
                    getView(R.id.rl_single_photo_container).setVisibility(View.VISIBLE);
                    getView(R.id.iv_photo_lock).setVisibility(View.VISIBLE);
                    RequestManager gl = Glide.with(context);
                    // The thumbnail is preferred; when it is null, the full resource URL is loaded
                    // instead.
                    if (data.getResourceVO().get(0).getThumUrl() == null) {
                        gl.load(ConfigManager.getSharedPreferences("media_server", "") + data.getResourceVO().get(0).getUrl())
                                .placeholder(R.drawable.ic_default_small_photo)
                                .bitmapTransform(new CenterCrop(context), new BlurTransformation(context, 10, 2))
                                .error(R.drawable.ic_default_small_photo)
                                .into((ImageView) getView(R.id.iv_single_photo_content));
                    } else {
                        gl.load(ConfigManager.getSharedPreferences("media_server", "") + data.getResourceVO().get(0).getThumUrl())
                                .placeholder(R.drawable.ic_default_small_photo)
                                .bitmapTransform(new CenterCrop(context), new BlurTransformation(context, 10, 2))
                                .error(R.drawable.ic_default_small_photo)
                                .into((ImageView) getView(R.id.iv_single_photo_content));
                    }

                } else {
                    getView(R.id.rl_single_video_container).setVisibility(View.VISIBLE);
                    getView(R.id.rl_single_photo_container).setVisibility(View.GONE);
                    getView(R.id.iv_video_lock).setVisibility(View.VISIBLE);

                    // The video preview always loads the thumbnail URL, with no fallback to the
                    // full URL.
                    Glide.with(context).load(ConfigManager.getSharedPreferences("media_server", "") + data.getResourceVO().get(0).getThumUrl())
                            .placeholder(R.drawable.ic_default_small_photo)
                            .bitmapTransform(new CenterCrop(context), new BlurTransformation(context, 10, 2))
                            .error(R.drawable.ic_default_small_photo)
                            .into((ImageView) getView(R.id.iv_single_video_content));
                }
            } else {
                if ( data.getType() == 0) {
                    getView(R.id.rl_single_video_container).setVisibility(View.GONE);
                    getView(R.id.rl_single_photo_container).setVisibility(View.VISIBLE);
                    getView(R.id.iv_photo_lock).setVisibility(View.GONE);
                    RequestManager gl = Glide.with(context);
                    if (data.getResourceVO().get(0).getThumUrl() == null) {
                        gl.load(ConfigManager.getSharedPreferences("media_server", "") + data.getResourceVO().get(0).getUrl())
                                .placeholder(R.drawable.ic_default_small_photo)
                                .bitmapTransform(new CenterCrop(context))
                                .error(R.drawable.ic_default_small_photo)
                                .into((ImageView) getView(R.id.iv_single_photo_content));
                    } else {
                        gl.load(ConfigManager.getSharedPreferences("media_server", "") + data.getResourceVO().get(0).getThumUrl())
                                .placeholder(R.drawable.ic_default_small_photo)
                                .bitmapTransform(new CenterCrop(context))
                                .error(R.drawable.ic_default_small_photo)
                                .into((ImageView) getView(R.id.iv_single_photo_content));
                    }
                } else {
                    getView(R.id.rl_single_video_container).setVisibility(View.VISIBLE);
                    getView(R.id.rl_single_photo_container).setVisibility(View.GONE);
                    getView(R.id.iv_video_lock).setVisibility(View.GONE);

                    Glide.with(context).load(ConfigManager.getSharedPreferences("media_server", "") + data.getResourceVO().get(0).getThumUrl())
                            .placeholder(R.drawable.ic_default_small_photo)
                            .bitmapTransform(new CenterCrop(context))
                            .error(R.drawable.ic_default_small_photo)
                            .into((ImageView) getView(R.id.iv_single_video_content));
                }
            }

        } else {
            // With two or more resources the grid takes over. The post's privacy, type and state
            // are passed to the grid adapter before it is notified, so the cells rebind from the
            // refilled source.
            rv_content.setVisibility(View.VISIBLE);
            getView(R.id.rl_single_video_container).setVisibility(View.GONE);
            getView(R.id.rl_single_photo_container).setVisibility(View.GONE);
            adapter.setParam(data.getIsPrivate(), data.getType(), data.getState());
            adapter.notifyDataSetChanged();
        }

        ((TextView)getView(R.id.tv_comment)).setText("" + data.getRepliesCount());
        ((TextView)getView(R.id.tv_like)).setText("" + data.getFavourCount());
        // Counts are shown as plain numbers; isFavour 1 shows the filled like icon, and any other
        // value shows the unliked one.
        if (data.getIsFavour() == 1) {
            ((ImageView)getView(R.id.iv_like)).setImageResource(R.drawable.ic_like);
        } else {
            ((ImageView)getView(R.id.iv_like)).setImageResource(R.drawable.ic_trend_unlike);
        }
        // Registering these IDs sends taps on like, comment and the single photo or video tile to
        // the owning adapter's child click listener, where the position identifies this post.
        addOnClickListener(R.id.iv_like);
        addOnClickListener(R.id.iv_comment);
        addOnClickListener(R.id.iv_single_photo_content);
        addOnClickListener(R.id.iv_single_video_content);
    }
}
