/*
 * Binds PayPointActivity's list, title and commit button to layout views, and routes commit clicks
 * to onViewClicked through a debouncing listener that drops repeat clicks in quick succession.
 * unbind nulls the fields and removes the click listener from the kept button view, so the
 * listener no longer holds the activity; a second unbind throws.
 */
package com.calvimex.takeout.ui.LActivity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvimex.takeout.R;

public class PayPointActivity_ViewBinding implements Unbinder {
  private PayPointActivity target;

  /**
   * Kept apart from target.viewBtnCommit so that unbind can still remove the listener after that
   * field is cleared.
   */
  private View viewBtnCommitView;

  @UiThread
  public PayPointActivity_ViewBinding(PayPointActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PayPointActivity_ViewBinding(final PayPointActivity target, View source) {
    this.target = target;

    target.recyPointPay = Utils.findRequiredViewAsType(source, R.id.recy_point_pay, "field 'recyPointPay'", RecyclerView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    View view;
    // A single required lookup serves both the field and the click method, so the error
    // description names both.
    view = Utils.findRequiredView(source, R.id.view_btn_commit, "field 'viewBtnCommit' and method 'onViewClicked'");
    target.viewBtnCommit = Utils.castView(view, R.id.view_btn_commit, "field 'viewBtnCommit'", Button.class);
    viewBtnCommitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PayPointActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyPointPay = null;
    target.tvTitle = null;
    target.viewBtnCommit = null;

    viewBtnCommitView.setOnClickListener(null);
    viewBtnCommitView = null;
  }
}
