/*
 * Binds the activity_mainphone layout, whose only field is its root ConstraintLayout; there are no
 * child lookups, so binding fails only on a null or wrongly typed root.
 */
package com.elrovia.ep.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.elrovia.ep.app.R;

public final class ActivityMainphoneBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout activityPhone;

  private ActivityMainphoneBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout activityPhone) {
    this.rootView = rootView;
    this.activityPhone = activityPhone;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainphoneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainphoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching stays false, so root is the inflated ConstraintLayout and not parent.
    View root = inflater.inflate(R.layout.activity_mainphone, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainphoneBinding bind(@NonNull View rootView) {
    // A null rootView throws a NullPointerException with the message rootView before the cast is
    // attempted.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The same object as the root, so activityPhone and getRoot() always match; a root of another
    // type throws ClassCastException here.
    ConstraintLayout activityPhone = (ConstraintLayout) rootView;

    return new ActivityMainphoneBinding((ConstraintLayout) rootView, activityPhone);
  }
}
