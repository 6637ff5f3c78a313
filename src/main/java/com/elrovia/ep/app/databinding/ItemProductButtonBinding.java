/*
 * Wraps a layout whose root view is itself the product button. bind rejects a null root and casts
 * it to Button without searching for children, so rootView and btnProduct refer to the same
 * object.
 */
package com.elrovia.ep.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.elrovia.ep.app.R;

/**
 * 商品按钮视图绑定类。
 */
public final class ItemProductButtonBinding implements ViewBinding {
  @NonNull
  private final Button rootView;

  @NonNull
  public final Button btnProduct;

  private ItemProductButtonBinding(@NonNull Button rootView, @NonNull Button btnProduct) {
    this.rootView = rootView;
    this.btnProduct = btnProduct;
  }

  @Override
  @NonNull
  public Button getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemProductButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemProductButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_product_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemProductButtonBinding bind(@NonNull View rootView) {
    // A cast of null succeeds in Java, so without this check a null root would be stored in both
    // fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the inflated root is not a Button.
    Button btnProduct = (Button) rootView;

    return new ItemProductButtonBinding((Button) rootView, btnProduct);
  }
}
