/*
 * A sliding gift board popup that pages through groups of gifts in a ViewPager and remembers the
 * gift last picked in the adapter. It forwards charge and send taps to an OnGiftClickListener.
 * Gift pages arrive through setResourceList, a selection arrives through onSelectGift, and the
 * send button then reports that gift with the count num.
 */
package com.calvimex.takeout.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.TextView;

import com.calvimex.takeout.R;
import com.calvimex.takeout.adapter.GiftBoardAdapter;
import com.calvimex.takeout.manager.ToastManager;
import com.calvimex.takeout.model.resp.GiftResp;

import java.util.ArrayList;

import razerdp.basepopup.BasePopupWindow;

public class GiftBoardPopup extends BasePopupWindow implements View.OnClickListener, GiftBoardAdapter.OnSelectGiftListener {

    private ViewPager vp_gift;

    /**
     * Each inner list is one ViewPager page of gifts. This object is handed to the adapter once
     * and is only ever refilled, never replaced.
     */
    private ArrayList<ArrayList<GiftResp.GiftListBean>> resourceList = new ArrayList<>();

    private GiftBoardAdapter adapter;

    private TextView tv_zhuzi;
    private TextView tv_zuanshi;
    private TextView tv_charge;
    private Button btn_send;

    private Context context;
    private GiftResp.GiftListBean gift;
    /**
     * Count passed to onSendGift along with the selected gift; starts at 1.
     */
    private int num = 1;
    private OnGiftClickListener listener;

    public void setListener(OnGiftClickListener listener) {
        this.listener = listener;
    }

    /**
     * The view lookups run after super(context), where the base popup builds its view from
     * onCreatePopupView, so they find children of popup_gift_board.
     */
    public GiftBoardPopup(Context context) {
        super(context);
        this.context = context;

        vp_gift = (ViewPager) findViewById(R.id.vp_gift);

        adapter = new GiftBoardAdapter(context, resourceList);
        vp_gift.setAdapter(adapter);
        adapter.setListener(this);

        tv_zhuzi = (TextView) findViewById(R.id.tv_zhuzi);
        tv_zuanshi = (TextView) findViewById(R.id.tv_zuanshi);
        tv_charge = (TextView) findViewById(R.id.tv_charge);
        btn_send = (Button) findViewById(R.id.btn_send);

        tv_charge.setOnClickListener(this);
        btn_send.setOnClickListener(this);

    }

    /**
     * Show and exit mirror each other: a vertical slide from 1 to 0 on show and from 0 to 1 on
     * exit, both with 500 as duration.
     */
    @Override
    protected Animation initShowAnimation() {
        return getTranslateVerticalAnimation(1, 0, 500);
    }

    @Override
    protected Animation initExitAnimation() {
        return getTranslateVerticalAnimation(0, 1, 500);
    }

    @Override
    public View getClickToDismissView() {
        return getPopupWindowView();
    }

    @Override
    public View onCreatePopupView() {
        return createPopupById(R.layout.popup_gift_board);
    }

    @Override
    public View initAnimaView() {
        return findViewById(R.id.popup_container);
    }

    public void refreshBasicData() {

    }

    /**
     * Charge notifies the listener and then closes the popup at once, without the exit animation.
     * Send keeps the popup open; with no gift selected it only shows a toast asking for one.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_charge:
                if (listener != null)
                    listener.onCharge();
                dismissWithOutAnima();
                break;
            case R.id.btn_send:
                if (gift == null) {
                    ToastManager.showNormalToast(context, "请先选择礼物", false);
                    return;
                }
                if (listener != null)
                    listener.onSendGift(gift, num);
                break;
        }
    }

    @Override
    public void onSelectGift(GiftResp.GiftListBean gift) {
        this.gift = gift;
    }

    /**
     * Clears and refills the same list object given to the adapter, then notifies it, so the pager
     * redraws from the new pages.
     */
    public void setResourceList(ArrayList<ArrayList<GiftResp.GiftListBean>> resourceList) {
        this.resourceList.clear();
        this.resourceList.addAll(resourceList);
        adapter.notifyDataSetChanged();
    }

    public interface OnGiftClickListener {
        void onCharge();

        void onSendGift(GiftResp.GiftListBean gift, int count);
    }
}
