/*
 * Pages a gift picker in a ViewPager: each inner list in resourceList becomes one page of eight
 * gift slots, each showing a remote image with a progress spinner, a name and a price. Tapping a
 * slot reports that gift to the OnSelectGiftListener, stores the slot index in the adapter-wide
 * subPosition, and repaints the slot backgrounds of that page through giftBGChange. Pages also run
 * giftBGChange when they are built. Since getItemPosition returns POSITION_NONE,
 * notifyDataSetChanged rebuilds every page from the current lists and selection.
 */
package com.calvimex.takeout.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.calvimex.takeout.R;
import com.calvimex.takeout.manager.ConfigManager;
import com.calvimex.takeout.model.resp.GiftResp;

import java.util.ArrayList;

public class GiftBoardAdapter extends PagerAdapter {
    private Context context;
    /**
     * Outer index is the page and inner index the slot; instantiateItem reads slots 0 to 7 of its
     * page, so each inner list needs at least eight gifts or an IndexOutOfBoundsException is
     * thrown.
     */
    private ArrayList<ArrayList<GiftResp.GiftListBean>> resourceList;
    private int pagePosition = 0;
    /**
     * Index of the highlighted slot, 0 to 7, or -1 for none. It stores no page, so a page built
     * later highlights the same slot index as the last tap on any page.
     */
    private int subPosition = -1;
    /**
     * Background view IDs in slot order, so list index i matches subPosition i in giftBGChange.
     */
    private ArrayList<Integer> gitfBGId = new ArrayList<>();
    /**
     * May stay null; every click checks it before calling, and the highlight still changes without
     * a listener.
     */
    private OnSelectGiftListener listener;


    public GiftBoardAdapter(Context context, ArrayList<ArrayList<GiftResp.GiftListBean>> resourceList) {
        this.context = context;
        this.resourceList = resourceList;

        // The order of these eight IDs fixes which layout view is slot 0 through slot 7.
        gitfBGId.add(R.id.rl_gf1);
        gitfBGId.add(R.id.rl_gf2);
        gitfBGId.add(R.id.rl_gf3);
        gitfBGId.add(R.id.rl_gf4);
        gitfBGId.add(R.id.rl_gf5);
        gitfBGId.add(R.id.rl_gf6);
        gitfBGId.add(R.id.rl_gf7);
        gitfBGId.add(R.id.rl_gf8);
    }

