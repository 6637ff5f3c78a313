/*
 * Binds R.layout.activity_excel_file to a SwipeRefreshLayout and a RecyclerView under a
 * ConstraintLayout root. bind refuses to build the object unless both are found.
 */
package com.elrovia.ep.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elrovia.ep.app.R;

public final class ActivityExcelFileBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Both fields are found by ID beneath the root. bind checks efSrl first, so if both are absent
   * the error names ef_srl.
   */
  @NonNull
  public final SwipeRefreshLayout efSrl;

  @NonNull
  public final RecyclerView rvEFFileList;

  private ActivityExcelFileBinding(@NonNull ConstraintLayout rootView,
      @NonNull SwipeRefreshLayout efSrl, @NonNull RecyclerView rvEFFileList) {
    this.rootView = rootView;
    this.efSrl = efSrl;
    this.rvEFFileList = rvEFFileList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityExcelFileBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attachment; the caller places getRoot().
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityExcelFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params come from parent when one is given, while attaching is done only by addView.
    // That call needs parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_excel_file, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityExcelFileBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.ef_srl;
      SwipeRefreshLayout efSrl = ViewBindings.findChildViewById(rootView, id);
      if (efSrl == null) {
        break missingId;
      }

      id = R.id.rv_ef_file_list;
      RecyclerView rvEFFileList = ViewBindings.findChildViewById(rootView, id);
      if (rvEFFileList == null) {
        break missingId;
      }

      // Reached only when both lookups succeeded. The ConstraintLayout cast throws
      // ClassCastException for a root of any other type.
      return new ActivityExcelFileBinding((ConstraintLayout) rootView, efSrl, rvEFFileList);
    }
    // Turns the ID left in id by the break into a resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
