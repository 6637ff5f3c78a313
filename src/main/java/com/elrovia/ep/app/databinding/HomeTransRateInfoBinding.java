/*
 * Binds the home_trans_rate_info layout, exposing seven required children under a LinearLayout
 * root for callers to fill in. Every inflate path ends in bind, which searches for each child
 * once, in the order the fields are declared. bind either returns a fully populated binding or
 * throws NullPointerException naming the first id it could not find.
 */
package com.elrovia.ep.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elrovia.ep.app.R;

public final class HomeTransRateInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvHTRICompleData;

  @NonNull
  public final TextView tvHTRICompleTime;

  /**
   * Although named like the text fields, this is a LinearLayout container, while tvHTRINodata is a
   * TextView, so setText is not available on this one.
   */
  @NonNull
  public final LinearLayout tvHTRIHasdata;

  @NonNull
  public final TextView tvHTRIName;

  @NonNull
  public final TextView tvHTRINodata;

  @NonNull
  public final TextView tvHTRIRealtimeData;

  @NonNull
  public final TextView tvHTRIRealtimeTime;

  private HomeTransRateInfoBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvHTRICompleData, @NonNull TextView tvHTRICompleTime,
      @NonNull LinearLayout tvHTRIHasdata, @NonNull TextView tvHTRIName,
      @NonNull TextView tvHTRINodata, @NonNull TextView tvHTRIRealtimeData,
      @NonNull TextView tvHTRIRealtimeTime) {
    this.rootView = rootView;
    this.tvHTRICompleData = tvHTRICompleData;
    this.tvHTRICompleTime = tvHTRICompleTime;
    this.tvHTRIHasdata = tvHTRIHasdata;
    this.tvHTRIName = tvHTRIName;
    this.tvHTRINodata = tvHTRINodata;
    this.tvHTRIRealtimeData = tvHTRIRealtimeData;
    this.tvHTRIRealtimeTime = tvHTRIRealtimeTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeTransRateInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Overload for a standalone view: with no parent, no container layout params are applied and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeTransRateInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.home_trans_rate_info, parent, false);
    // Attachment is done here rather than by the inflater, so bind always receives the inflated
    // root itself. An attaching inflate would return the parent instead.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeTransRateInfoBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.tv_h_t_r_i_comple_data;
      TextView tvHTRICompleData = ViewBindings.findChildViewById(rootView, id);
      if (tvHTRICompleData == null) {
        break missingId;
      }

      id = R.id.tv_h_t_r_i_comple_time;
      TextView tvHTRICompleTime = ViewBindings.findChildViewById(rootView, id);
      if (tvHTRICompleTime == null) {
        break missingId;
      }

      id = R.id.tv_h_t_r_i_hasdata;
      // The result is cast to LinearLayout, so a view of another class carrying this id fails here
      // with ClassCastException instead of the missing-view exception.
      LinearLayout tvHTRIHasdata = ViewBindings.findChildViewById(rootView, id);
      if (tvHTRIHasdata == null) {
        break missingId;
      }

      id = R.id.tv_h_t_r_i_name;
      TextView tvHTRIName = ViewBindings.findChildViewById(rootView, id);
      if (tvHTRIName == null) {
        break missingId;
      }

      id = R.id.tv_h_t_r_i_nodata;
      TextView tvHTRINodata = ViewBindings.findChildViewById(rootView, id);
      if (tvHTRINodata == null) {
        break missingId;
      }

      id = R.id.tv_h_t_r_i_realtime_data;
      TextView tvHTRIRealtimeData = ViewBindings.findChildViewById(rootView, id);
      if (tvHTRIRealtimeData == null) {
        break missingId;
      }

      id = R.id.tv_h_t_r_i_realtime_time;
      TextView tvHTRIRealtimeTime = ViewBindings.findChildViewById(rootView, id);
      if (tvHTRIRealtimeTime == null) {
        break missingId;
      }

      // Reached only when none of the seven lookups broke out of the block.
      return new HomeTransRateInfoBinding((LinearLayout) rootView, tvHTRICompleData,
          tvHTRICompleTime, tvHTRIHasdata, tvHTRIName, tvHTRINodata, tvHTRIRealtimeData,
          tvHTRIRealtimeTime);
    }
    // For example, with the first four children present and tv_h_t_r_i_nodata absent, id holds
    // R.id.tv_h_t_r_i_nodata and the message ends in id/tv_h_t_r_i_nodata.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
