/*
 * Holds typed references to the product page views, built either by inflating the activity_product
 * layout or by binding a tree that is already inflated. Both inflate overloads end in bind, which
 * looks up twelve required child views by id and only then calls the private constructor, so an
 * instance exists only when every view was found. A missing view aborts with a
 * NullPointerException naming the first absent id. A root that is not a CoordinatorLayout fails
 * the cast in bind.
 */
package com.elrovia.ep.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;
import com.elrovia.ep.app.R;

public final class ActivityProductBinding implements ViewBinding {
  /**
   * Root returned by getRoot; its declared type matches the cast that bind applies to the inflated
   * root.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Each public view field is final and set once by the constructor, so these references stay
   * fixed to the views found during bind for the life of this binding.
   */
  @NonNull
  public final LinearLayout btnAddToCart;

  @NonNull
  public final LinearLayout btnAddress;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final MaterialButton btnBuyNow;

  @NonNull
  public final ImageButton btnShare;

  @NonNull
  public final TabLayout tabLayoutIndicator;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvImageCounter;

  @NonNull
  public final TextView tvProductDescription;

  @NonNull
  public final TextView tvProductName;

  @NonNull
  public final TextView tvProductPrice;

  @NonNull
  public final ViewPager2 viewPagerImages;

  /**
   * Private, so the only way to get an instance is through bind, which has already checked that
   * none of these arguments is null.
   */
  private ActivityProductBinding(@NonNull CoordinatorLayout rootView,
      @NonNull LinearLayout btnAddToCart, @NonNull LinearLayout btnAddress,
      @NonNull ImageButton btnBack, @NonNull MaterialButton btnBuyNow,
      @NonNull ImageButton btnShare, @NonNull TabLayout tabLayoutIndicator,
      @NonNull Toolbar toolbar, @NonNull TextView tvImageCounter,
      @NonNull TextView tvProductDescription, @NonNull TextView tvProductName,
      @NonNull TextView tvProductPrice, @NonNull ViewPager2 viewPagerImages) {
    this.rootView = rootView;
    this.btnAddToCart = btnAddToCart;
    this.btnAddress = btnAddress;
    this.btnBack = btnBack;
    this.btnBuyNow = btnBuyNow;
    this.btnShare = btnShare;
    this.tabLayoutIndicator = tabLayoutIndicator;
    this.toolbar = toolbar;
    this.tvImageCounter = tvImageCounter;
    this.tvProductDescription = tvProductDescription;
    this.tvProductName = tvProductName;
    this.tvProductPrice = tvProductPrice;
    this.viewPagerImages = viewPagerImages;
  }

  /**
   * Narrows ViewBinding's View return type to CoordinatorLayout, so callers get the concrete root
   * type without casting.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater cannot derive layout params for the root and nothing is attached,
   * so the caller must attach the root itself, for example through setContentView(getRoot()).
   */
  @NonNull
  public static ActivityProductBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is passed to the inflater only so the root's layout params are generated for that
   * parent type, and attach is always false. When attachToParent is true, parent must be non-null
   * or addView throws.
   */
  @NonNull
  public static ActivityProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_product, parent, false);
    // Attaching here rather than through the inflater keeps root pointing at the layout's own root
    // rather than the parent, which bind needs for its lookups and its cast.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityProductBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after any break, it still holds the id whose
    // lookup just failed, which the exception message reports.
    int id;
    // Each lookup breaks out on the first null, so later views are not searched and only the first
    // missing id is reported; for example, if btnAddToCart and btnAddress are found but btnBack is
    // absent, id equals R.id.btnBack when the block exits.
    missingId: {
      id = R.id.btnAddToCart;
      LinearLayout btnAddToCart = ViewBindings.findChildViewById(rootView, id);
      if (btnAddToCart == null) {
        break missingId;
      }

      id = R.id.btnAddress;
      LinearLayout btnAddress = ViewBindings.findChildViewById(rootView, id);
      if (btnAddress == null) {
        break missingId;
      }

      id = R.id.btnBack;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnBuyNow;
      MaterialButton btnBuyNow = ViewBindings.findChildViewById(rootView, id);
      if (btnBuyNow == null) {
        break missingId;
      }

      id = R.id.btnShare;
      ImageButton btnShare = ViewBindings.findChildViewById(rootView, id);
      if (btnShare == null) {
        break missingId;
      }

      id = R.id.tabLayoutIndicator;
      TabLayout tabLayoutIndicator = ViewBindings.findChildViewById(rootView, id);
      if (tabLayoutIndicator == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvImageCounter;
      TextView tvImageCounter = ViewBindings.findChildViewById(rootView, id);
      if (tvImageCounter == null) {
        break missingId;
      }

      id = R.id.tvProductDescription;
      TextView tvProductDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvProductDescription == null) {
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

      // Reached only when all twelve lookups succeeded; the cast throws ClassCastException if
      // rootView is not a CoordinatorLayout.
      return new ActivityProductBinding((CoordinatorLayout) rootView, btnAddToCart, btnAddress,
          btnBack, btnBuyNow, btnShare, tabLayoutIndicator, toolbar, tvImageCounter,
          tvProductDescription, tvProductName, tvProductPrice, viewPagerImages);
    }
    // getResourceName turns the numeric id into its package:type/name form, so the error names the
    // view rather than showing a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