    /**
     * Can be set at any time; clicks read the field when they happen, so pages already built use
     * the new listener.
     */
    public void setListener(OnSelectGiftListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // A null or empty outer list yields zero pages, so no page is built and no slot is read.
        if (resourceList != null && resourceList.size() > 0) {
            return resourceList.size();
        }
        return 0;
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes the ViewPager destroy and re-instantiate all pages on
        // notifyDataSetChanged, so new gift lists and the current subPosition are drawn afresh.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the page root returned by instantiateItem, so removing it detaches the
        // whole page.
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Declared final so the click listeners below can repaint this exact page root.
        final View root = View.inflate(context, R.layout.item_gift_board, null);
        View rlGift1 = root.findViewById(R.id.rl_gf1);
        View rlGift2 = root.findViewById(R.id.rl_gf2);
        View rlGift3 = root.findViewById(R.id.rl_gf3);
        View rlGift4 = root.findViewById(R.id.rl_gf4);
        View rlGift5 = root.findViewById(R.id.rl_gf5);
        View rlGift6 = root.findViewById(R.id.rl_gf6);
        View rlGift7 = root.findViewById(R.id.rl_gf7);
        View rlGift8 = root.findViewById(R.id.rl_gf8);
        // Paints the stored selection onto the new page before any tap: with subPosition -1 all
        // eight slots show the unselected background, with 2 the third slot is highlighted.
        giftBGChange(root);


        // All eight listeners follow one pattern: notify with the gift at this page position and
        // slot index, then store the slot and repaint only this page. The captured final position
        // keeps each listener tied to its own page.
        rlGift1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onSelectGift(resourceList.get(position).get(0));
                }
                // Set after the callback, so while the listener runs subPosition still holds the
                // previous slot.
                subPosition = 0;
                giftBGChange(root);
            }
        });

        rlGift2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onSelectGift(resourceList.get(position).get(1));
                }
                subPosition = 1;
                giftBGChange(root);
            }
        });

        rlGift3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onSelectGift(resourceList.get(position).get(2));
                }
                subPosition = 2;
                giftBGChange(root);
            }
        });

        rlGift4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onSelectGift(resourceList.get(position).get(3));
                }
                subPosition = 3;
                giftBGChange(root);
            }
        });

        rlGift5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onSelectGift(resourceList.get(position).get(4));
                }
                subPosition = 4;
                giftBGChange(root);
            }
        });

        rlGift6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onSelectGift(resourceList.get(position).get(5));
                }
                subPosition = 5;
                giftBGChange(root);
            }
        });

        rlGift7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onSelectGift(resourceList.get(position).get(6));
                }
                subPosition = 6;
                giftBGChange(root);
            }
        });

        rlGift8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onSelectGift(resourceList.get(position).get(7));
                }
                subPosition = 7;
                giftBGChange(root);
            }
        });

        // Each slot pairs an image with a spinner shown while its image loads; only a finished
        // load hides the spinner.
        ImageView ivGift1 = (ImageView) root.findViewById(R.id.iv_gift1);
        final ProgressBar progress1 = (ProgressBar) root.findViewById(R.id.progress1);
        ImageView ivGift2 = (ImageView) root.findViewById(R.id.iv_gift2);
        final ProgressBar progress2 = (ProgressBar) root.findViewById(R.id.progress2);
        ImageView ivGift3 = (ImageView) root.findViewById(R.id.iv_gift3);
        final ProgressBar progress3 = (ProgressBar) root.findViewById(R.id.progress3);
        ImageView ivGift4 = (ImageView) root.findViewById(R.id.iv_gift4);
        final ProgressBar progress4 = (ProgressBar) root.findViewById(R.id.progress4);
        ImageView ivGift5 = (ImageView) root.findViewById(R.id.iv_gift5);
        final ProgressBar progress5 = (ProgressBar) root.findViewById(R.id.progress5);
        ImageView ivGift6 = (ImageView) root.findViewById(R.id.iv_gift6);
        final ProgressBar progress6 = (ProgressBar) root.findViewById(R.id.progress6);
        ImageView ivGift7 = (ImageView) root.findViewById(R.id.iv_gift7);
        final ProgressBar progress7 = (ProgressBar) root.findViewById(R.id.progress7);
        ImageView ivGift8 = (ImageView) root.findViewById(R.id.iv_gift8);
        final ProgressBar progress8 = (ProgressBar) root.findViewById(R.id.progress8);

        // The image URL joins the value stored under the media_server preference, defaulting to an
        // empty string, with the gift's picUrl. All eight loads follow this pattern for slots 0 to
        // 7.
        Glide.with(context).load(ConfigManager.getSharedPreferences("media_server", "") + resourceList.get(position).get(0).getPicUrl())
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean b) {
                        // Returning false lets Glide run its own failure handling. The spinner
                        // stays visible because only onResourceReady hides it.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable glideDrawable, String s, Target<GlideDrawable> target, boolean b, boolean b1) {
                        // Hides the spinner of this slot only; each listener captures its own
                        // final ProgressBar.
                        progress1.setVisibility(View.GONE);
                        // Returning false lets Glide still put the drawable into the ImageView;
                        // true would skip that step.
                        return false;
                    }
                })
                .bitmapTransform(new CenterCrop(context))
                .into(ivGift1);
        Glide.with(context).load(ConfigManager.getSharedPreferences("media_server", "") + resourceList.get(position).get(1).getPicUrl())
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean b) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable glideDrawable, String s, Target<GlideDrawable> target, boolean b, boolean b1) {
                        progress2.setVisibility(View.GONE);
                        return false;
                    }
                })
                .bitmapTransform(new CenterCrop(context))
                .into(ivGift2);
        Glide.with(context).load(ConfigManager.getSharedPreferences("media_server", "") + resourceList.get(position).get(2).getPicUrl())
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean b) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable glideDrawable, String s, Target<GlideDrawable> target, boolean b, boolean b1) {
                        progress3.setVisibility(View.GONE);
                        return false;
                    }
                })
                .bitmapTransform(new CenterCrop(context))
                .into(ivGift3);
        Glide.with(context).load(ConfigManager.getSharedPreferences("media_server", "") + resourceList.get(position).get(3).getPicUrl())
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean b) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable glideDrawable, String s, Target<GlideDrawable> target, boolean b, boolean b1) {
                        progress4.setVisibility(View.GONE);
                        return false;
                    }
                })
                .bitmapTransform(new CenterCrop(context))
                .into(ivGift4);
        Glide.with(context).load(ConfigManager.getSharedPreferences("media_server", "") + resourceList.get(position).get(4).getPicUrl())
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean b) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable glideDrawable, String s, Target<GlideDrawable> target, boolean b, boolean b1) {
                        progress5.setVisibility(View.GONE);
                        return false;
                    }
                })
                .bitmapTransform(new CenterCrop(context))
                .into(ivGift5);
        Glide.with(context).load(ConfigManager.getSharedPreferences("media_server", "") + resourceList.get(position).get(5).getPicUrl())
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean b) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable glideDrawable, String s, Target<GlideDrawable> target, boolean b, boolean b1) {
                        progress6.setVisibility(View.GONE);
                        return false;
                    }
                })
                .bitmapTransform(new CenterCrop(context))
                .into(ivGift6);
        Glide.with(context).load(ConfigManager.getSharedPreferences("media_server", "") + resourceList.get(position).get(6).getPicUrl())
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean b) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable glideDrawable, String s, Target<GlideDrawable> target, boolean b, boolean b1) {
                        progress7.setVisibility(View.GONE);
                        return false;
                    }
                })
                .bitmapTransform(new CenterCrop(context))
                .into(ivGift7);
        Glide.with(context).load(ConfigManager.getSharedPreferences("media_server", "") + resourceList.get(position).get(7).getPicUrl())
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean b) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable glideDrawable, String s, Target<GlideDrawable> target, boolean b, boolean b1) {
                        progress8.setVisibility(View.GONE);
                        return false;
                    }
                })
                .bitmapTransform(new CenterCrop(context))
                .into(ivGift8);
        // Names are filled in slot order from the same page list as the images.
        TextView tvGift1Name = (TextView) root.findViewById(R.id.tv_gift1_name);
        TextView tvGift2Name = (TextView) root.findViewById(R.id.tv_gift2_name);
        TextView tvGift3Name = (TextView) root.findViewById(R.id.tv_gift3_name);
        TextView tvGift4Name = (TextView) root.findViewById(R.id.tv_gift4_name);
        TextView tvGift5Name = (TextView) root.findViewById(R.id.tv_gift5_name);
        TextView tvGift6Name = (TextView) root.findViewById(R.id.tv_gift6_name);
        TextView tvGift7Name = (TextView) root.findViewById(R.id.tv_gift7_name);
        TextView tvGift8Name = (TextView) root.findViewById(R.id.tv_gift8_name);
        tvGift1Name.setText(resourceList.get(position).get(0).getName());
        tvGift2Name.setText(resourceList.get(position).get(1).getName());
        tvGift3Name.setText(resourceList.get(position).get(2).getName());
        tvGift4Name.setText(resourceList.get(position).get(3).getName());
        tvGift5Name.setText(resourceList.get(position).get(4).getName());
        tvGift6Name.setText(resourceList.get(position).get(5).getName());
        tvGift7Name.setText(resourceList.get(position).get(6).getName());
        tvGift8Name.setText(resourceList.get(position).get(7).getName());

        TextView tvGift1Price = (TextView) root.findViewById(R.id.tv_gift1_price);
        TextView tvGift2Price = (TextView) root.findViewById(R.id.tv_gift2_price);
        TextView tvGift3Price = (TextView) root.findViewById(R.id.tv_gift3_price);
        TextView tvGift4Price = (TextView) root.findViewById(R.id.tv_gift4_price);
        TextView tvGift5Price = (TextView) root.findViewById(R.id.tv_gift5_price);
        TextView tvGift6Price = (TextView) root.findViewById(R.id.tv_gift6_price);
        TextView tvGift7Price = (TextView) root.findViewById(R.id.tv_gift7_price);
        TextView tvGift8Price = (TextView) root.findViewById(R.id.tv_gift8_price);
        // Price text is the numeric price with a unit word appended. Currency type 0 picks the
        // first word and any other value the second: price 10 with type 0 gives 10 followed by the
        // first word.
        tvGift1Price.setText(resourceList.get(position).get(0).getPrice() + (resourceList.get(position).get(0).getCurrencyType() == 0 ? "叶子" : "钻石"));
        tvGift2Price.setText(resourceList.get(position).get(1).getPrice() + (resourceList.get(position).get(1).getCurrencyType() == 0 ? "叶子" : "钻石"));
        tvGift3Price.setText(resourceList.get(position).get(2).getPrice() + (resourceList.get(position).get(2).getCurrencyType() == 0 ? "叶子" : "钻石"));
        tvGift4Price.setText(resourceList.get(position).get(3).getPrice() + (resourceList.get(position).get(3).getCurrencyType() == 0 ? "叶子" : "钻石"));
        tvGift5Price.setText(resourceList.get(position).get(4).getPrice() + (resourceList.get(position).get(4).getCurrencyType() == 0 ? "叶子" : "钻石"));
        tvGift6Price.setText(resourceList.get(position).get(5).getPrice() + (resourceList.get(position).get(5).getCurrencyType() == 0 ? "叶子" : "钻石"));
        tvGift7Price.setText(resourceList.get(position).get(6).getPrice() + (resourceList.get(position).get(6).getCurrencyType() == 0 ? "叶子" : "钻石"));
        tvGift8Price.setText(resourceList.get(position).get(7).getPrice() + (resourceList.get(position).get(7).getCurrencyType() == 0 ? "叶子" : "钻石"));

        // The page is attached here and also returned as the key that isViewFromObject and
        // destroyItem receive.
        container.addView(root);
        return root;
    }

    /**
     * Repaints the eight slot backgrounds inside the given view. The view must be a page root from
     * item_gift_board, or findViewById returns null for the slot IDs. The slot whose index equals
     * subPosition gets bg_gift and every other slot gets bg_gift_unselect. With subPosition 5,
     * slots 0 to 4 and 6 to 7 get the unselected background.
     */
    public void giftBGChange(View view) {
        for (int i = 0; i < gitfBGId.size(); i++) {
            if (i == subPosition) {
                view.findViewById(gitfBGId.get(i)).setBackgroundResource(R.drawable.bg_gift);
            } else {
                view.findViewById(gitfBGId.get(i)).setBackgroundResource(R.drawable.bg_gift_unselect);
            }
        }

    }

    /**
     * Called once per tap with the gift of the tapped slot, before the highlight changes.
     */
    public interface OnSelectGiftListener {
        void onSelectGift(GiftResp.GiftListBean gift);
    }
}
