/*
 * Binds the activity_service_goumai screen, whose LinearLayout root holds fifteen required
 * children. They are the asrSrl refresh layout, the rvASRVipList list, two image views, four
 * LinearLayout groups, two MaterialCardView cards and five text views. Both inflate overloads
 * produce a view tree and pass it to bind, which looks up the children in declaration order. The
 * binding is constructed only if every child is present. On the first missing child, bind stops
 * and throws a NullPointerException carrying that view's resource name.
 */
package com.elrovia.ep.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.elrovia.ep.app.R;

public final class ActivityServiceGoumaiBinding implements ViewBinding {
  /**
   * Private root returned by getRoot as a LinearLayout, the same type that bind casts the inflated
   * root to.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * All fifteen public view fields are final and assigned only in the constructor, so they keep
   * pointing at the views bind found.
   */
  @NonNull
  public final SwipeRefreshLayout asrSrl;

  @NonNull
  public final ImageView ivASRDeviceImg;

  /**
   * ivAsrPayLog and the later tvAsrPayLog are separate views with separate ids, and they are typed
   * differently.
   */
  @NonNull
  public final ImageView ivAsrPayLog;

  @NonNull
  public final LinearLayout llAsrDgz;

  @NonNull
  public final LinearLayout llAsrOther;

  @NonNull
  public final LinearLayout llAsrShandong;

  @NonNull
  public final LinearLayout llAsrZfb;

  @NonNull
  public final MaterialCardView mcvAsrCopy;

  @NonNull
  public final MaterialCardView mcvAsrPay;

  @NonNull
  public final RecyclerView rvASRVipList;

  @NonNull
  public final TextView tvASRDescription;

  @NonNull
  public final TextView tvAsrComName;

  @NonNull
  public final TextView tvAsrDgzhPhone;

  @NonNull
  public final TextView tvAsrPayLog;

  @NonNull
  public final TextView tvAsrVipTime;

