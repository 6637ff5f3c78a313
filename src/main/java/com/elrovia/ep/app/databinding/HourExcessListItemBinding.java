/*
 * Binds the hour_excess_list_item layout: a LinearLayout root whose nine required children become
 * final fields. The children are an inner LinearLayout, seven text views and one plain View. bind
 * checks them one by one in a fixed order and builds the instance only after all are found, so
 * code holding a binding can read every field without null checks. inflate just produces the root
 * and defers to bind.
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

public final class HourExcessListItemBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which returns it already typed as LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llHELIBox;

  @NonNull
  public final TextView tvHELIIndex;

  @NonNull
  public final TextView tvHELISDateTime;

  @NonNull
  public final TextView tvHELISItem;

  @NonNull
  public final TextView tvHELISSubName;

  @NonNull
  public final TextView tvHELISSuperscalar;

  @NonNull
  public final TextView tvHELISValue;

  @NonNull
  public final TextView tvHELIStdvalue;

  /**
   * Declared as plain View, so any view class with this id satisfies bind, and only View methods
   * are available through it.
   */
  @NonNull
  public final View viewHELItem;

  private HourExcessListItemBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llHELIBox, @NonNull TextView tvHELIIndex,
      @NonNull TextView tvHELISDateTime, @NonNull TextView tvHELISItem,
      @NonNull TextView tvHELISSubName, @NonNull TextView tvHELISSuperscalar,
      @NonNull TextView tvHELISValue, @NonNull TextView tvHELIStdvalue, @NonNull View viewHELItem) {
    this.rootView = rootView;
    this.llHELIBox = llHELIBox;
    this.tvHELIIndex = tvHELIIndex;
    this.tvHELISDateTime = tvHELISDateTime;
    this.tvHELISItem = tvHELISItem;
    this.tvHELISSubName = tvHELISSubName;
    this.tvHELISSuperscalar = tvHELISSuperscalar;
    this.tvHELISValue = tvHELISValue;
    this.tvHELIStdvalue = tvHELIStdvalue;
    this.viewHELItem = viewHELItem;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HourExcessListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HourExcessListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToParent false gives the root layout params from that parent while
    // leaving it detached. Passing attachToParent true with a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.hour_excess_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HourExcessListItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.ll_h_e_l_i_box;
      // The search covers only views beneath rootView, so the root itself can never satisfy any of
      // these ids.
      LinearLayout llHELIBox = ViewBindings.findChildViewById(rootView, id);
      if (llHELIBox == null) {
        break missingId;
      }

      id = R.id.tv_h_e_l_i_index;
      TextView tvHELIIndex = ViewBindings.findChildViewById(rootView, id);
      if (tvHELIIndex == null) {
        break missingId;
      }

      id = R.id.tv_h_e_l_i_sDateTime;
      TextView tvHELISDateTime = ViewBindings.findChildViewById(rootView, id);
      if (tvHELISDateTime == null) {
        break missingId;
      }

      id = R.id.tv_h_e_l_i_sItem;
      TextView tvHELISItem = ViewBindings.findChildViewById(rootView, id);
      if (tvHELISItem == null) {
        break missingId;
      }

      id = R.id.tv_h_e_l_i_sSubName;
      TextView tvHELISSubName = ViewBindings.findChildViewById(rootView, id);
      if (tvHELISSubName == null) {
        break missingId;
      }

      id = R.id.tv_h_e_l_i_sSuperscalar;
      TextView tvHELISSuperscalar = ViewBindings.findChildViewById(rootView, id);
      if (tvHELISSuperscalar == null) {
        break missingId;
      }

      id = R.id.tv_h_e_l_i_sValue;
      TextView tvHELISValue = ViewBindings.findChildViewById(rootView, id);
      if (tvHELISValue == null) {
        break missingId;
      }

      id = R.id.tv_h_e_l_i_Stdvalue;
      TextView tvHELIStdvalue = ViewBindings.findChildViewById(rootView, id);
      if (tvHELIStdvalue == null) {
        break missingId;
      }

      id = R.id.view_h_e_l_item;
      // Unlike the typed lookups above, this one cannot fail on class, only on absence, because
      // every view is a View.
      View viewHELItem = ViewBindings.findChildViewById(rootView, id);
      if (viewHELItem == null) {
        break missingId;
      }

      // The root cast assumes the layout's top element is a LinearLayout; any other class throws
      // ClassCastException.
      return new HourExcessListItemBinding((LinearLayout) rootView, llHELIBox, tvHELIIndex,
          tvHELISDateTime, tvHELISItem, tvHELISSubName, tvHELISSuperscalar, tvHELISValue,
          tvHELIStdvalue, viewHELItem);
    }
    // For example, if only view_h_e_l_item is absent, all eight earlier lookups succeed and the
    // message names view_h_e_l_item. If tv_h_e_l_i_index is also absent, only that earlier id is
    // reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
