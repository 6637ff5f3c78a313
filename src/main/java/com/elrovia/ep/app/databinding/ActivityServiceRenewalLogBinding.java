/*
 * Binds the activity_service_renewal_log layout. inflate creates the layout and hands its root to
 * bind, which looks up a SmartRefreshLayout, two MaterialCardViews and a RecyclerView by id and
 * stores them with the root. A missing view stops bind with a NullPointerException naming its id,
 * so a returned binding has all four child fields set.
 */
package com.elrovia.ep.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.elrovia.ep.app.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class ActivityServiceRenewalLogBinding implements ViewBinding {
  /**
   * Must be a LinearLayout, since bind casts the given view to that type before constructing.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SmartRefreshLayout asrlSrl;

  @NonNull
  public final MaterialCardView mcvAsrlDownloadHistory;

  @NonNull
  public final MaterialCardView mcvAsrlNoData;

  @NonNull
  public final RecyclerView rvAsrlList;

  private ActivityServiceRenewalLogBinding(@NonNull LinearLayout rootView,
      @NonNull SmartRefreshLayout asrlSrl, @NonNull MaterialCardView mcvAsrlDownloadHistory,
      @NonNull MaterialCardView mcvAsrlNoData, @NonNull RecyclerView rvAsrlList) {
    this.rootView = rootView;
    this.asrlSrl = asrlSrl;
    this.mcvAsrlDownloadHistory = mcvAsrlDownloadHistory;
    this.mcvAsrlNoData = mcvAsrlNoData;
    this.rvAsrlList = rvAsrlList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityServiceRenewalLogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityServiceRenewalLogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to addView below, so inflate returns the layout's own root for bind even
    // when a parent is supplied.
    View root = inflater.inflate(R.layout.activity_service_renewal_log, parent, false);
    // Passing true with a null parent fails here, because addView is called on the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks the four children in field order. For example, if mcv_asrl_no_data is missing, the two
   * earlier lookups succeed, id keeps R.id.mcv_asrl_no_data, and rv_asrl_list is never searched.
   */
  @NonNull
  public static ActivityServiceRenewalLogBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.asrl_srl;
      SmartRefreshLayout asrlSrl = ViewBindings.findChildViewById(rootView, id);
      if (asrlSrl == null) {
        break missingId;
      }

      id = R.id.mcv_asrl_download_history;
      MaterialCardView mcvAsrlDownloadHistory = ViewBindings.findChildViewById(rootView, id);
      if (mcvAsrlDownloadHistory == null) {
        break missingId;
      }

      id = R.id.mcv_asrl_no_data;
      MaterialCardView mcvAsrlNoData = ViewBindings.findChildViewById(rootView, id);
      if (mcvAsrlNoData == null) {
        break missingId;
      }

      id = R.id.rv_asrl_list;
      RecyclerView rvAsrlList = ViewBindings.findChildViewById(rootView, id);
      if (rvAsrlList == null) {
        break missingId;
      }

      // Reached only when all four lookups found a view.
      return new ActivityServiceRenewalLogBinding((LinearLayout) rootView, asrlSrl,
          mcvAsrlDownloadHistory, mcvAsrlNoData, rvAsrlList);
    }
    // The id left from the failed lookup is turned into its full resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
