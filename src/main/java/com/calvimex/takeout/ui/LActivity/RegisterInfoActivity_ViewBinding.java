/*
 * Connects RegisterInfoActivity to its layout. The constructor finds each required view by id and
 * stores it in the activity's fields. For the four clickable views, it also installs a
 * DebouncingOnClickListener that forwards to onViewClicked. Those four views are held here as
 * well, so that unbind can detach their listeners after clearing the activity's view fields.
 * unbind works only once per binding.
 */
package com.calvimex.takeout.ui.LActivity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvimex.takeout.R;
import com.calvimex.takeout.view.RegisterItemView;

public class RegisterInfoActivity_ViewBinding implements Unbinder {
  private RegisterInfoActivity target;

  private View view2131231661;

  private View view2131231025;

  private View view2131231026;

  private View view2131230806;

  /**
   * Binds against the activity window's decor view, so the content view must already be set.
   */
  @UiThread
  public RegisterInfoActivity_ViewBinding(RegisterInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterInfoActivity_ViewBinding(final RegisterInfoActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the given description when the id is missing from the layout, so
    // the field is never left null.
    view = Utils.findRequiredView(source, R.id.tv_skip, "field 'tvSkip' and method 'onViewClicked'");
    target.tvSkip = Utils.castView(view, R.id.tv_skip, "field 'tvSkip'", TextView.class);
    view2131231661 = view;
    // Every click on this view goes to the activity's single onViewClicked, which switches on the
    // view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvUserStepDescription = Utils.findRequiredViewAsType(source, R.id.tv_user_step_description, "field 'tvUserStepDescription'", TextView.class);
    view = Utils.findRequiredView(source, R.id.item1, "field 'item1' and method 'onViewClicked'");
    target.item1 = Utils.castView(view, R.id.item1, "field 'item1'", RegisterItemView.class);
    view2131231025 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.item2, "field 'item2' and method 'onViewClicked'");
    target.item2 = Utils.castView(view, R.id.item2, "field 'item2'", RegisterItemView.class);
    view2131231026 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_submit, "field 'btSubmit' and method 'onViewClicked'");
    target.btSubmit = Utils.castView(view, R.id.bt_submit, "field 'btSubmit'", Button.class);
    view2131230806 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.frgUserStep = Utils.findRequiredViewAsType(source, R.id.frg_user_step, "field 'frgUserStep'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterInfoActivity target = this.target;
    // A second unbind throws, because target is cleared right after this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSkip = null;
    target.tvUserStepDescription = null;
    target.item1 = null;
    target.item2 = null;
    target.btSubmit = null;
    target.frgUserStep = null;

    // Removing the listeners stops these views from calling back into the activity once the
    // binding is cleared.
    view2131231661.setOnClickListener(null);
    view2131231661 = null;
    view2131231025.setOnClickListener(null);
    view2131231025 = null;
    view2131231026.setOnClickListener(null);
    view2131231026 = null;
    view2131230806.setOnClickListener(null);
    view2131230806 = null;
  }
}
