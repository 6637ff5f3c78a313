/*
 * Binds a product card: both inflate overloads inflate R.layout.item_product detached and delegate
 * to bind, which finds an ImageView and two TextViews under the CardView root and throws a
 * NullPointerException naming the first id that is absent.
 */
package com.elrovia.ep.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elrovia.ep.app.R;

/**
 * 商品条目视图绑定类。
 */
public final class ItemProductBinding implements ViewBinding {
  /**
   * Card returned by getRoot and searched by bind.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView productImage;

  @NonNull
  public final TextView productPrice;

  @NonNull
  public final TextView productTitle;

  /**
   * Reached only from bind, after all three lookups succeed.
   */
  private ItemProductBinding(@NonNull CardView rootView, @NonNull ImageView productImage,
      @NonNull TextView productPrice, @NonNull TextView productTitle) {
    this.rootView = rootView;
    this.productImage = productImage;
    this.productPrice = productPrice;
    this.productTitle = productTitle;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemProductBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToRoot is always false so parent only supplies layout params; attachToParent true then
   * adds the view explicitly and needs a non-null parent.
   */
  @NonNull
  public static ItemProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_product, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root must be a CardView, or the cast on return throws ClassCastException.
   */
  @NonNull
  public static ItemProductBinding bind(@NonNull View rootView) {
    int id;
    // Ids are checked as productImage, productPrice, productTitle; a null result breaks out with
    // id on that lookup, e.g. a missing price leaves id at R.id.productPrice.
    missingId: {
      id = R.id.productImage;
      ImageView productImage = ViewBindings.findChildViewById(rootView, id);
      if (productImage == null) {
        break missingId;
      }

      id = R.id.productPrice;
      TextView productPrice = ViewBindings.findChildViewById(rootView, id);
      if (productPrice == null) {
        break missingId;
      }

      id = R.id.productTitle;
      TextView productTitle = ViewBindings.findChildViewById(rootView, id);
      if (productTitle == null) {
        break missingId;
      }

      return new ItemProductBinding((CardView) rootView, productImage, productPrice, productTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
