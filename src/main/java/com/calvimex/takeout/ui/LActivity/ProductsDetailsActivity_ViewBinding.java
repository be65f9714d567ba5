/*
 * Fills ten view fields of a ProductsDetailsActivity from its layout. Clicks on bt_putcarts and
 * ic_shopping_cart both go through debouncing listeners to onViewClicked, which tells them apart
 * by view id. unbind nulls every field and removes both listeners. A second call throws because
 * the target is already cleared.
 */
package com.calvimex.takeout.ui.LActivity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calvimex.takeout.R;
import com.youth.banner.Banner;

public class ProductsDetailsActivity_ViewBinding implements Unbinder {
  private ProductsDetailsActivity target;

  private View view2131230805;

  private View view2131231003;

  @UiThread
  public ProductsDetailsActivity_ViewBinding(ProductsDetailsActivity target) {
    // Uses the window's decor view as the root, so every id is searched across the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProductsDetailsActivity_ViewBinding(final ProductsDetailsActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup fails straight away if the id is missing from the layout, instead of
    // leaving a null field.
    target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", LinearLayout.class);
    target.bannerProduct = Utils.findRequiredViewAsType(source, R.id.banner_product, "field 'bannerProduct'", Banner.class);
    target.tvProductPrice = Utils.findRequiredViewAsType(source, R.id.tv_product_price, "field 'tvProductPrice'", TextView.class);
    target.tvProductName = Utils.findRequiredViewAsType(source, R.id.tv_product_name, "field 'tvProductName'", TextView.class);
    target.tvProductDetailDes = Utils.findRequiredViewAsType(source, R.id.tv_product_detail_des, "field 'tvProductDetailDes'", TextView.class);
    // One lookup serves both the typed field and the click listener, and castView checks that the
    // view is a Button.
    view = Utils.findRequiredView(source, R.id.bt_putcarts, "field 'btPutcarts' and method 'onViewClicked'");
    target.btPutcarts = Utils.castView(view, R.id.bt_putcarts, "field 'btPutcarts'", Button.class);
    view2131230805 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passes the clicked view on, so the id switch in onViewClicked can pick the add-to-cart
        // branch.
        target.onViewClicked(p0);
      }
    });
    target.line1 = Utils.findRequiredView(source, R.id.line1, "field 'line1'");
    target.tvProductDetail = Utils.findRequiredViewAsType(source, R.id.tv_product_detail, "field 'tvProductDetail'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ic_shopping_cart, "field 'icShoppingCart' and method 'onViewClicked'");
    target.icShoppingCart = Utils.castView(view, R.id.ic_shopping_cart, "field 'icShoppingCart'", ImageView.class);
    view2131231003 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvProductNameEn = Utils.findRequiredViewAsType(source, R.id.tv_product_name_en, "field 'tvProductNameEn'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Keeps a local copy so the target's fields can still be cleared after this.target is nulled.
    ProductsDetailsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.header = null;
    target.bannerProduct = null;
    target.tvProductPrice = null;
    target.tvProductName = null;
    target.tvProductDetailDes = null;
    target.btPutcarts = null;
    target.line1 = null;
    target.tvProductDetail = null;
    target.icShoppingCart = null;
    target.tvProductNameEn = null;

    // Removing the listeners drops their references to the activity along with the stored views.
    view2131230805.setOnClickListener(null);
    view2131230805 = null;
    view2131231003.setOnClickListener(null);
    view2131231003 = null;
  }
}
