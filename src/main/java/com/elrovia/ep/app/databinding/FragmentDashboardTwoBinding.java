/*
 * Holds typed references to the six required child views of the fragment_dashboard_two layout,
 * plus its ConstraintLayout root. Both inflate overloads end in the three-argument one, which
 * inflates the layout and hands the result to bind. bind looks each view up by id and only then
 * calls the private constructor, so every instance carries non-null references. A layout lacking
 * any of the six ids makes bind throw instead of returning a partly filled object.
 */
package com.elrovia.ep.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elrovia.ep.app.R;

public final class FragmentDashboardTwoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout fdtLlOutfalls;

  @NonNull
  public final RecyclerView fdtRvOutfalls;

  @NonNull
  public final SwipeRefreshLayout fdtSrl;

  @NonNull
  public final ImageView ivFDTOutfall;

  @NonNull
  public final LinearLayout llFDTOutfall;

  @NonNull
  public final TextView tvFDTOutfall;

  /**
   * Private, so instances come only from bind after every lookup has succeeded; each field is
   * assigned once here and never changes.
   */
  private FragmentDashboardTwoBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout fdtLlOutfalls, @NonNull RecyclerView fdtRvOutfalls,
      @NonNull SwipeRefreshLayout fdtSrl, @NonNull ImageView ivFDTOutfall,
      @NonNull LinearLayout llFDTOutfall, @NonNull TextView tvFDTOutfall) {
    this.rootView = rootView;
    this.fdtLlOutfalls = fdtLlOutfalls;
    this.fdtRvOutfalls = fdtRvOutfalls;
    this.fdtSrl = fdtSrl;
    this.ivFDTOutfall = ivFDTOutfall;
    this.llFDTOutfall = llFDTOutfall;
    this.tvFDTOutfall = tvFDTOutfall;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no LayoutParams from a container and is left
   * unattached.
   */
  @NonNull
  public static FragmentDashboardTwoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDashboardTwoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while forcing attachToRoot to false lets the inflater build LayoutParams for
    // that parent without adding the view. The explicit addView below does the attaching, so
    // parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_dashboard_two, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDashboardTwoBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.fdt_ll_outfalls;
      LinearLayout fdtLlOutfalls = ViewBindings.findChildViewById(rootView, id);
      if (fdtLlOutfalls == null) {
        break missingId;
      }

      id = R.id.fdt_rv_outfalls;
      RecyclerView fdtRvOutfalls = ViewBindings.findChildViewById(rootView, id);
      if (fdtRvOutfalls == null) {
        break missingId;
      }

      id = R.id.fdt_srl;
      SwipeRefreshLayout fdtSrl = ViewBindings.findChildViewById(rootView, id);
      if (fdtSrl == null) {
        break missingId;
      }

      id = R.id.iv_FDT_outfall;
      ImageView ivFDTOutfall = ViewBindings.findChildViewById(rootView, id);
      if (ivFDTOutfall == null) {
        break missingId;
      }

      id = R.id.ll_FDT_outfall;
      LinearLayout llFDTOutfall = ViewBindings.findChildViewById(rootView, id);
      if (llFDTOutfall == null) {
        break missingId;
      }

      id = R.id.tv_FDT_outfall;
      TextView tvFDTOutfall = ViewBindings.findChildViewById(rootView, id);
      if (tvFDTOutfall == null) {
        break missingId;
      }

      // The cast requires rootView to be a ConstraintLayout; any other root type fails here with
      // ClassCastException even when all six children were found.
      return new FragmentDashboardTwoBinding((ConstraintLayout) rootView, fdtLlOutfalls,
          fdtRvOutfalls, fdtSrl, ivFDTOutfall, llFDTOutfall, tvFDTOutfall);
    }
    // getResourceName yields package:type/entry. For example, a missing fdt_srl is reported as
    // "com.elrovia.ep.app:id/fdt_srl".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
