/*
 * Binds the outfall_data_details_pop_win layout: a LinearLayout root holding an ImageView, a
 * MaterialCardView, a RecyclerView and two TextViews. inflate creates the views and passes them to
 * bind, which looks each id up in a fixed order. bind then either returns a binding with all five
 * children or throws with the name of the first missing id. Nothing here sets an adapter or other
 * state on rvOddpwData.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.elrovia.ep.app.R;

public final class OutfallDataDetailsPopWinBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivOddpwClose;

  @NonNull
  public final MaterialCardView mcvOddpwClose;

  /**
   * Exposed as the raw RecyclerView; this class sets nothing on it, so it shows nothing until the
   * caller configures it.
   */
  @NonNull
  public final RecyclerView rvOddpwData;

  @NonNull
  public final TextView tvOddpwDataTime;

  @NonNull
  public final TextView tvOddpwOutfallName;

  private OutfallDataDetailsPopWinBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivOddpwClose, @NonNull MaterialCardView mcvOddpwClose,
      @NonNull RecyclerView rvOddpwData, @NonNull TextView tvOddpwDataTime,
      @NonNull TextView tvOddpwOutfallName) {
    this.rootView = rootView;
    this.ivOddpwClose = ivOddpwClose;
    this.mcvOddpwClose = mcvOddpwClose;
    this.rvOddpwData = rvOddpwData;
    this.tvOddpwDataTime = tvOddpwDataTime;
    this.tvOddpwOutfallName = tvOddpwOutfallName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OutfallDataDetailsPopWinBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent only lends layout parameters during inflation; the root joins it through addView,
   * and only when attachToParent is true, which then needs a non-null parent.
   */
  @NonNull
  public static OutfallDataDetailsPopWinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.outfall_data_details_pop_win, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OutfallDataDetailsPopWinBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Lookups run as iv_oddpw_close, mcv_oddpw_close, rv_oddpw_data, tv_oddpw_dataTime, then
    // tv_oddpw_outfallName. The first null skips the rest, so with the RecyclerView and both
    // TextViews absent, only rv_oddpw_data is reported.
    missingId: {
      id = R.id.iv_oddpw_close;
      ImageView ivOddpwClose = ViewBindings.findChildViewById(rootView, id);
      if (ivOddpwClose == null) {
        break missingId;
      }

      id = R.id.mcv_oddpw_close;
      MaterialCardView mcvOddpwClose = ViewBindings.findChildViewById(rootView, id);
      if (mcvOddpwClose == null) {
        break missingId;
      }

      id = R.id.rv_oddpw_data;
      RecyclerView rvOddpwData = ViewBindings.findChildViewById(rootView, id);
      if (rvOddpwData == null) {
        break missingId;
      }

      id = R.id.tv_oddpw_dataTime;
      TextView tvOddpwDataTime = ViewBindings.findChildViewById(rootView, id);
      if (tvOddpwDataTime == null) {
        break missingId;
      }

      id = R.id.tv_oddpw_outfallName;
      TextView tvOddpwOutfallName = ViewBindings.findChildViewById(rootView, id);
      if (tvOddpwOutfallName == null) {
        break missingId;
      }

      // The root is cast only after all five lookups pass, so a wrong root type shows up as
      // ClassCastException, not as a missing-view error.
      return new OutfallDataDetailsPopWinBinding((LinearLayout) rootView, ivOddpwClose,
          mcvOddpwClose, rvOddpwData, tvOddpwDataTime, tvOddpwOutfallName);
    }
    // id holds the first id that was not found, and its resource name goes into the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
