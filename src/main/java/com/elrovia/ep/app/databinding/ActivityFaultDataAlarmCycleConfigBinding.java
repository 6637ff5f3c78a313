/*
 * Binds R.layout.activity_fault_data_alarm_cycle_config to seven views under a LinearLayout root.
 * These are a SwipeRefreshLayout plus two parallel sets, fault-cycle and warn-cycle, each made of
 * an ImageView, a LinearLayout and a TextView. bind resolves all seven by ID and throws on the
 * first one missing, so a returned binding has no null fields.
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

public final class ActivityFaultDataAlarmCycleConfigBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * afdacSrl is checked first in bind, so its absence is the one reported even if every other view
   * is missing too.
   */
  @NonNull
  public final SwipeRefreshLayout afdacSrl;

  @NonNull
  public final ImageView ivFAFaultCycle;

  @NonNull
  public final ImageView ivFAWarnCycle;

  @NonNull
  public final LinearLayout llFAFaultCycle;

  @NonNull
  public final LinearLayout llFAWarnCycle;

  @NonNull
  public final TextView tvFAFaultCycle;

  @NonNull
  public final TextView tvFAWarnCycle;

  private ActivityFaultDataAlarmCycleConfigBinding(@NonNull LinearLayout rootView,
      @NonNull SwipeRefreshLayout afdacSrl, @NonNull ImageView ivFAFaultCycle,
      @NonNull ImageView ivFAWarnCycle, @NonNull LinearLayout llFAFaultCycle,
      @NonNull LinearLayout llFAWarnCycle, @NonNull TextView tvFAFaultCycle,
      @NonNull TextView tvFAWarnCycle) {
    this.rootView = rootView;
    this.afdacSrl = afdacSrl;
    this.ivFAFaultCycle = ivFAFaultCycle;
    this.ivFAWarnCycle = ivFAWarnCycle;
    this.llFAFaultCycle = llFAFaultCycle;
    this.llFAWarnCycle = llFAWarnCycle;
    this.tvFAFaultCycle = tvFAFaultCycle;
    this.tvFAWarnCycle = tvFAWarnCycle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFaultDataAlarmCycleConfigBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attachment; the caller must place getRoot().
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFaultDataAlarmCycleConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent feeds layout params only. The addView that follows does the attaching and needs
    // parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_fault_data_alarm_cycle_config, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFaultDataAlarmCycleConfigBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Seven lookups run in field order, each setting id beforehand, so a break leaves the failing
    // ID behind. The order fixes which miss is reported. With both tv_fa_faultCycle and
    // tv_fa_warnCycle absent, the sixth lookup breaks first and the message names
    // tv_fa_faultCycle.
    missingId: {
      id = R.id.afdac_srl;
      SwipeRefreshLayout afdacSrl = ViewBindings.findChildViewById(rootView, id);
      if (afdacSrl == null) {
        break missingId;
      }

      id = R.id.iv_fa_faultCycle;
      ImageView ivFAFaultCycle = ViewBindings.findChildViewById(rootView, id);
      if (ivFAFaultCycle == null) {
        break missingId;
      }

      id = R.id.iv_fa_warnCycle;
      ImageView ivFAWarnCycle = ViewBindings.findChildViewById(rootView, id);
      if (ivFAWarnCycle == null) {
        break missingId;
      }

      id = R.id.ll_fa_faultCycle;
      LinearLayout llFAFaultCycle = ViewBindings.findChildViewById(rootView, id);
      if (llFAFaultCycle == null) {
        break missingId;
      }

      id = R.id.ll_fa_warnCycle;
      LinearLayout llFAWarnCycle = ViewBindings.findChildViewById(rootView, id);
      if (llFAWarnCycle == null) {
        break missingId;
      }

      id = R.id.tv_fa_faultCycle;
      TextView tvFAFaultCycle = ViewBindings.findChildViewById(rootView, id);
      if (tvFAFaultCycle == null) {
        break missingId;
      }

      id = R.id.tv_fa_warnCycle;
      TextView tvFAWarnCycle = ViewBindings.findChildViewById(rootView, id);
      if (tvFAWarnCycle == null) {
        break missingId;
      }

      // Constructor arguments follow the field order. The root is cast to LinearLayout, which
      // throws ClassCastException if the layout's root is another type.
      return new ActivityFaultDataAlarmCycleConfigBinding((LinearLayout) rootView, afdacSrl,
          ivFAFaultCycle, ivFAWarnCycle, llFAFaultCycle, llFAWarnCycle, tvFAFaultCycle,
          tvFAWarnCycle);
    }
    // On a miss, the integer ID is resolved to its resource name, so the NullPointerException says
    // which required view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
