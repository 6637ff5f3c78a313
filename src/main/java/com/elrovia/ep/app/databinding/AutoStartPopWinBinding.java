/*
 * Binds two TextViews of the auto_start_pop_win layout under a LinearLayout root. inflate builds
 * the layout and passes it to bind, which requires both views and throws, naming the first missing
 * id, if either is absent.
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

public final class AutoStartPopWinBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvASPWCourse;

  @NonNull
  public final TextView tvASPWSetting;

  private AutoStartPopWinBinding(@NonNull LinearLayout rootView, @NonNull TextView tvASPWCourse,
      @NonNull TextView tvASPWSetting) {
    this.rootView = rootView;
    this.tvASPWCourse = tvASPWCourse;
    this.tvASPWSetting = tvASPWSetting;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AutoStartPopWinBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AutoStartPopWinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach; the explicit addView below does that when requested,
    // and a null parent there would fail.
    View root = inflater.inflate(R.layout.auto_start_pop_win, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AutoStartPopWinBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // tv_a_s_p_w_course is checked before tv_a_s_p_w_setting, so when both are missing the message
    // names tv_a_s_p_w_course.
    missingId: {
      TextView tvASPWCourse = ViewBindings.findChildViewById(rootView, R.id.tv_a_s_p_w_course);
      if (tvASPWCourse == null) {
        id = R.id.tv_a_s_p_w_course;
        break missingId;
      }

      TextView tvASPWSetting = ViewBindings.findChildViewById(rootView, R.id.tv_a_s_p_w_setting);
      if (tvASPWSetting == null) {
        id = R.id.tv_a_s_p_w_setting;
        break missingId;
      }

      // Only reached with both views found; the cast requires the root to be a LinearLayout.
      return new AutoStartPopWinBinding((LinearLayout) rootView, tvASPWCourse, tvASPWSetting);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
