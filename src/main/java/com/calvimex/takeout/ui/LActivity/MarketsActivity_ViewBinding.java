/*
 * Wires MarketsActivity's four bound fields (the market list, the floating search view, the scroll
 * layout and the track-order card) to their layout views, and nulls them on unbind. The
 * one-argument constructor looks them up in the window's decor view, so the content view must
 * already be set. Each lookup is required: a missing id or a wrong view type throws with the field
 * named.
 */
package com.calvimex.takeout.ui.LActivity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.calvimex.takeout.R;
import com.yinglan.scrolllayout.ScrollLayout;

public class MarketsActivity_ViewBinding implements Unbinder {
  private MarketsActivity target;

  @UiThread
  public MarketsActivity_ViewBinding(MarketsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MarketsActivity_ViewBinding(MarketsActivity target, View source) {
    this.target = target;

    target.recySearchMarkets = Utils.findRequiredViewAsType(source, R.id.recy_search_markets, "field 'recySearchMarkets'", RecyclerView.class);
    target.floatingSearchView = Utils.findRequiredViewAsType(source, R.id.floating_search_view, "field 'floatingSearchView'", FloatingSearchView.class);
    target.scrollDownLayout = Utils.findRequiredViewAsType(source, R.id.scroll_down_layout, "field 'scrollDownLayout'", ScrollLayout.class);
    target.cardTrackOrder = Utils.findRequiredViewAsType(source, R.id.card_track_order, "field 'cardTrackOrder'", CardView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MarketsActivity target = this.target;
    // A second unbind throws because the target reference was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recySearchMarkets = null;
    target.floatingSearchView = null;
    target.scrollDownLayout = null;
    target.cardTrackOrder = null;
  }
}
