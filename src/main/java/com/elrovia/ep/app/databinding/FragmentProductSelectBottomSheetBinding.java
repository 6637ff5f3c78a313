/*
 * Gives typed access to the three required children of the fragment_product_select_bottom_sheet
 * layout. Both inflate overloads end in bind. bind finds each child once under the root and either
 * builds the binding or throws, so a constructed instance never holds a null field.
 */
package com.elrovia.ep.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elrovia.ep.app.R;

public final class FragmentProductSelectBottomSheetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnConfirm;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView tvSelectedProduct;

  private FragmentProductSelectBottomSheetBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnConfirm, @NonNull RecyclerView recyclerView,
      @NonNull TextView tvSelectedProduct) {
    this.rootView = rootView;
    this.btnConfirm = btnConfirm;
    this.recyclerView = recyclerView;
    this.tvSelectedProduct = tvSelectedProduct;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProductSelectBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProductSelectBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false still lets parent supply layout params, and the view is
    // added separately below. If attachToParent is true while parent is null, that addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.fragment_product_select_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProductSelectBottomSheetBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.btnConfirm;
      Button btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      // Checks run in this order, so if both recyclerView and tvSelectedProduct are absent, the
      // message names only recyclerView.
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tvSelectedProduct;
      TextView tvSelectedProduct = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectedProduct == null) {
        break missingId;
      }

      // Throws ClassCastException if the root given to bind is not a LinearLayout, even when all
      // three children were found.
      return new FragmentProductSelectBottomSheetBinding((LinearLayout) rootView, btnConfirm,
          recyclerView, tvSelectedProduct);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
