/*
 * Binds the single-product view from R.layout.item_product_single, whose LinearLayout root holds
 * eight TextViews, an ImageView and a Button. Both inflate overloads inflate detached and hand the
 * root to bind, which looks up the ten children by id in alphabetical order. It stops at the first
 * one that is absent and throws a NullPointerException carrying that view's resource name. A built
 * instance therefore has all ten fields set, and because they are final, it stays tied to one
 * inflated view tree.
 */
package com.elrovia.ep.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elrovia.ep.app.R;

/**
 * 单个商品展示视图绑定类。
 */
public final class ItemProductSingleBinding implements ViewBinding {
  /**
   * Root returned by getRoot and the view under which bind searches for the ten children.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView brandTag;

  @NonNull
  public final Button buyNowButton;

  @NonNull
  public final TextView priceText;

  @NonNull
  public final TextView productColor;

  @NonNull
  public final ImageView productImage;

  @NonNull
  public final TextView productName;

  @NonNull
  public final TextView productParams;

  @NonNull
  public final TextView productPrice;

  @NonNull
  public final TextView titleone;

  @NonNull
  public final TextView titletow;

  /**
   * Parameters follow the alphabetical order of bind's lookups; most share the TextView type, so
   * swapping two arguments would still compile but expose the wrong views.
   */
  private ItemProductSingleBinding(@NonNull LinearLayout rootView, @NonNull TextView brandTag,
      @NonNull Button buyNowButton, @NonNull TextView priceText, @NonNull TextView productColor,
      @NonNull ImageView productImage, @NonNull TextView productName,
      @NonNull TextView productParams, @NonNull TextView productPrice, @NonNull TextView titleone,
      @NonNull TextView titletow) {
    this.rootView = rootView;
    this.brandTag = brandTag;
    this.buyNowButton = buyNowButton;
    this.priceText = priceText;
    this.productColor = productColor;
    this.productImage = productImage;
    this.productName = productName;
    this.productParams = productParams;
    this.productPrice = productPrice;
    this.titleone = titleone;
    this.titletow = titletow;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemProductSingleBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing no parent means the root's own layout params are not generated from a container.
    return inflate(inflater, null, false);
  }

  /**
   * attachToRoot is always false so this method decides attaching itself; with attachToParent true
   * the view is added to parent, which then must not be null.
   */
  @NonNull
  public static ItemProductSingleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_product_single, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a LinearLayout, since the constructor call casts it after all lookups
   * succeed.
   */
  @NonNull
  public static ItemProductSingleBinding bind(@NonNull View rootView) {
    // Last id tried; read only after a break to name the missing view.
    int id;
    missingId: {
      id = R.id.brandTag;
      TextView brandTag = ViewBindings.findChildViewById(rootView, id);
      if (brandTag == null) {
        break missingId;
      }

      id = R.id.buyNowButton;
      Button buyNowButton = ViewBindings.findChildViewById(rootView, id);
      if (buyNowButton == null) {
        break missingId;
      }

      id = R.id.priceText;
      TextView priceText = ViewBindings.findChildViewById(rootView, id);
      if (priceText == null) {
        break missingId;
      }

      id = R.id.productColor;
      TextView productColor = ViewBindings.findChildViewById(rootView, id);
      if (productColor == null) {
        break missingId;
      }

      id = R.id.productImage;
      ImageView productImage = ViewBindings.findChildViewById(rootView, id);
      if (productImage == null) {
        break missingId;
      }

      id = R.id.productName;
      TextView productName = ViewBindings.findChildViewById(rootView, id);
      if (productName == null) {
        break missingId;
      }

      id = R.id.productParams;
      TextView productParams = ViewBindings.findChildViewById(rootView, id);
      if (productParams == null) {
        break missingId;
      }

      id = R.id.productPrice;
      TextView productPrice = ViewBindings.findChildViewById(rootView, id);
      if (productPrice == null) {
        break missingId;
      }

      id = R.id.titleone;
      TextView titleone = ViewBindings.findChildViewById(rootView, id);
      if (titleone == null) {
        break missingId;
      }

      id = R.id.titletow;
      TextView titletow = ViewBindings.findChildViewById(rootView, id);
      if (titletow == null) {
        break missingId;
      }

      // Reached only when all ten lookups returned non-null views.
      return new ItemProductSingleBinding((LinearLayout) rootView, brandTag, buyNowButton,
          priceText, productColor, productImage, productName, productParams, productPrice,
          titleone, titletow);
    }
    // Example: if brandTag and buyNowButton are found but priceText is not, id holds
    // R.id.priceText and getResourceName turns it into the full name ending in id/priceText;
    // titleone and titletow are never looked up in that call.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
