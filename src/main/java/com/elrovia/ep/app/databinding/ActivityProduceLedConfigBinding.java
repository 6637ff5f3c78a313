/*
 * Binds the activity_produce_led_config layout, giving typed access to two LinearLayout
 * containers, a RecyclerView, a SwipeRefreshLayout, an ImageView and a TextView under a
 * LinearLayout root. inflate creates the tree and hands it to bind, which checks the six IDs in a
 * fixed order. bind returns a binding when all six are present, and otherwise throws
 * NullPointerException with the resource name of the first missing one.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elrovia.ep.app.R;

public final class ActivityProduceLedConfigBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * aplcLlOutfalls and llAPLCOutfall are both LinearLayout, so exchanging their constructor
   * arguments would compile but would point each field at the other view.
   */
  @NonNull
  public final LinearLayout aplcLlOutfalls;

  @NonNull
  public final RecyclerView aplcRvOutfalls;

  @NonNull
  public final SwipeRefreshLayout aplcSrl;

  @NonNull
  public final ImageView ivAPLCOutfall;

  @NonNull
  public final LinearLayout llAPLCOutfall;

  @NonNull
  public final TextView tvAPLCOutfall;

  private ActivityProduceLedConfigBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout aplcLlOutfalls, @NonNull RecyclerView aplcRvOutfalls,
      @NonNull SwipeRefreshLayout aplcSrl, @NonNull ImageView ivAPLCOutfall,
      @NonNull LinearLayout llAPLCOutfall, @NonNull TextView tvAPLCOutfall) {
    this.rootView = rootView;
    this.aplcLlOutfalls = aplcLlOutfalls;
    this.aplcRvOutfalls = aplcRvOutfalls;
    this.aplcSrl = aplcSrl;
    this.ivAPLCOutfall = ivAPLCOutfall;
    this.llAPLCOutfall = llAPLCOutfall;
    this.tvAPLCOutfall = tvAPLCOutfall;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityProduceLedConfigBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProduceLedConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_produce_led_config, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityProduceLedConfigBinding bind(@NonNull View rootView) {
    // Each lookup breaks out to the error below as soon as a required view is missing.
    int id;
    missingId: {
      // Lookup order is aplc_ll_outfalls, aplc_rv_outfalls, aplc_srl, iv_APLC_outfall,
      // ll_APLC_outfall, tv_APLC_outfall. If the layout lacks both aplc_srl and tv_APLC_outfall,
      // the error names aplc_srl because it is checked third and the last check is never reached.
      id = R.id.aplc_ll_outfalls;
      LinearLayout aplcLlOutfalls = ViewBindings.findChildViewById(rootView, id);
      if (aplcLlOutfalls == null) {
        break missingId;
      }

      id = R.id.aplc_rv_outfalls;
      RecyclerView aplcRvOutfalls = ViewBindings.findChildViewById(rootView, id);
      if (aplcRvOutfalls == null) {
        break missingId;
      }

      id = R.id.aplc_srl;
      SwipeRefreshLayout aplcSrl = ViewBindings.findChildViewById(rootView, id);
      if (aplcSrl == null) {
        break missingId;
      }

      // The uppercase APLC part of this and the next two IDs is matched exactly, since resource
      // IDs are case sensitive.
      id = R.id.iv_APLC_outfall;
      ImageView ivAPLCOutfall = ViewBindings.findChildViewById(rootView, id);
      if (ivAPLCOutfall == null) {
        break missingId;
      }

      id = R.id.ll_APLC_outfall;
      LinearLayout llAPLCOutfall = ViewBindings.findChildViewById(rootView, id);
      if (llAPLCOutfall == null) {
        break missingId;
      }

      id = R.id.tv_APLC_outfall;
      TextView tvAPLCOutfall = ViewBindings.findChildViewById(rootView, id);
      if (tvAPLCOutfall == null) {
        break missingId;
      }

      // Reached only when all six lookups succeed; the cast of rootView to LinearLayout can still
      // throw ClassCastException if the layout's root is another type.
      return new ActivityProduceLedConfigBinding((LinearLayout) rootView, aplcLlOutfalls,
          aplcRvOutfalls, aplcSrl, ivAPLCOutfall, llAPLCOutfall, tvAPLCOutfall);
    }
    // Full resource name of the failed ID, e.g. com.elrovia.ep.app:id/aplc_srl.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
