/*
 * Binds the views of the fragment_map layout: a LinearLayout root holding a logout card, a company
 * total text, a login info list and a map view. Both inflate overloads inflate the layout and then
 * call bind, and callers may also call bind directly on a root they inflated themselves. bind
 * looks up each required child by id and throws a NullPointerException naming the first one it
 * cannot find. The resulting object only holds the view references it was built with, since every
 * field is final.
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

import com.amap.api.maps2d.MapView;
import com.google.android.material.card.MaterialCardView;
import com.elrovia.ep.app.R;

public final class FragmentMapBinding implements ViewBinding {
  /**
   * The same object that was passed to bind, cast to LinearLayout, and the value getRoot returns.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialCardView btnLogout;

  @NonNull
  public final TextView companyTotalText;

  @NonNull
  public final RecyclerView loginInfoRecyclerView;

  @NonNull
  public final MapView mapView;

  private FragmentMapBinding(@NonNull LinearLayout rootView, @NonNull MaterialCardView btnLogout,
      @NonNull TextView companyTotalText, @NonNull RecyclerView loginInfoRecyclerView,
      @NonNull MapView mapView) {
    this.rootView = rootView;
    this.btnLogout = btnLogout;
    this.companyTotalText = companyTotalText;
    this.loginInfoRecyclerView = loginInfoRecyclerView;
    this.mapView = mapView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is left
   * detached.
   */
  @NonNull
  public static FragmentMapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is handed to the inflater with attach set to false, so it is used only to build
   * layout params, and the view is attached by hand afterwards. When attachToParent is true the
   * parent must be non-null, because addView is called on it.
   */
  @NonNull
  public static FragmentMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMapBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before each lookup so that a null result, which breaks out of this block,
    // leaves id naming the missing view. The lookups run in a fixed order, so only the first
    // absent view is reported.
    missingId: {
      id = R.id.btn_logout;
      MaterialCardView btnLogout = ViewBindings.findChildViewById(rootView, id);
      if (btnLogout == null) {
        break missingId;
      }

      id = R.id.companyTotalText;
      TextView companyTotalText = ViewBindings.findChildViewById(rootView, id);
      if (companyTotalText == null) {
        break missingId;
      }

      id = R.id.loginInfoRecyclerView;
      RecyclerView loginInfoRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (loginInfoRecyclerView == null) {
        break missingId;
      }

      id = R.id.map_view;
      MapView mapView = ViewBindings.findChildViewById(rootView, id);
      if (mapView == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the root passed to bind is not a LinearLayout.
      return new FragmentMapBinding((LinearLayout) rootView, btnLogout, companyTotalText,
          loginInfoRecyclerView, mapView);
    }
    // getResourceName turns the numeric id back into its resource name so the message shows which
    // view was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
