/*
 * Wraps the activity_version layout, whose only required child is the av_tv_version_name TextView.
 * inflate creates the layout and passes its root to bind. bind finds that TextView and builds the
 * binding, or throws a NullPointerException naming the id if it is absent.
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

public final class ActivityVersionBinding implements ViewBinding {
  /**
   * bind casts the given view to LinearLayout, so a root of another type fails with
   * ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView avTvVersionName;

  private ActivityVersionBinding(@NonNull LinearLayout rootView,
      @NonNull TextView avTvVersionName) {
    this.rootView = rootView;
    this.avTvVersionName = avTvVersionName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVersionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVersionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to addView below, so that bind receives the layout root and not the
    // parent.
    View root = inflater.inflate(R.layout.activity_version, parent, false);
    // A true flag needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * With a single lookup, id at the throw is always R.id.av_tv_version_name.
   */
  @NonNull
  public static ActivityVersionBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.av_tv_version_name;
      TextView avTvVersionName = ViewBindings.findChildViewById(rootView, id);
      if (avTvVersionName == null) {
        break missingId;
      }

      return new ActivityVersionBinding((LinearLayout) rootView, avTvVersionName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
