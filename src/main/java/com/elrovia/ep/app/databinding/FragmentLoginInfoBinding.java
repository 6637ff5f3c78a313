/*
 * Binds the fragment_login_info layout's RecyclerView and TextView to typed fields under a
 * LinearLayout root. Both inflate overloads pass the inflated tree to bind, which returns a
 * binding only when both views are present.
 */
package com.elrovia.ep.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elrovia.ep.app.R;

public final class FragmentLoginInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView totalCompanyText;

  private FragmentLoginInfoBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView recyclerView, @NonNull TextView totalCompanyText) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.totalCompanyText = totalCompanyText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoginInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation never attaches directly, so the view passed to bind is always this layout's root;
   * attachToParent true requires a non-null parent for addView.
   */
  @NonNull
  public static FragmentLoginInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_login_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoginInfoBinding bind(@NonNull View rootView) {
    // Looks up each required child view; a missing one ends in an exception naming its ID.
    int id;
    // If recyclerView is found but totalCompanyText is not, id is R.id.totalCompanyText when the
    // block is left, and the message names that ID.
    missingId: {
      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.totalCompanyText;
      TextView totalCompanyText = ViewBindings.findChildViewById(rootView, id);
      if (totalCompanyText == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only here, after both lookups, so a root of another type
      // throws ClassCastException rather than the missing-view exception.
      return new FragmentLoginInfoBinding((LinearLayout) rootView, recyclerView, totalCompanyText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
