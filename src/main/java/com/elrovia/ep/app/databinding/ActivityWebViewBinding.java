/*
 * Binds the hint text and the WebView of the activity_web_view layout, whose root is a
 * ConstraintLayout. inflate builds the layout and hands it to bind, which requires both child
 * views and throws, naming the first missing one, if either is absent.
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

public final class ActivityWebViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView awvTvHint;

  @NonNull
  public final WebView awvWvWeb;

  private ActivityWebViewBinding(@NonNull ConstraintLayout rootView, @NonNull TextView awvTvHint,
      @NonNull WebView awvWvWeb) {
    this.rootView = rootView;
    this.awvTvHint = awvTvHint;
    this.awvWvWeb = awvWvWeb;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWebViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false so that parent only supplies layout params; the explicit
    // addView below does the attaching and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_web_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWebViewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // awv_tv_hint is checked before awv_wv_web, so when both are missing the exception names the
    // hint view.
    missingId: {
      TextView awvTvHint = ViewBindings.findChildViewById(rootView, R.id.awv_tv_hint);
      if (awvTvHint == null) {
        id = R.id.awv_tv_hint;
        break missingId;
      }

      WebView awvWvWeb = ViewBindings.findChildViewById(rootView, R.id.awv_wv_web);
      if (awvWvWeb == null) {
        id = R.id.awv_wv_web;
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout rather than the LinearLayout
      // used by the other bindings here.
      return new ActivityWebViewBinding((ConstraintLayout) rootView, awvTvHint, awvWvWeb);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
