/*
 * Binds R.layout.activity_hengzhi without exposing any child views, so the binding carries only
 * its ConstraintLayout root.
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

public final class ActivityHengzhiBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private ActivityHengzhiBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHengzhiBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHengzhiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used for layout params only, and attaching is left to addView. That call fails
    // with NullPointerException if attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.activity_hengzhi, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHengzhiBinding bind(@NonNull View rootView) {
    // bind has nothing to look up, so its only checks are this null test and the ConstraintLayout
    // cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ActivityHengzhiBinding((ConstraintLayout) rootView);
  }
}
