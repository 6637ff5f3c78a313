/*
 * Binds one outfall card: both inflate overloads build the view tree from
 * R.layout.item_outfall_management and pass its root to bind. bind finds six TextViews under that
 * root, failing with a NullPointerException that names the first id it cannot find, then wraps
 * them with the CardView root in an object whose fields never change.
 */
package com.elrovia.ep.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elrovia.ep.app.R;

/**
 * 排口管理条目视图绑定类。
 * <p>该类与 item_outfall_management.xml 配合，用于展示排口的核心信息。
 */
public final class ItemOutfallManagementBinding implements ViewBinding {
  /**
   * Card returned by getRoot; the six TextView fields below are found beneath it, once, in bind.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView tvOutfallId;

  @NonNull
  public final TextView tvOutfallName;

  @NonNull
  public final TextView tvOutfallType;

  @NonNull
  public final TextView tvPollutantCount;

  @NonNull
  public final TextView tvPollutantInfo;

  @NonNull
  public final TextView tvProduceState;

  /**
   * Private, and called only from bind after every lookup has returned a non-null view.
   */
  private ItemOutfallManagementBinding(@NonNull CardView rootView,
      @NonNull TextView tvOutfallId, @NonNull TextView tvOutfallName,
      @NonNull TextView tvOutfallType, @NonNull TextView tvPollutantCount,
      @NonNull TextView tvPollutantInfo, @NonNull TextView tvProduceState) {
    this.rootView = rootView;
    this.tvOutfallId = tvOutfallId;
    this.tvOutfallName = tvOutfallName;
    this.tvOutfallType = tvOutfallType;
    this.tvPollutantCount = tvPollutantCount;
    this.tvPollutantInfo = tvPollutantInfo;
    this.tvProduceState = tvProduceState;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemOutfallManagementBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false so parent only supplies layout params, then adds the view
   * itself when attachToParent is true; that case needs a non-null parent.
   */
  @NonNull
  public static ItemOutfallManagementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_outfall_management, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be this layout's CardView root; any other root type fails the cast on return
   * with ClassCastException.
   */
  @NonNull
  public static ItemOutfallManagementBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it still holds the id that came back null.
    int id;
    missingId: {
      id = R.id.tv_outfall_id;
      TextView tvOutfallId = ViewBindings.findChildViewById(rootView, id);
      if (tvOutfallId == null) {
        break missingId;
      }

      id = R.id.tv_outfall_name;
      TextView tvOutfallName = ViewBindings.findChildViewById(rootView, id);
      if (tvOutfallName == null) {
        break missingId;
      }

      id = R.id.tv_outfall_type;
      TextView tvOutfallType = ViewBindings.findChildViewById(rootView, id);
      if (tvOutfallType == null) {
        break missingId;
      }

      id = R.id.tv_pollutant_count;
      TextView tvPollutantCount = ViewBindings.findChildViewById(rootView, id);
      if (tvPollutantCount == null) {
        break missingId;
      }

      id = R.id.tv_pollutant_info;
      TextView tvPollutantInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvPollutantInfo == null) {
        break missingId;
      }

      id = R.id.tv_produce_state;
      TextView tvProduceState = ViewBindings.findChildViewById(rootView, id);
      if (tvProduceState == null) {
        break missingId;
      }

      return new ItemOutfallManagementBinding((CardView) rootView, tvOutfallId, tvOutfallName,
          tvOutfallType, tvPollutantCount, tvPollutantInfo, tvProduceState);
    }
    // Example: if tv_outfall_name is absent, id is R.id.tv_outfall_name here and the message ends
    // in id/tv_outfall_name. Lookups run in alphabetical id order, so only the first missing view
    // is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
