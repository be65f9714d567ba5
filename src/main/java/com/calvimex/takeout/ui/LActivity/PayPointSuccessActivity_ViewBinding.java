/*
 * Wires the view_btn_commit button of a PayPointSuccessActivity to its onViewClicked method
 * through a debouncing click listener. The one-argument constructor uses the window's decor view
 * as the search root. unbind drops the target and removes the listener.
 */
package com.calvimex.takeout.ui.LActivity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvimex.takeout.R;

public class PayPointSuccessActivity_ViewBinding implements Unbinder {
  private PayPointSuccessActivity target;

  private View view2131231709;

  @UiThread
  public PayPointSuccessActivity_ViewBinding(PayPointSuccessActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PayPointSuccessActivity_ViewBinding(final PayPointSuccessActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.view_btn_commit, "method 'onViewClicked'");
    view2131231709 = view;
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
    // The target is nulled on the first call, so a second unbind throws instead of touching views
    // that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131231709.setOnClickListener(null);
    view2131231709 = null;
  }
}
