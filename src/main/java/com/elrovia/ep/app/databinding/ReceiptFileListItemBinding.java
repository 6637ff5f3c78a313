/*
 * Binds the receipt_file_list_item layout, whose root LinearLayout is exposed both through getRoot
 * and as llRFLItem, together with two MaterialCardViews and two TextViews inside it. inflate
 * builds the tree, and bind resolves the four children by ID in a fixed order. bind fails on the
 * first missing child with a NullPointerException that carries that child's resource name.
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

import com.google.android.material.card.MaterialCardView;
import com.elrovia.ep.app.R;

public final class ReceiptFileListItemBinding implements ViewBinding {
  /**
   * Same object as llRFLItem; getRoot returns it typed as LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llRFLItem;

  @NonNull
  public final MaterialCardView mcvRFLIDelete;

  @NonNull
  public final MaterialCardView mcvRFLIShare;

  @NonNull
  public final TextView tvRFLIDate;

  @NonNull
  public final TextView tvRFLITitle;

  private ReceiptFileListItemBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llRFLItem, @NonNull MaterialCardView mcvRFLIDelete,
      @NonNull MaterialCardView mcvRFLIShare, @NonNull TextView tvRFLIDate,
      @NonNull TextView tvRFLITitle) {
    this.rootView = rootView;
    this.llRFLItem = llRFLItem;
    this.mcvRFLIDelete = mcvRFLIDelete;
    this.mcvRFLIShare = mcvRFLIShare;
    this.tvRFLIDate = tvRFLIDate;
    this.tvRFLITitle = tvRFLITitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReceiptFileListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReceiptFileListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; addView does, so bind always gets the layout root. A true
    // attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.receipt_file_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReceiptFileListItemBinding bind(@NonNull View rootView) {
    // Tracks the ID currently being looked up so the exception after the block can name it.
    int id;
    missingId: {
      // Cast, not searched for, because child lookups look only below the root; a root that is not
      // a LinearLayout throws ClassCastException here.
      LinearLayout llRFLItem = (LinearLayout) rootView;

      id = R.id.mcv_r_f_l_i_delete;
      MaterialCardView mcvRFLIDelete = ViewBindings.findChildViewById(rootView, id);
      if (mcvRFLIDelete == null) {
        break missingId;
      }

      id = R.id.mcv_r_f_l_i_share;
      MaterialCardView mcvRFLIShare = ViewBindings.findChildViewById(rootView, id);
      if (mcvRFLIShare == null) {
        break missingId;
      }

      id = R.id.tv_r_f_l_i_date;
      TextView tvRFLIDate = ViewBindings.findChildViewById(rootView, id);
      if (tvRFLIDate == null) {
        break missingId;
      }

      id = R.id.tv_r_f_l_i_title;
      TextView tvRFLITitle = ViewBindings.findChildViewById(rootView, id);
      if (tvRFLITitle == null) {
        break missingId;
      }

      return new ReceiptFileListItemBinding((LinearLayout) rootView, llRFLItem, mcvRFLIDelete,
          mcvRFLIShare, tvRFLIDate, tvRFLITitle);
    }
    // Example: a row lacking tv_r_f_l_i_date passes both card lookups and breaks with id set to
    // R.id.tv_r_f_l_i_date. The exception message then carries that ID's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
