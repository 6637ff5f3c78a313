/*
 * Binds the receipt file screen, where a SwipeRefreshLayout rfSrl and a RecyclerView rvRFFileList
 * sit under a LinearLayout root. inflate loads activity_receipt_file and hands the tree to bind.
 * bind requires both views and throws a NullPointerException naming the first one it cannot find.
 */
package com.elrovia.ep.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elrovia.ep.app.R;

public final class ActivityReceiptFileBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SwipeRefreshLayout rfSrl;

  @NonNull
  public final RecyclerView rvRFFileList;

  /**
   * Only bind calls this, and only after both child lookups succeeded, so neither view field is
   * ever null.
   */
  private ActivityReceiptFileBinding(@NonNull LinearLayout rootView,
      @NonNull SwipeRefreshLayout rfSrl, @NonNull RecyclerView rvRFFileList) {
    this.rootView = rootView;
    this.rfSrl = rfSrl;
    this.rvRFFileList = rvRFFileList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityReceiptFileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflation never attaches; when attachToParent is true the root is added to parent afterwards,
   * which requires a non-null parent.
   */
  @NonNull
  public static ActivityReceiptFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_receipt_file, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityReceiptFileBinding bind(@NonNull View rootView) {
    // rfSrl is looked up before rvRFFileList, so if both are missing the message names rfSrl.
    int id;
    missingId: {
      id = R.id.rfSrl;
      SwipeRefreshLayout rfSrl = ViewBindings.findChildViewById(rootView, id);
      if (rfSrl == null) {
        break missingId;
      }

      id = R.id.rvRFFileList;
      RecyclerView rvRFFileList = ViewBindings.findChildViewById(rootView, id);
      if (rvRFFileList == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout, otherwise ClassCastException is
      // thrown.
      return new ActivityReceiptFileBinding((LinearLayout) rootView, rfSrl, rvRFFileList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
