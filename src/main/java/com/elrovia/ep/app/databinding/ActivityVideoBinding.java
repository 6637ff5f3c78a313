/*
 * Holds the views of the activity_video layout: a ConstraintLayout root, a TextView and a WebView.
 * inflate creates the layout and passes its root to bind, which looks up the TextView and then the
 * WebView by id. The first one missing ends bind with a NullPointerException naming it; otherwise
 * the private constructor stores both with the root.
 */
package com.elrovia.ep.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elrovia.ep.app.R;

public final class ActivityVideoBinding implements ViewBinding {
  /**
   * bind casts the incoming view to ConstraintLayout, so the layout's top element must be one or
   * bind fails with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView avTvHint;

  @NonNull
  public final WebView avWvVideo;

  private ActivityVideoBinding(@NonNull ConstraintLayout rootView, @NonNull TextView avTvHint,
      @NonNull WebView avWvVideo) {
    this.rootView = rootView;
    this.avTvHint = avTvHint;
    this.avWvVideo = avWvVideo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to addView below, so inflate returns the layout root that bind expects
    // rather than the parent.
    View root = inflater.inflate(R.layout.activity_video, parent, false);
    // A true flag with a null parent fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * If av_tv_hint is missing, the WebView is never looked up and the message names av_tv_hint. If
   * only av_wv_video is missing, the TextView lookup succeeds first and id holds R.id.av_wv_video.
   */
  @NonNull
  public static ActivityVideoBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.av_tv_hint;
      TextView avTvHint = ViewBindings.findChildViewById(rootView, id);
      if (avTvHint == null) {
        break missingId;
      }

      id = R.id.av_wv_video;
      WebView avWvVideo = ViewBindings.findChildViewById(rootView, id);
      if (avWvVideo == null) {
        break missingId;
      }

      // Reached only when both lookups returned a view.
      return new ActivityVideoBinding((ConstraintLayout) rootView, avTvHint, avWvVideo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
