/*
 * Decides at launch between a picture guide and a short welcome animation, then moves on to
 * MainActivity. init reads a value from ConfigManager keyed by the app's version name into
 * showGuide, binds the views, and builds one of the two screens from that value. On the guide path
 * the user swipes through the pages and taps the start button, which is shown only on the last
 * page. On the welcome path the tip animation plays, permissions are requested, and either result
 * starts a 500 ms TimeCount whose finish opens MainActivity.
 */
package com.calvimex.takeout.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.CountDownTimer;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calvimex.takeout.R;
import com.calvimex.takeout.adapter.AppGuideAdapter;
import com.calvimex.takeout.base.BaseActivity;
import com.calvimex.takeout.manager.ConfigManager;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends BaseActivity implements
		View.OnClickListener, ViewPager.OnPageChangeListener {

	private ViewPager vp_guid;
	private TextView iv_start;
	private FrameLayout fl_welcome;
	private TextView tv_tip;

	@Override
	protected int setLayoutId() {
		return R.layout.activity_welcome;
	}

	@Override
	protected void init() {
		super.init();
		Log.i("custome","init");
		// Created before createWelcomeViews so that the permission callbacks can start it. With a
		// 500 ms total and a 500 ms interval it fires onFinish once, about half a second after
		// start.
		timer = new TimeCount(500, 500);
		autoLogin();
		// Must run before createWelcomeViews, which branches on showGuide. initView must also come
		// first because both branches use the bound views.
		initWelcomeData();
		initView();
		createWelcomeViews();
	}

	private void initView() {
		vp_guid = (ViewPager) findViewById(R.id.vp_view);
		iv_start =  findViewById(R.id.iv_start);

		fl_welcome = (FrameLayout) findViewById(R.id.fl_welcome);
		tv_tip = (TextView) findViewById(R.id.tv_tip);
	}

	private ArrayList<Object> pictureSource = new ArrayList<Object>();
	private AppGuideAdapter adapter;
	/**
	 * 无引导记录时显示引导页,否则播放欢迎动画后申请权限并倒计时进入主界面
	 */
	private void createWelcomeViews() {
		
		// An empty value means the guide is shown: either nothing was returned for this version,
		// or the version name lookup failed and the default was kept.
		if (showGuide.equals("")) {
			findViewById(R.id.rl_guide).setVisibility(View.VISIBLE);
			initViewPagerData();
			adapter = new AppGuideAdapter(this, pictureSource);
			vp_guid.setAdapter(adapter);
			vp_guid.setCurrentItem(0);
			vp_guid.addOnPageChangeListener(this);
			iv_start.setOnClickListener(this);
			// On this path the permission results are only logged. Leaving the guide depends
			// solely on the start button.
			AndPermission.with(this)
					.permission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
							Manifest.permission.READ_EXTERNAL_STORAGE,
							Manifest.permission.READ_PHONE_STATE,
							Manifest.permission.ACCESS_COARSE_LOCATION,
							Manifest.permission.ACCESS_FINE_LOCATION)
					.onGranted(new Action() {
						@Override
						public void onAction(List<String> permissions) {
							Log.i("custome","onGranted");
						}
					}).onDenied(new Action() {
				@Override
				public void onAction(List<String> permissions) {
					Log.i("custome","onDenied");
				}
			}).start();
		} else {
			fl_welcome.setVisibility(View.VISIBLE);
			Animation animation = AnimationUtils.loadAnimation(this,
					R.animator.anim_famliy_in);
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// Requested only after the animation ends. Whether permission is granted or
					// denied, the timer starts, so a refusal does not block entry to MainActivity.
					AndPermission
                            .with(WelcomeActivity.this.mContext)
							.permission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
									Manifest.permission.READ_EXTERNAL_STORAGE,
									Manifest.permission.READ_PHONE_STATE,
									Manifest.permission.ACCESS_FINE_LOCATION)
							.onGranted(new Action() {
								@Override
								public void onAction(List<String> permissions) {
									timer.start();
									Log.i("custome","timer onGranted");
								}
							}).onDenied(new Action() {
						@Override
						public void onAction(List<String> permissions) {
							timer.start();
							Log.i("custome","timer onDenied");
						}
					}).start();
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}
			});
			tv_tip.startAnimation(animation);
		}
	}

	/**
	 * 初始化ViewPager数据
	 */
	private void initViewPagerData() {
		pictureSource.add(R.drawable.one);
		pictureSource.add(R.drawable.two);
		pictureSource.add(R.drawable.three);
		pictureSource.add(R.drawable.four);

	}

	/**
	 * Stays empty unless initWelcomeData stores a value. A non-empty string of any content selects
	 * the welcome animation instead of the guide.
	 */
	private String showGuide = "";

	private void initWelcomeData() {
		try {
			// Passes the installed version name to ConfigManager. If the package lookup throws,
			// showGuide keeps its empty default.
			showGuide = ConfigManager
					.getSharedPreferences(getPackageManager().getPackageInfo(
							getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	private void autoLogin() {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// The start button appears only on the last page, for example index 3 when the adapter
		// reports four pages. It hides again if the user swipes back.
		if (position == adapter.getCount() - 1) {
			iv_start.setVisibility(View.VISIBLE);
		} else {
			iv_start.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_start:
			startActivity(new Intent(mContext, MainActivity.class));
			finish();
			break;
		default:
			break;
		}
	}

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			startActivity(new Intent(mContext, MainActivity.class));
			finish();
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}
	}

	private TimeCount timer;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops a pending onFinish from starting MainActivity and calling finish after
		// this activity is already destroyed.
		timer.cancel();
	}
}
