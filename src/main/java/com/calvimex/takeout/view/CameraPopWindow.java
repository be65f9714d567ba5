/*
 * A bottom sheet offering camera, album and cancel options over an Activity. showWindow closes any
 * popup it already holds and builds a fresh one. The Activity window is dimmed to half alpha until
 * the popup's dismiss listener restores full alpha. Each option calls the matching
 * ISexBottomPopWindowInterface method when a listener is set, then closes the popup.
 */
package com.calvimex.takeout.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.calvimex.takeout.R;

public class CameraPopWindow implements View.OnClickListener {

	private Context mContext;
	private LinearLayout ll_container_camera, ll_container_album, ll_container_cancel;
	private PopupWindow popupWindow;
	private ISexBottomPopWindowInterface Listener;

	/**
	 * context is later cast to Activity in createChoiceWindow, so it must be one.
	 */
	public CameraPopWindow(Context context) {
		this.mContext = context;
	}

	/**
	 * The layout is inflated again on every call, so the click targets are rebound each time. The
	 * window alpha is set to 0.5 before showing and put back to 1 only through the dismiss
	 * listener, which fires for option taps, outside taps and dismissWindow alike.
	 */
	private void createChoiceWindow(View parent) {
		View view = View.inflate(mContext, R.layout.view_image_pop, null);
		ll_container_camera = (LinearLayout) view.findViewById(R.id.ll_container_camera);
		ll_container_camera.setOnClickListener(this);
		ll_container_album = (LinearLayout) view.findViewById(R.id.ll_container_album);
		ll_container_album.setOnClickListener(this);
		ll_container_cancel = (LinearLayout) view.findViewById(R.id.ll_container_cancel);
		ll_container_cancel.setOnClickListener(this);
		WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
		lp.alpha = 0.5f;
		((Activity) mContext).getWindow().setAttributes(lp);
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
				lp.alpha = 1f;
				((Activity) mContext).getWindow().setAttributes(lp);
			}
		});
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setAnimationStyle(R.style.showByDown);
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
		// Anchored at the bottom, centered horizontally, with no offset; parent only supplies the
		// window to attach to.
		popupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		popupWindow.update();
	}

	public void showWindow(View parent) {
		dismissWindow();
		createChoiceWindow(parent);
	}

	public boolean isShowing() {
		if (popupWindow == null) {
			return false;
		}
		return popupWindow.isShowing();
	}

	/**
	 * Setting popupWindow to null, even when it already was null, keeps isShowing false until the
	 * next showWindow.
	 */
	public void dismissWindow() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
		popupWindow = null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_container_camera:
				if (Listener != null) {
					Listener.onCamera();
				}
				dismissWindow();
				break;
			case R.id.ll_container_album:
				if (Listener != null) {
					Listener.onAlbum();
				}
				dismissWindow();
				break;
			case R.id.ll_container_cancel:
				if (Listener != null) {
					Listener.onCancel();
				}
				dismissWindow();
				break;
		}
	}

	public interface ISexBottomPopWindowInterface {
		void onCamera();

		void onAlbum();

		void onCancel();
	}

	public void setListener(ISexBottomPopWindowInterface clickListener) {
		this.Listener = clickListener;
	}
}
