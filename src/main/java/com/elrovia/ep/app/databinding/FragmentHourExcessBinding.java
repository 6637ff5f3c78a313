/*
 * Exposes the fragment_hour_excess layout's NestedScrollView, RecyclerView and TextView as typed
 * fields under a LinearLayout root. inflate creates the tree and hands it to bind. bind constructs
 * the binding only when all three are found beneath the root, and getRoot returns that same root.
 */
package com.elrovia.ep.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elrovia.ep.app.R;

public final class FragmentHourExcessBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NestedScrollView nsvFHESv;

  @NonNull
  public final RecyclerView rvFHEList;

  @NonNull
  public final TextView tvFHENoData;

  /**
   * Reached only from bind, after every reference has been checked for null.
   */
  private FragmentHourExcessBinding(@NonNull LinearLayout rootView,
      @NonNull NestedScrollView nsvFHESv, @NonNull RecyclerView rvFHEList,
      @NonNull TextView tvFHENoData) {
    this.rootView = rootView;
    this.nsvFHESv = nsvFHESv;
    this.rvFHEList = rvFHEList;
    this.tvFHENoData = tvFHENoData;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHourExcessBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false so bind gets this layout's root; a parent only contributes
   * layout parameters, and attachToParent true with a null parent fails at addView.
   */
  @NonNull
  public static FragmentHourExcessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_hour_excess, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHourExcessBinding bind(@NonNull View rootView) {
    // Looks up each required child view; a missing one ends in an exception naming its ID.
    int id;
    // Lookups go in field order and stop at the first absence: with rv_f_h_e_list missing,
    // nsvFHESv is found, id becomes R.id.rv_f_h_e_list, and tv_f_h_e_no_data is never checked.
    missingId: {
      id = R.id.nsv_f_h_e_sv;
      NestedScrollView nsvFHESv = ViewBindings.findChildViewById(rootView, id);
      if (nsvFHESv == null) {
        break missingId;
      }

      id = R.id.rv_f_h_e_list;
      RecyclerView rvFHEList = ViewBindings.findChildViewById(rootView, id);
      if (rvFHEList == null) {
        break missingId;
      }

      id = R.id.tv_f_h_e_no_data;
      TextView tvFHENoData = ViewBindings.findChildViewById(rootView, id);
      if (tvFHENoData == null) {
        break missingId;
      }

      return new FragmentHourExcessBinding((LinearLayout) rootView, nsvFHESv, rvFHEList,
          tvFHENoData);
    }
    // Maps the numeric id left by the break to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
