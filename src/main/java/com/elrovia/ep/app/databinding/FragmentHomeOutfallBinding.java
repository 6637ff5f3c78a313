/*
 * Gives typed access to the three TextViews of the fragment_home_outfall layout under a
 * LinearLayout root. inflate creates the tree and always routes it through bind. bind builds the
 * binding only if every view resolves, so a returned binding has no unset field.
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

public final class FragmentHomeOutfallBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvFHOFault;

  @NonNull
  public final TextView tvFHOWarn;

  @NonNull
  public final TextView tvFHOWork;

  private FragmentHomeOutfallBinding(@NonNull LinearLayout rootView, @NonNull TextView tvFHOFault,
      @NonNull TextView tvFHOWarn, @NonNull TextView tvFHOWork) {
    this.rootView = rootView;
    this.tvFHOFault = tvFHOFault;
    this.tvFHOWarn = tvFHOWarn;
    this.tvFHOWork = tvFHOWork;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeOutfallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A null parent inflates the root without container layout parameters; attachToParent true needs
   * a non-null parent since addView is called on it.
   */
  @NonNull
  public static FragmentHomeOutfallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_home_outfall, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeOutfallBinding bind(@NonNull View rootView) {
    // Looks up each required child view; a missing one ends in an exception naming its ID.
    int id;
    // If tv_f_h_o_warn is absent, tvFHOFault is found first, the warn lookup breaks out with id
    // equal to R.id.tv_f_h_o_warn, and tv_f_h_o_work is never searched.
    missingId: {
      id = R.id.tv_f_h_o_fault;
      TextView tvFHOFault = ViewBindings.findChildViewById(rootView, id);
      if (tvFHOFault == null) {
        break missingId;
      }

      id = R.id.tv_f_h_o_warn;
      TextView tvFHOWarn = ViewBindings.findChildViewById(rootView, id);
      if (tvFHOWarn == null) {
        break missingId;
      }

      id = R.id.tv_f_h_o_work;
      TextView tvFHOWork = ViewBindings.findChildViewById(rootView, id);
      if (tvFHOWork == null) {
        break missingId;
      }

      // The LinearLayout cast comes after the lookups, so a wrong root type surfaces only once all
      // three views are found.
      return new FragmentHomeOutfallBinding((LinearLayout) rootView, tvFHOFault, tvFHOWarn,
          tvFHOWork);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
