/*
 * Binds the home_outfall layout, whose LinearLayout root holds eight required children of image,
 * text and LinearLayout types. The inflate overloads only produce the root view and then defer to
 * bind. bind looks up every child in a fixed order and constructs the binding only when each
 * lookup succeeds, so callers can use all fields without null checks.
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

public final class HomeOutfallBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView hoIvShare;

  /**
   * Both this container and hoLlNoData are required, so removing either from the layout makes bind
   * throw.
   */
  @NonNull
  public final LinearLayout hoLlHasData;

  @NonNull
  public final LinearLayout hoLlNoData;

  /**
   * The lookup result is assigned to a LinearLayout, so an element with id ho_ll_pollutant of
   * another class fails inside bind with ClassCastException.
   */
  @NonNull
  public final LinearLayout hoLlPollutant;

  @NonNull
  public final TextView hoTvOutfallName;

  @NonNull
  public final TextView hoTvShare;

  @NonNull
  public final TextView hoTvTime;

  @NonNull
  public final TextView hoTvValueTitle;

  private HomeOutfallBinding(@NonNull LinearLayout rootView, @NonNull ImageView hoIvShare,
      @NonNull LinearLayout hoLlHasData, @NonNull LinearLayout hoLlNoData,
      @NonNull LinearLayout hoLlPollutant, @NonNull TextView hoTvOutfallName,
      @NonNull TextView hoTvShare, @NonNull TextView hoTvTime, @NonNull TextView hoTvValueTitle) {
    this.rootView = rootView;
    this.hoIvShare = hoIvShare;
    this.hoLlHasData = hoLlHasData;
    this.hoLlNoData = hoLlNoData;
    this.hoLlPollutant = hoLlPollutant;
    this.hoTvOutfallName = hoTvOutfallName;
    this.hoTvShare = hoTvShare;
    this.hoTvTime = hoTvTime;
    this.hoTvValueTitle = hoTvValueTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeOutfallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeOutfallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Calling this with attachToParent true requires a non-null parent, since addView below is
    // called on it; with false, parent only provides layout params.
    View root = inflater.inflate(R.layout.home_outfall, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeOutfallBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.ho_iv_share;
      // Each result is cast to its declared type on assignment. A view with a matching id but the
      // wrong class throws ClassCastException here rather than producing null.
      ImageView hoIvShare = ViewBindings.findChildViewById(rootView, id);
      if (hoIvShare == null) {
        break missingId;
      }

      id = R.id.ho_ll_has_data;
      LinearLayout hoLlHasData = ViewBindings.findChildViewById(rootView, id);
      if (hoLlHasData == null) {
        break missingId;
      }

      id = R.id.ho_ll_no_data;
      LinearLayout hoLlNoData = ViewBindings.findChildViewById(rootView, id);
      if (hoLlNoData == null) {
        break missingId;
      }

      id = R.id.ho_ll_pollutant;
      LinearLayout hoLlPollutant = ViewBindings.findChildViewById(rootView, id);
      if (hoLlPollutant == null) {
        break missingId;
      }

      id = R.id.ho_tv_outfallName;
      TextView hoTvOutfallName = ViewBindings.findChildViewById(rootView, id);
      if (hoTvOutfallName == null) {
        break missingId;
      }

      id = R.id.ho_tv_share;
      TextView hoTvShare = ViewBindings.findChildViewById(rootView, id);
      if (hoTvShare == null) {
        break missingId;
      }

      id = R.id.ho_tv_time;
      TextView hoTvTime = ViewBindings.findChildViewById(rootView, id);
      if (hoTvTime == null) {
        break missingId;
      }

      id = R.id.ho_tv_valueTitle;
      TextView hoTvValueTitle = ViewBindings.findChildViewById(rootView, id);
      if (hoTvValueTitle == null) {
        break missingId;
      }

      // Reached only after all eight lookups return non-null, which the @NonNull fields rely on.
      return new HomeOutfallBinding((LinearLayout) rootView, hoIvShare, hoLlHasData, hoLlNoData,
          hoLlPollutant, hoTvOutfallName, hoTvShare, hoTvTime, hoTvValueTitle);
    }
    // For example, if ho_ll_no_data is absent, the first two lookups succeed and the third breaks
    // out with id set to R.id.ho_ll_no_data. The message then names that resource, and the later
    // ids are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
