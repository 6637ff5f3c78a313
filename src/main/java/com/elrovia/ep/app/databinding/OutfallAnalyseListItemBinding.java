/*
 * Binds the outfall_analyse_list_item layout: a LinearLayout root holding a LinearLayout, a
 * TextView and a plain View, each found by id. inflate builds the tree and passes it to bind. bind
 * checks the three ids in a fixed order and builds the binding only when all are present.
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

public final class OutfallAnalyseListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llOALIBox;

  @NonNull
  public final TextView tvOALIDate;

  /**
   * Typed as plain View, so callers get no narrower widget methods for this child without a cast.
   */
  @NonNull
  public final View viewOALItem;

  private OutfallAnalyseListItemBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llOALIBox, @NonNull TextView tvOALIDate, @NonNull View viewOALItem) {
    this.rootView = rootView;
    this.llOALIBox = llOALIBox;
    this.tvOALIDate = tvOALIDate;
    this.viewOALItem = viewOALItem;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OutfallAnalyseListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent, if given, only supplies layout parameters during inflation; attaching happens
   * through addView and needs a non-null parent.
   */
  @NonNull
  public static OutfallAnalyseListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.outfall_analyse_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OutfallAnalyseListItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Order decides the error: with ll_o_a_l_i_box and tv_o_a_l_i_date both missing, the break
    // happens while id holds ll_o_a_l_i_box, so only that name is reported.
    missingId: {
      id = R.id.ll_o_a_l_i_box;
      LinearLayout llOALIBox = ViewBindings.findChildViewById(rootView, id);
      if (llOALIBox == null) {
        break missingId;
      }

      id = R.id.tv_o_a_l_i_date;
      TextView tvOALIDate = ViewBindings.findChildViewById(rootView, id);
      if (tvOALIDate == null) {
        break missingId;
      }

      id = R.id.view_o_a_l_item;
      View viewOALItem = ViewBindings.findChildViewById(rootView, id);
      if (viewOALItem == null) {
        break missingId;
      }

      // rootView is cast only here, after all lookups, so a non-LinearLayout root surfaces as
      // ClassCastException only when every child exists.
      return new OutfallAnalyseListItemBinding((LinearLayout) rootView, llOALIBox, tvOALIDate,
          viewOALItem);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
