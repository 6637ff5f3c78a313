/*
 * Binds the activity_outfall_management layout to seven typed fields under a LinearLayout root:
 * two buttons, a back image, a RecyclerView, a SwipeRefreshLayout and two text views. Both inflate
 * overloads lead into bind, which looks up the IDs in declaration order and stops at the first one
 * absent, throwing NullPointerException that names it. The constructor is private, so a binding
 * exists only when every lookup succeeded.
 */
package com.elrovia.ep.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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

public final class ActivityOutfallManagementBinding implements ViewBinding {
  /**
   * The view given to bind is cast to LinearLayout only after all seven lookups pass, so a root of
   * another type shows up as ClassCastException rather than a missing-ID error.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnRefresh;

  @NonNull
  public final Button btnSyncPlatformStandard;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final RecyclerView rvOutfallList;

  /**
   * Found by its own ID like every other child; the binding records no parent-child link between
   * it and rvOutfallList, so views can be nested differently under the root without changing this
   * class.
   */
  @NonNull
  public final SwipeRefreshLayout srlOutfallManagement;

  @NonNull
  public final TextView tvOutfallCount;

  @NonNull
  public final TextView tvTitle;

  private ActivityOutfallManagementBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnRefresh, @NonNull Button btnSyncPlatformStandard,
      @NonNull ImageView ivBack, @NonNull RecyclerView rvOutfallList,
      @NonNull SwipeRefreshLayout srlOutfallManagement, @NonNull TextView tvOutfallCount,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnRefresh = btnRefresh;
    this.btnSyncPlatformStandard = btnSyncPlatformStandard;
    this.ivBack = ivBack;
    this.rvOutfallList = rvOutfallList;
    this.srlOutfallManagement = srlOutfallManagement;
    this.tvOutfallCount = tvOutfallCount;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOutfallManagementBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOutfallManagementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns this layout's root rather than parent; attaching,
    // when requested, happens through addView, which throws NullPointerException if parent is
    // null.
    View root = inflater.inflate(R.layout.activity_outfall_management, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOutfallManagementBinding bind(@NonNull View rootView) {
    // Each lookup breaks out to the error below as soon as a required view is missing.
    int id;
    missingId: {
      // IDs here mix camelCase (btnRefresh, rvOutfallList) and snake case (iv_back, tv_title), and
      // each must match the layout exactly.
      id = R.id.btnRefresh;
      Button btnRefresh = ViewBindings.findChildViewById(rootView, id);
      if (btnRefresh == null) {
        break missingId;
      }

      id = R.id.btnSyncPlatformStandard;
      Button btnSyncPlatformStandard = ViewBindings.findChildViewById(rootView, id);
      if (btnSyncPlatformStandard == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.rvOutfallList;
      RecyclerView rvOutfallList = ViewBindings.findChildViewById(rootView, id);
      if (rvOutfallList == null) {
        break missingId;
      }

      id = R.id.srlOutfallManagement;
      SwipeRefreshLayout srlOutfallManagement = ViewBindings.findChildViewById(rootView, id);
      if (srlOutfallManagement == null) {
        break missingId;
      }

      id = R.id.tvOutfallCount;
      TextView tvOutfallCount = ViewBindings.findChildViewById(rootView, id);
      if (tvOutfallCount == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new ActivityOutfallManagementBinding((LinearLayout) rootView, btnRefresh,
          btnSyncPlatformStandard, ivBack, rvOutfallList, srlOutfallManagement, tvOutfallCount,
          tvTitle);
    }
    // Resource name of the ID that failed, e.g. com.elrovia.ep.app:id/tvOutfallCount.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
