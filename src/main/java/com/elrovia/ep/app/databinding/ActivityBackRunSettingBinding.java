/*
 * Binds R.layout.activity_back_run_setting to five TextView fields under a LinearLayout root.
 * inflate builds the tree and delegates to bind, which needs all five IDs to resolve before it
 * constructs the object. So every field of a returned instance refers to a view that was found.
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

public final class ActivityBackRunSettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvAbrsAutoStart;

  @NonNull
  public final TextView tvAbrsBandName;

  @NonNull
  public final TextView tvAbrsBatteryOptimization;

  @NonNull
  public final TextView tvAbrsLockApp;

  @NonNull
  public final TextView tvAbrsTutorials;

  /**
   * Private. bind is the only caller, and it supplies views it has already checked for null.
   */
  private ActivityBackRunSettingBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvAbrsAutoStart, @NonNull TextView tvAbrsBandName,
      @NonNull TextView tvAbrsBatteryOptimization, @NonNull TextView tvAbrsLockApp,
      @NonNull TextView tvAbrsTutorials) {
    this.rootView = rootView;
    this.tvAbrsAutoStart = tvAbrsAutoStart;
    this.tvAbrsBandName = tvAbrsBandName;
    this.tvAbrsBatteryOptimization = tvAbrsBatteryOptimization;
    this.tvAbrsLockApp = tvAbrsLockApp;
    this.tvAbrsTutorials = tvAbrsTutorials;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBackRunSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment, so the caller decides where getRoot() goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBackRunSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent only for layout params. Attachment happens in the addView call,
    // which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_back_run_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBackRunSettingBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is reassigned before each of the five lookups, so after a break it holds the ID that came
    // back null. A missing tv_abrs_lock_app, the fourth, would skip only the tutorials lookup.
    missingId: {
      id = R.id.tv_abrs_auto_start;
      TextView tvAbrsAutoStart = ViewBindings.findChildViewById(rootView, id);
      if (tvAbrsAutoStart == null) {
        break missingId;
      }

      id = R.id.tv_abrs_band_name;
      TextView tvAbrsBandName = ViewBindings.findChildViewById(rootView, id);
      if (tvAbrsBandName == null) {
        break missingId;
      }

      id = R.id.tv_abrs_battery_optimization;
      TextView tvAbrsBatteryOptimization = ViewBindings.findChildViewById(rootView, id);
      if (tvAbrsBatteryOptimization == null) {
        break missingId;
      }

      id = R.id.tv_abrs_lock_app;
      TextView tvAbrsLockApp = ViewBindings.findChildViewById(rootView, id);
      if (tvAbrsLockApp == null) {
        break missingId;
      }

      id = R.id.tv_abrs_tutorials;
      TextView tvAbrsTutorials = ViewBindings.findChildViewById(rootView, id);
      if (tvAbrsTutorials == null) {
        break missingId;
      }

      return new ActivityBackRunSettingBinding((LinearLayout) rootView, tvAbrsAutoStart,
          tvAbrsBandName, tvAbrsBatteryOptimization, tvAbrsLockApp, tvAbrsTutorials);
    }
    // Reached only on a miss. The thrown NullPointerException carries the resource name of the
    // first absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