  /**
   * Private, so an instance can only come from bind after each of the fifteen lookups has returned
   * a non-null view.
   */
  private ActivityServiceGoumaiBinding(@NonNull LinearLayout rootView,
      @NonNull SwipeRefreshLayout asrSrl, @NonNull ImageView ivASRDeviceImg,
      @NonNull ImageView ivAsrPayLog, @NonNull LinearLayout llAsrDgz,
      @NonNull LinearLayout llAsrOther, @NonNull LinearLayout llAsrShandong,
      @NonNull LinearLayout llAsrZfb, @NonNull MaterialCardView mcvAsrCopy,
      @NonNull MaterialCardView mcvAsrPay, @NonNull RecyclerView rvASRVipList,
      @NonNull TextView tvASRDescription, @NonNull TextView tvAsrComName,
      @NonNull TextView tvAsrDgzhPhone, @NonNull TextView tvAsrPayLog,
      @NonNull TextView tvAsrVipTime) {
    this.rootView = rootView;
    this.asrSrl = asrSrl;
    this.ivASRDeviceImg = ivASRDeviceImg;
    this.ivAsrPayLog = ivAsrPayLog;
    this.llAsrDgz = llAsrDgz;
    this.llAsrOther = llAsrOther;
    this.llAsrShandong = llAsrShandong;
    this.llAsrZfb = llAsrZfb;
    this.mcvAsrCopy = mcvAsrCopy;
    this.mcvAsrPay = mcvAsrPay;
    this.rvASRVipList = rvASRVipList;
    this.tvASRDescription = tvASRDescription;
    this.tvAsrComName = tvAsrComName;
    this.tvAsrDgzhPhone = tvAsrDgzhPhone;
    this.tvAsrPayLog = tvAsrPayLog;
    this.tvAsrVipTime = tvAsrVipTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root is not attached and gets no parent-derived layout params, so the
   * caller attaches it, for instance through setContentView(getRoot()).
   */
  @NonNull
  public static ActivityServiceGoumaiBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Always inflates with attach false so the returned root is the layout root, then adds it to
   * parent on request; a null parent with attachToParent true makes addView throw.
   */
  @NonNull
  public static ActivityServiceGoumaiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_service_goumai, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityServiceGoumaiBinding bind(@NonNull View rootView) {
    // Kept outside the labeled block so its value survives a break: it is the id of the lookup
    // that just returned null.
    int id;
    // With fifteen sequential checks, any early failure skips the rest; for example, if the first
    // six views are found but llAsrZfb is absent, id is R.id.llAsrZfb and later views such as
    // mcvAsrCopy are never looked up.
    missingId: {
      id = R.id.asrSrl;
      SwipeRefreshLayout asrSrl = ViewBindings.findChildViewById(rootView, id);
      if (asrSrl == null) {
        break missingId;
      }

      id = R.id.ivASRDeviceImg;
      ImageView ivASRDeviceImg = ViewBindings.findChildViewById(rootView, id);
      if (ivASRDeviceImg == null) {
        break missingId;
      }

      id = R.id.ivAsrPayLog;
      ImageView ivAsrPayLog = ViewBindings.findChildViewById(rootView, id);
      if (ivAsrPayLog == null) {
        break missingId;
      }

      id = R.id.llAsrDgz;
      LinearLayout llAsrDgz = ViewBindings.findChildViewById(rootView, id);
      if (llAsrDgz == null) {
        break missingId;
      }

      id = R.id.llAsrOther;
      LinearLayout llAsrOther = ViewBindings.findChildViewById(rootView, id);
      if (llAsrOther == null) {
        break missingId;
      }

      id = R.id.llAsrShandong;
      LinearLayout llAsrShandong = ViewBindings.findChildViewById(rootView, id);
      if (llAsrShandong == null) {
        break missingId;
      }

      id = R.id.llAsrZfb;
      LinearLayout llAsrZfb = ViewBindings.findChildViewById(rootView, id);
      if (llAsrZfb == null) {
        break missingId;
      }

      id = R.id.mcvAsrCopy;
      MaterialCardView mcvAsrCopy = ViewBindings.findChildViewById(rootView, id);
      if (mcvAsrCopy == null) {
        break missingId;
      }

      id = R.id.mcvAsrPay;
      MaterialCardView mcvAsrPay = ViewBindings.findChildViewById(rootView, id);
      if (mcvAsrPay == null) {
        break missingId;
      }

      id = R.id.rvASRVipList;
      RecyclerView rvASRVipList = ViewBindings.findChildViewById(rootView, id);
      if (rvASRVipList == null) {
        break missingId;
      }

      id = R.id.tvASRDescription;
      TextView tvASRDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvASRDescription == null) {
        break missingId;
      }

      id = R.id.tvAsrComName;
      TextView tvAsrComName = ViewBindings.findChildViewById(rootView, id);
      if (tvAsrComName == null) {
        break missingId;
      }

      id = R.id.tvAsrDgzhPhone;
      TextView tvAsrDgzhPhone = ViewBindings.findChildViewById(rootView, id);
      if (tvAsrDgzhPhone == null) {
        break missingId;
      }

      id = R.id.tvAsrPayLog;
      TextView tvAsrPayLog = ViewBindings.findChildViewById(rootView, id);
      if (tvAsrPayLog == null) {
        break missingId;
      }

      id = R.id.tvAsrVipTime;
      TextView tvAsrVipTime = ViewBindings.findChildViewById(rootView, id);
      if (tvAsrVipTime == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups succeeded; a root that is not a LinearLayout throws
      // ClassCastException here.
      return new ActivityServiceGoumaiBinding((LinearLayout) rootView, asrSrl, ivASRDeviceImg,
          ivAsrPayLog, llAsrDgz, llAsrOther, llAsrShandong, llAsrZfb, mcvAsrCopy, mcvAsrPay,
          rvASRVipList, tvASRDescription, tvAsrComName, tvAsrDgzhPhone, tvAsrPayLog, tvAsrVipTime);
    }
    // The resource name, rather than the integer id, goes into the message so the failing view can
    // be identified.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
