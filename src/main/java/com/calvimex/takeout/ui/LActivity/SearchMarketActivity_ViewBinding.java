/*
 * Connects SearchMarketActivity's view fields to the views in its layout and sends clicks on the
 * default-position row to onViewClicked. The one-argument constructor searches the window's decor
 * view. unbind clears every field and the click listener, and it may run only once.
 */
package com.calvimex.takeout.ui.LActivity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvimex.takeout.R;

public class SearchMarketActivity_ViewBinding implements Unbinder {
  private SearchMarketActivity target;

  /**
   * Kept so that unbind can detach the click listener from the default-position row.
   */
  private View view2131231027;

  @UiThread
  public SearchMarketActivity_ViewBinding(SearchMarketActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchMarketActivity_ViewBinding(final SearchMarketActivity target, View source) {
    this.target = target;

    View view;
    // The lookup throws if the layout lacks this id, so every view listed here is required.
    view = Utils.findRequiredView(source, R.id.item_default_position, "field 'itemDefaultPosition' and method 'onViewClicked'");
    target.itemDefaultPosition = Utils.castView(view, R.id.item_default_position, "field 'itemDefaultPosition'", RelativeLayout.class);
    view2131231027 = view;
    // The debouncing listener drops repeat clicks that arrive before the main thread comes round
    // again, so a quick double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.ivSearchitemTag = Utils.findRequiredViewAsType(source, R.id.iv_searchitem_tag, "field 'ivSearchitemTag'", ImageView.class);
    target.tvSearchitemName = Utils.findRequiredViewAsType(source, R.id.tv_searchitem_name, "field 'tvSearchitemName'", TextView.class);
    target.tvSearchitemDescrition = Utils.findRequiredViewAsType(source, R.id.tv_searchitem_descrition, "field 'tvSearchitemDescrition'", TextView.class);
    target.recySearchHistory = Utils.findRequiredViewAsType(source, R.id.recy_search_history, "field 'recySearchHistory'", RecyclerView.class);
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchMarketActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemDefaultPosition = null;
    target.ivSearchitemTag = null;
    target.tvSearchitemName = null;
    target.tvSearchitemDescrition = null;
    target.recySearchHistory = null;
    target.etSearch = null;

    // Removing the listener drops the view's reference back to the activity.
    view2131231027.setOnClickListener(null);
    view2131231027 = null;
  }
}
