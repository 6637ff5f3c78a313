/*
 * Caches the views of one day_excess_list_item row: a box layout, seven text fields and a plain
 * View. inflate builds the row, optionally adds it to a parent, and calls bind. bind looks up the
 * nine ids under the row's root, reports the first one that is missing, and otherwise passes all
 * of them to the private constructor. Callers then write into the public final fields instead of
 * searching the row again each time it is shown.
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

public final class DayExcessListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Looked up by id under the root, not taken from the root itself, so this is a different
   * LinearLayout from the one returned by getRoot().
   */
  @NonNull
  public final LinearLayout llDELIBox;

  @NonNull
  public final TextView tvDELIIndex;

  @NonNull
  public final TextView tvDELISControlLevel;

  @NonNull
  public final TextView tvDELISDateTime;

  @NonNull
  public final TextView tvDELISItem;

  @NonNull
  public final TextView tvDELISSubName;

  @NonNull
  public final TextView tvDELISValue;

  @NonNull
  public final TextView tvDELIStdvalue;

  /**
   * Declared as a plain View, so only View methods can be used on it without a cast.
   */
  @NonNull
  public final View viewDELItem;

  /**
   * The argument order must match the call at the end of bind. Seven parameters share the TextView
   * type, so swapping two of them would still compile but would fill the wrong fields.
   */
  private DayExcessListItemBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llDELIBox, @NonNull TextView tvDELIIndex,
      @NonNull TextView tvDELISControlLevel, @NonNull TextView tvDELISDateTime,
      @NonNull TextView tvDELISItem, @NonNull TextView tvDELISSubName,
      @NonNull TextView tvDELISValue, @NonNull TextView tvDELIStdvalue, @NonNull View viewDELItem) {
    this.rootView = rootView;
    this.llDELIBox = llDELIBox;
    this.tvDELIIndex = tvDELIIndex;
    this.tvDELISControlLevel = tvDELISControlLevel;
    this.tvDELISDateTime = tvDELISDateTime;
    this.tvDELISItem = tvDELISItem;
    this.tvDELISSubName = tvDELISSubName;
    this.tvDELISValue = tvDELISValue;
    this.tvDELIStdvalue = tvDELIStdvalue;
    this.viewDELItem = viewDELItem;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DayExcessListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the row is created detached and the caller must add it somewhere itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DayExcessListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false and attaches only through addView, so attachToParent set
    // to true with a null parent throws a NullPointerException.
    View root = inflater.inflate(R.layout.day_excess_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DayExcessListItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // For example, if tv_d_e_l_i_sItem is absent, the first four lookups succeed, id is left at
    // R.id.tv_d_e_l_i_sItem, and the last five lookups are never tried.
    missingId: {
      id = R.id.ll_d_e_l_i_box;
      LinearLayout llDELIBox = ViewBindings.findChildViewById(rootView, id);
      if (llDELIBox == null) {
        break missingId;
      }

      id = R.id.tv_d_e_l_i_index;
      TextView tvDELIIndex = ViewBindings.findChildViewById(rootView, id);
      if (tvDELIIndex == null) {
        break missingId;
      }

      id = R.id.tv_d_e_l_i_sControlLevel;
      TextView tvDELISControlLevel = ViewBindings.findChildViewById(rootView, id);
      if (tvDELISControlLevel == null) {
        break missingId;
      }

      id = R.id.tv_d_e_l_i_sDateTime;
      TextView tvDELISDateTime = ViewBindings.findChildViewById(rootView, id);
      if (tvDELISDateTime == null) {
        break missingId;
      }

      id = R.id.tv_d_e_l_i_sItem;
      TextView tvDELISItem = ViewBindings.findChildViewById(rootView, id);
      if (tvDELISItem == null) {
        break missingId;
      }

      id = R.id.tv_d_e_l_i_sSubName;
      TextView tvDELISSubName = ViewBindings.findChildViewById(rootView, id);
      if (tvDELISSubName == null) {
        break missingId;
      }

      id = R.id.tv_d_e_l_i_sValue;
      TextView tvDELISValue = ViewBindings.findChildViewById(rootView, id);
      if (tvDELISValue == null) {
        break missingId;
      }

      id = R.id.tv_d_e_l_i_Stdvalue;
      TextView tvDELIStdvalue = ViewBindings.findChildViewById(rootView, id);
      if (tvDELIStdvalue == null) {
        break missingId;
      }

      id = R.id.view_d_e_l_item;
      View viewDELItem = ViewBindings.findChildViewById(rootView, id);
      if (viewDELItem == null) {
        break missingId;
      }

      // Reached only when all nine lookups found a view. The root cast throws ClassCastException
      // if the row root is not a LinearLayout.
      return new DayExcessListItemBinding((LinearLayout) rootView, llDELIBox, tvDELIIndex,
          tvDELISControlLevel, tvDELISDateTime, tvDELISItem, tvDELISSubName, tvDELISValue,
          tvDELIStdvalue, viewDELItem);
    }
    // Builds the exception message from the resource name of the first id that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
