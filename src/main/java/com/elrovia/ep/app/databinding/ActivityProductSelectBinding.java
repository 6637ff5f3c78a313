/*
 * Binds the product selection screen: a confirm button, the spinnerMemory spinner, an image pager
 * with its tab indicator, and name and price texts under a LinearLayout root. inflate loads
 * activity_product_select and delegates to bind, which checks six child views in a fixed order.
 * The binding is built only when none of the six is missing. The first failed lookup stops the
 * search and is named in the NullPointerException.
 */
package com.elrovia.ep.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.elrovia.ep.app.R;

public final class ActivityProductSelectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnConfirm;

  @NonNull
  public final Spinner spinnerMemory;

  @NonNull
  public final TabLayout tabLayoutIndicator;

  @NonNull
  public final TextView tvProductName;

  @NonNull
  public final TextView tvProductPrice;

  @NonNull
  public final ViewPager2 viewPagerImages;

  /**
   * Private, so every instance comes from bind after each argument has passed its null check.
   */
  private ActivityProductSelectBinding(@NonNull LinearLayout rootView, @NonNull Button btnConfirm,
      @NonNull Spinner spinnerMemory, @NonNull TabLayout tabLayoutIndicator,
      @NonNull TextView tvProductName, @NonNull TextView tvProductPrice,
      @NonNull ViewPager2 viewPagerImages) {
    this.rootView = rootView;
    this.btnConfirm = btnConfirm;
    this.spinnerMemory = spinnerMemory;
    this.tabLayoutIndicator = tabLayoutIndicator;
    this.tvProductName = tvProductName;
    this.tvProductPrice = tvProductPrice;
    this.viewPagerImages = viewPagerImages;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityProductSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent, when given, only shapes the root's layout params during inflation; attaching
   * happens separately through addView, so a null parent with attachToParent true makes addView
   * throw.
   */
  @NonNull
  public static ActivityProductSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_product_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityProductSelectBinding bind(@NonNull View rootView) {
    // Holds the most recently attempted id, and on a break that is the one reported; for example,
    // if btnConfirm is found but spinnerMemory is not, the message names spinnerMemory and the
    // remaining four views are never looked up.
    int id;
    missingId: {
      id = R.id.btnConfirm;
      Button btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.spinnerMemory;
      Spinner spinnerMemory = ViewBindings.findChildViewById(rootView, id);
      if (spinnerMemory == null) {
        break missingId;
      }

      id = R.id.tabLayoutIndicator;
      TabLayout tabLayoutIndicator = ViewBindings.findChildViewById(rootView, id);
      if (tabLayoutIndicator == null) {
        break missingId;
      }

      id = R.id.tvProductName;
      TextView tvProductName = ViewBindings.findChildViewById(rootView, id);
      if (tvProductName == null) {
        break missingId;
      }

      id = R.id.tvProductPrice;
      TextView tvProductPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvProductPrice == null) {
        break missingId;
      }

      id = R.id.viewPagerImages;
      ViewPager2 viewPagerImages = ViewBindings.findChildViewById(rootView, id);
      if (viewPagerImages == null) {
        break missingId;
      }

      // Reached only after all six lookups returned views; rootView must be a LinearLayout or the
      // cast throws ClassCastException.
      return new ActivityProductSelectBinding((LinearLayout) rootView, btnConfirm, spinnerMemory,
          tabLayoutIndicator, tvProductName, tvProductPrice, viewPagerImages);
    }
    // Builds the message from the resource name of the id left in id, not from its numeric value,
    // so the failing view can be identified.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
