/*
 * Binds the nine required views of the app_update_pop_win layout: two MaterialCardViews, a
 * BGAProgressBar and six TextViews under a LinearLayout root. inflate builds the layout,
 * optionally adds it to a parent, and passes it to bind. bind looks up each view in field order
 * and stops at the first one missing, throwing with that view's resource name. A binding is
 * constructed only after every lookup succeeds, so all nine public fields are non-null and stay
 * fixed for the binding's life.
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

import cn.bingoogolapple.progressbar.BGAProgressBar;

import com.google.android.material.card.MaterialCardView;
import com.elrovia.ep.app.R;

public final class AppUpdatePopWinBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialCardView mcvAUPWHint;

  @NonNull
  public final MaterialCardView mcvAUPWProcess;

  /**
   * The element with this id must be a BGAProgressBar, because bind assigns the untyped lookup
   * result straight to this type.
   */
  @NonNull
  public final BGAProgressBar pbAUPWProgress;

  @NonNull
  public final TextView tvAUPWClose;

  @NonNull
  public final TextView tvAUPWDownload;

  @NonNull
  public final TextView tvAUPWHint1;

  @NonNull
  public final TextView tvAUPWHint2;

  @NonNull
  public final TextView tvAUPWHint3;

  @NonNull
  public final TextView tvAUPWProgress;

  /**
   * Private; the parameter order matches the lookup order in bind, which passes each view here
   * only after checking it for null.
   */
  private AppUpdatePopWinBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialCardView mcvAUPWHint, @NonNull MaterialCardView mcvAUPWProcess,
      @NonNull BGAProgressBar pbAUPWProgress, @NonNull TextView tvAUPWClose,
      @NonNull TextView tvAUPWDownload, @NonNull TextView tvAUPWHint1,
      @NonNull TextView tvAUPWHint2, @NonNull TextView tvAUPWHint3,
      @NonNull TextView tvAUPWProgress) {
    this.rootView = rootView;
    this.mcvAUPWHint = mcvAUPWHint;
    this.mcvAUPWProcess = mcvAUPWProcess;
    this.pbAUPWProgress = pbAUPWProgress;
    this.tvAUPWClose = tvAUPWClose;
    this.tvAUPWDownload = tvAUPWDownload;
    this.tvAUPWHint1 = tvAUPWHint1;
    this.tvAUPWHint2 = tvAUPWHint2;
    this.tvAUPWHint3 = tvAUPWHint3;
    this.tvAUPWProgress = tvAUPWProgress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppUpdatePopWinBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppUpdatePopWinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false so parent only shapes the root's layout params;
    // attaching, if requested, happens below and requires a non-null parent.
    View root = inflater.inflate(R.layout.app_update_pop_win, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppUpdatePopWinBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each failed lookup stores its id and leaves the block; for example, if tv_a_u_p_w_hint2 and
    // tv_a_u_p_w_progress are both missing, only tv_a_u_p_w_hint2 is reported because it is
    // checked earlier.
    missingId: {
      MaterialCardView mcvAUPWHint = ViewBindings.findChildViewById(rootView, R.id.mcv_a_u_p_w_hint);
      if (mcvAUPWHint == null) {
        id = R.id.mcv_a_u_p_w_hint;
        break missingId;
      }

      MaterialCardView mcvAUPWProcess = ViewBindings.findChildViewById(rootView, R.id.mcv_a_u_p_w_process);
      if (mcvAUPWProcess == null) {
        id = R.id.mcv_a_u_p_w_process;
        break missingId;
      }

      BGAProgressBar pbAUPWProgress = ViewBindings.findChildViewById(rootView, R.id.pb_a_u_p_w_progress);
      if (pbAUPWProgress == null) {
        id = R.id.pb_a_u_p_w_progress;
        break missingId;
      }

      TextView tvAUPWClose = ViewBindings.findChildViewById(rootView, R.id.tv_a_u_p_w_close);
      if (tvAUPWClose == null) {
        id = R.id.tv_a_u_p_w_close;
        break missingId;
      }

      TextView tvAUPWDownload = ViewBindings.findChildViewById(rootView, R.id.tv_a_u_p_w_download);
      if (tvAUPWDownload == null) {
        id = R.id.tv_a_u_p_w_download;
        break missingId;
      }

      TextView tvAUPWHint1 = ViewBindings.findChildViewById(rootView, R.id.tv_a_u_p_w_hint1);
      if (tvAUPWHint1 == null) {
        id = R.id.tv_a_u_p_w_hint1;
        break missingId;
      }

      TextView tvAUPWHint2 = ViewBindings.findChildViewById(rootView, R.id.tv_a_u_p_w_hint2);
      if (tvAUPWHint2 == null) {
        id = R.id.tv_a_u_p_w_hint2;
        break missingId;
      }

      TextView tvAUPWHint3 = ViewBindings.findChildViewById(rootView, R.id.tv_a_u_p_w_hint3);
      if (tvAUPWHint3 == null) {
        id = R.id.tv_a_u_p_w_hint3;
        break missingId;
      }

      TextView tvAUPWProgress = ViewBindings.findChildViewById(rootView, R.id.tv_a_u_p_w_progress);
      if (tvAUPWProgress == null) {
        id = R.id.tv_a_u_p_w_progress;
        break missingId;
      }

      // Reached only when all nine lookups succeeded; the cast requires the layout's root to be a
      // LinearLayout.
      return new AppUpdatePopWinBinding((LinearLayout) rootView, mcvAUPWHint, mcvAUPWProcess,
          pbAUPWProgress, tvAUPWClose, tvAUPWDownload, tvAUPWHint1, tvAUPWHint2, tvAUPWHint3,
          tvAUPWProgress);
    }
    // Converts the stored id into its resource name so the exception message identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
