/*
 * Binds the home_outfall_badnet layout to its two required text views. Callers inflate it here or
 * bind an existing root, then read hobTvOutfallName and hobTvTime directly. bind throws rather
 * than return a partly filled binding.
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

public final class HomeOutfallBadnetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView hobTvOutfallName;

  @NonNull
  public final TextView hobTvTime;

  private HomeOutfallBadnetBinding(@NonNull LinearLayout rootView,
      @NonNull TextView hobTvOutfallName, @NonNull TextView hobTvTime) {
    this.rootView = rootView;
    this.hobTvOutfallName = hobTvOutfallName;
    this.hobTvTime = hobTvTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeOutfallBadnetBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a container and is never
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeOutfallBadnetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.home_outfall_badnet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeOutfallBadnetBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.hob_tv_outfallName;
      // The lookup skips rootView itself and searches only the views beneath it.
      TextView hobTvOutfallName = ViewBindings.findChildViewById(rootView, id);
      if (hobTvOutfallName == null) {
        break missingId;
      }

      id = R.id.hob_tv_time;
      TextView hobTvTime = ViewBindings.findChildViewById(rootView, id);
      if (hobTvTime == null) {
        break missingId;
      }

      return new HomeOutfallBadnetBinding((LinearLayout) rootView, hobTvOutfallName, hobTvTime);
    }
    // If hobTvOutfallName is found but hobTvTime is not, id still holds R.id.hob_tv_time here, so
    // the resource name in the message ends in id/hob_tv_time.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
