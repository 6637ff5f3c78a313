/*
 * Binds the views of the activity_led_data_alarm_cycle_config layout to typed fields. inflate
 * inflates the layout and passes its root to bind, while bind can also be called on any root
 * already inflated from this layout. bind looks up the four child views in order and fails fast,
 * naming the first one that is absent.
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elrovia.ep.app.R;

public final class ActivityLedDataAlarmCycleConfigBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SwipeRefreshLayout afdacSrl;

  @NonNull
  public final ImageView ivFAWarnCycle;

  @NonNull
  public final LinearLayout llFAWarnCycle;

  @NonNull
  public final TextView tvFAWarnCycle;

  private ActivityLedDataAlarmCycleConfigBinding(@NonNull LinearLayout rootView,
      @NonNull SwipeRefreshLayout afdacSrl, @NonNull ImageView ivFAWarnCycle,
      @NonNull LinearLayout llFAWarnCycle, @NonNull TextView tvFAWarnCycle) {
    this.rootView = rootView;
    this.afdacSrl = afdacSrl;
    this.ivFAWarnCycle = ivFAWarnCycle;
    this.llFAWarnCycle = llFAWarnCycle;
    this.tvFAWarnCycle = tvFAWarnCycle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLedDataAlarmCycleConfigBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means the root keeps none of its XML layout params and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLedDataAlarmCycleConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used here only for layout params; attaching happens separately below, so
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_led_data_alarm_cycle_config, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLedDataAlarmCycleConfigBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A null result at any step jumps past the constructor call. The variable id still holds that
    // step's ID; for example, a missing afdac_srl stops the search before iv_FAWarnCycle is tried.
    missingId: {
      id = R.id.afdac_srl;
      SwipeRefreshLayout afdacSrl = ViewBindings.findChildViewById(rootView, id);
      if (afdacSrl == null) {
        break missingId;
      }

      id = R.id.iv_FAWarnCycle;
      ImageView ivFAWarnCycle = ViewBindings.findChildViewById(rootView, id);
      if (ivFAWarnCycle == null) {
        break missingId;
      }

      id = R.id.ll_FAWarnCycle;
      LinearLayout llFAWarnCycle = ViewBindings.findChildViewById(rootView, id);
      if (llFAWarnCycle == null) {
        break missingId;
      }

      id = R.id.tv_FAWarnCycle;
      TextView tvFAWarnCycle = ViewBindings.findChildViewById(rootView, id);
      if (tvFAWarnCycle == null) {
        break missingId;
      }

      // The root itself is never searched by ID and is simply cast, so a root that is not a
      // LinearLayout throws ClassCastException here.
      return new ActivityLedDataAlarmCycleConfigBinding((LinearLayout) rootView, afdacSrl,
          ivFAWarnCycle, llFAWarnCycle, tvFAWarnCycle);
    }
    // Converts the numeric ID into its resource name, so the exception message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
