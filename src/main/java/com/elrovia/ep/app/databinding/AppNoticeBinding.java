/*
 * Binds the one notice TextView of the app_notice layout, under a LinearLayout root. inflate
 * builds the layout and passes it to bind, which throws with the resource name an_tv_notice if
 * that view is absent.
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

public final class AppNoticeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView anTvNotice;

  private AppNoticeBinding(@NonNull LinearLayout rootView, @NonNull TextView anTvNotice) {
    this.rootView = rootView;
    this.anTvNotice = anTvNotice;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppNoticeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppNoticeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not handed to the inflater; any attaching is done by the explicit addView
    // below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.app_notice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppNoticeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      TextView anTvNotice = ViewBindings.findChildViewById(rootView, R.id.an_tv_notice);
      if (anTvNotice == null) {
        id = R.id.an_tv_notice;
        break missingId;
      }

      // Reached only when the notice view exists; the cast requires the root to be a LinearLayout.
      return new AppNoticeBinding((LinearLayout) rootView, anTvNotice);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
