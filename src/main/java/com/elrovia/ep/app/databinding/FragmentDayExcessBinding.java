/*
 * Binds the fragment_day_excess layout: a LinearLayout root with a NestedScrollView, a
 * RecyclerView and a TextView that bind must find by id. Both inflate overloads end in bind, which
 * returns an instance only when all three lookups succeed and otherwise throws
 * NullPointerException naming the first missing id.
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

public final class FragmentDayExcessBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NestedScrollView nsvFDESv;

  @NonNull
  public final RecyclerView rvFDEList;

  @NonNull
  public final TextView tvFDENoData;

  private FragmentDayExcessBinding(@NonNull LinearLayout rootView,
      @NonNull NestedScrollView nsvFDESv, @NonNull RecyclerView rvFDEList,
      @NonNull TextView tvFDENoData) {
    this.rootView = rootView;
    this.nsvFDESv = nsvFDESv;
    this.rvFDEList = rvFDEList;
    this.tvFDENoData = tvFDENoData;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDayExcessBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDayExcessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the addView below rather than to the inflater, so the root is added at
    // most once; parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_day_excess, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDayExcessBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.nsv_FDE_sv;
      NestedScrollView nsvFDESv = ViewBindings.findChildViewById(rootView, id);
      if (nsvFDESv == null) {
        break missingId;
      }

      // Lookups run in declaration order and stop at the first null. For example, if rv_FDE_list
      // is absent, id still holds its value when the break fires, tv_FDE_no_data is never
      // searched, and the error reads "com.elrovia.ep.app:id/rv_FDE_list".
      id = R.id.rv_FDE_list;
      RecyclerView rvFDEList = ViewBindings.findChildViewById(rootView, id);
      if (rvFDEList == null) {
        break missingId;
      }

      id = R.id.tv_FDE_no_data;
      TextView tvFDENoData = ViewBindings.findChildViewById(rootView, id);
      if (tvFDENoData == null) {
        break missingId;
      }

      return new FragmentDayExcessBinding((LinearLayout) rootView, nsvFDESv, rvFDEList, tvFDENoData);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
