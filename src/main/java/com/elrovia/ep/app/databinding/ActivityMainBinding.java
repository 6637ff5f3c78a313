/*
 * Binds the activity_main layout by treating the root LinearLayout as container and fetching five
 * required descendants by id, throwing a NullPointerException that names the first one absent.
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

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.elrovia.ep.app.R;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Refers to the same object as rootView, so container and getRoot() are interchangeable.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final ImageView ivAMHeadCloudGf;

  @NonNull
  public final ImageView ivAMHeadCloudSx;

  @NonNull
  public final LinearLayout llAMHead;

  @NonNull
  public final BottomNavigationView navView;

  @NonNull
  public final TextView tvAMHeadTitle;

  /**
   * Private; bind is the only caller, and it passes rootView twice, once as the root and once as
   * container.
   */
  private ActivityMainBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout container,
      @NonNull ImageView ivAMHeadCloudGf, @NonNull ImageView ivAMHeadCloudSx,
      @NonNull LinearLayout llAMHead, @NonNull BottomNavigationView navView,
      @NonNull TextView tvAMHeadTitle) {
    this.rootView = rootView;
    this.container = container;
    this.ivAMHeadCloudGf = ivAMHeadCloudGf;
    this.ivAMHeadCloudSx = ivAMHeadCloudSx;
    this.llAMHead = llAMHead;
    this.navView = navView;
    this.tvAMHeadTitle = tvAMHeadTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the layout root rather than parent because attaching is false; parent, if any, only
    // contributes layout parameters.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Last attempted id, read by the throw to name the missing view.
    int id;
    missingId: {
      // Cast before any lookup, so a root that is not a LinearLayout fails here with
      // ClassCastException before a missing child could be reported.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.iv_a_m_head_cloudGf;
      // null when no descendant has this id; the break then skips the remaining four lookups.
      ImageView ivAMHeadCloudGf = ViewBindings.findChildViewById(rootView, id);
      if (ivAMHeadCloudGf == null) {
        break missingId;
      }

      id = R.id.iv_a_m_head_cloudSx;
      ImageView ivAMHeadCloudSx = ViewBindings.findChildViewById(rootView, id);
      if (ivAMHeadCloudSx == null) {
        break missingId;
      }

      id = R.id.ll_a_m_head;
      LinearLayout llAMHead = ViewBindings.findChildViewById(rootView, id);
      if (llAMHead == null) {
        break missingId;
      }

      id = R.id.nav_view;
      BottomNavigationView navView = ViewBindings.findChildViewById(rootView, id);
      if (navView == null) {
        break missingId;
      }

      id = R.id.tv_a_m_head_title;
      TextView tvAMHeadTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAMHeadTitle == null) {
        break missingId;
      }

      return new ActivityMainBinding((LinearLayout) rootView, container, ivAMHeadCloudGf,
          ivAMHeadCloudSx, llAMHead, navView, tvAMHeadTitle);
    }
    // Example: if nav_view is absent, id holds it at the break, the message names it, and
    // tv_a_m_head_title is never searched for.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
