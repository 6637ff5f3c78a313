/*
 * Holds typed references to the five required children of the home_outfall_pollutant layout: four
 * text views and one image view under a LinearLayout root. inflate produces the root and hands it
 * to bind. bind resolves the children in declaration order and throws on the first one it cannot
 * find.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elrovia.ep.app.R;

public final class HomeOutfallPollutantBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView hopTvAvg;

  @NonNull
  public final TextView hopTvJcz;

  @NonNull
  public final TextView hopTvName;

  /**
   * Despite its tv-style name, this field is an ImageView, so it takes image setters such as
   * setImageResource, not setText.
   */
  @NonNull
  public final ImageView hopTvPng;

  @NonNull
  public final TextView hopTvStand;

  private HomeOutfallPollutantBinding(@NonNull LinearLayout rootView, @NonNull TextView hopTvAvg,
      @NonNull TextView hopTvJcz, @NonNull TextView hopTvName, @NonNull ImageView hopTvPng,
      @NonNull TextView hopTvStand) {
    this.rootView = rootView;
    this.hopTvAvg = hopTvAvg;
    this.hopTvJcz = hopTvJcz;
    this.hopTvName = hopTvName;
    this.hopTvPng = hopTvPng;
    this.hopTvStand = hopTvStand;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeOutfallPollutantBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeOutfallPollutantBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params during inflation, and attachment is a separate step.
    // Passing a parent with attachToParent false returns a detached view that can be added later.
    View root = inflater.inflate(R.layout.home_outfall_pollutant, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeOutfallPollutantBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.hop_tv_avg;
      TextView hopTvAvg = ViewBindings.findChildViewById(rootView, id);
      if (hopTvAvg == null) {
        break missingId;
      }

      id = R.id.hop_tv_jcz;
      TextView hopTvJcz = ViewBindings.findChildViewById(rootView, id);
      if (hopTvJcz == null) {
        break missingId;
      }

      id = R.id.hop_tv_name;
      TextView hopTvName = ViewBindings.findChildViewById(rootView, id);
      if (hopTvName == null) {
        break missingId;
      }

      id = R.id.hop_tv_png;
      // Assigning to ImageView casts the found view, so a TextView carrying this id would throw
      // ClassCastException.
      ImageView hopTvPng = ViewBindings.findChildViewById(rootView, id);
      if (hopTvPng == null) {
        break missingId;
      }

      id = R.id.hop_tv_stand;
      TextView hopTvStand = ViewBindings.findChildViewById(rootView, id);
      if (hopTvStand == null) {
        break missingId;
      }

      return new HomeOutfallPollutantBinding((LinearLayout) rootView, hopTvAvg, hopTvJcz, hopTvName,
          hopTvPng, hopTvStand);
    }
    // getResourceName yields the full package:type/entry name, so a missing hop_tv_stand is
    // reported under a name ending in id/hop_tv_stand.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
