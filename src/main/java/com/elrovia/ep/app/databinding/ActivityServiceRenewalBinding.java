/*
 * Holds typed references to the views of the activity_service_renewal layout, so callers do not
 * need their own id lookups. Either inflate overload creates the layout and hands its root to
 * bind, and bind can also be called on a view inflated elsewhere. bind finds the nineteen required
 * children by id and passes them with the root to the private constructor. The first child not
 * found stops bind with an exception naming that id, so a returned binding has every field set.
 * All fields are final, so a binding keeps pointing at the same view objects.
 */
package com.elrovia.ep.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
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

/**
 * Only bind creates instances, since the constructor is private, so every instance has passed all
 * of bind's null checks.
 */
public final class ActivityServiceRenewalBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the view it receives to LinearLayout, so the layout's top
   * element must be one or bind fails with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public field below holds the child found under the matching R.id entry in bind, and none
   * is null in a returned binding.
   */
  @NonNull
  public final SwipeRefreshLayout asrSrl;

  @NonNull
  public final CheckBox checkboxAgree;

  @NonNull
  public final ImageView ivASRDeviceImg;

  @NonNull
  public final ImageView ivAsrDgz;

  @NonNull
  public final ImageView ivAsrPayLog;

  @NonNull
  public final ImageView ivAsrZfb;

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
  public final TextView termsText;

  @NonNull
  public final TextView tvASRDescription;

  @NonNull
  public final TextView tvAsrComName1;

  @NonNull
  public final TextView tvAsrDgzhPhone;

  @NonNull
  public final TextView tvAsrPayLog;

  @NonNull
  public final TextView tvAsrVipTime;

  /**
   * Only stores its arguments; bind does the checks first. bind must pass the views in this
   * parameter order, because several share a type and a swapped pair would still compile.
   */
  private ActivityServiceRenewalBinding(@NonNull LinearLayout rootView,
      @NonNull SwipeRefreshLayout asrSrl, @NonNull CheckBox checkboxAgree,
      @NonNull ImageView ivASRDeviceImg, @NonNull ImageView ivAsrDgz,
      @NonNull ImageView ivAsrPayLog, @NonNull ImageView ivAsrZfb, @NonNull LinearLayout llAsrDgz,
      @NonNull LinearLayout llAsrOther, @NonNull LinearLayout llAsrShandong,
      @NonNull LinearLayout llAsrZfb, @NonNull MaterialCardView mcvAsrCopy,
      @NonNull MaterialCardView mcvAsrPay, @NonNull RecyclerView rvASRVipList,
      @NonNull TextView termsText, @NonNull TextView tvASRDescription,
      @NonNull TextView tvAsrComName1, @NonNull TextView tvAsrDgzhPhone,
      @NonNull TextView tvAsrPayLog, @NonNull TextView tvAsrVipTime) {
    this.rootView = rootView;
    this.asrSrl = asrSrl;
    this.checkboxAgree = checkboxAgree;
    this.ivASRDeviceImg = ivASRDeviceImg;
    this.ivAsrDgz = ivAsrDgz;
    this.ivAsrPayLog = ivAsrPayLog;
    this.ivAsrZfb = ivAsrZfb;
    this.llAsrDgz = llAsrDgz;
    this.llAsrOther = llAsrOther;
    this.llAsrShandong = llAsrShandong;
    this.llAsrZfb = llAsrZfb;
    this.mcvAsrCopy = mcvAsrCopy;
    this.mcvAsrPay = mcvAsrPay;
    this.rvASRVipList = rvASRVipList;
    this.termsText = termsText;
    this.tvASRDescription = tvASRDescription;
    this.tvAsrComName1 = tvAsrComName1;
    this.tvAsrDgzhPhone = tvAsrDgzhPhone;
    this.tvAsrPayLog = tvAsrPayLog;
    this.tvAsrVipTime = tvAsrVipTime;
  }

  /**
   * Returns the same LinearLayout that bind received, for example to pass to setContentView.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root gets no layout params from a container and is not attached anywhere.
   */
  @NonNull
  public static ActivityServiceRenewalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent set to true needs a non-null parent, because addView is then called on it
   * directly.
   */
  @NonNull
  public static ActivityServiceRenewalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the root's layout attributes resolve against it. Attaching stays
    // false here and is done by addView below, so inflate returns the layout's own root, which is
    // what bind needs, and not the parent.
    View root = inflater.inflate(R.layout.activity_service_renewal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up the children in a fixed order and stops at the first one not found. For example, if
   * checkbox_agree is absent, the asr_srl lookup succeeds, id still holds R.id.checkbox_agree when
   * the block is left, and the seventeen later lookups are skipped.
   */
  @NonNull
  public static ActivityServiceRenewalBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Breaking out of this labeled block is the only way to reach the throw below; the success
    // path returns from inside it.
    missingId: {
      id = R.id.asr_srl;
      SwipeRefreshLayout asrSrl = ViewBindings.findChildViewById(rootView, id);
      if (asrSrl == null) {
        break missingId;
      }

      id = R.id.checkbox_agree;
      CheckBox checkboxAgree = ViewBindings.findChildViewById(rootView, id);
      if (checkboxAgree == null) {
        break missingId;
      }

      id = R.id.iv_ASR_deviceImg;
      ImageView ivASRDeviceImg = ViewBindings.findChildViewById(rootView, id);
      if (ivASRDeviceImg == null) {
        break missingId;
      }

      id = R.id.iv_asr_dgz;
      ImageView ivAsrDgz = ViewBindings.findChildViewById(rootView, id);
      if (ivAsrDgz == null) {
        break missingId;
      }

      id = R.id.iv_asr_pay_log;
      ImageView ivAsrPayLog = ViewBindings.findChildViewById(rootView, id);
      if (ivAsrPayLog == null) {
        break missingId;
      }

      id = R.id.iv_asr_zfb;
      ImageView ivAsrZfb = ViewBindings.findChildViewById(rootView, id);
      if (ivAsrZfb == null) {
        break missingId;
      }

      id = R.id.ll_asr_dgz;
      LinearLayout llAsrDgz = ViewBindings.findChildViewById(rootView, id);
      if (llAsrDgz == null) {
        break missingId;
      }

      id = R.id.ll_asr_other;
      LinearLayout llAsrOther = ViewBindings.findChildViewById(rootView, id);
      if (llAsrOther == null) {
        break missingId;
      }

      id = R.id.ll_asr_shandong;
      LinearLayout llAsrShandong = ViewBindings.findChildViewById(rootView, id);
      if (llAsrShandong == null) {
        break missingId;
      }

      id = R.id.ll_asr_zfb;
      LinearLayout llAsrZfb = ViewBindings.findChildViewById(rootView, id);
      if (llAsrZfb == null) {
        break missingId;
      }

      id = R.id.mcv_asr_copy;
      MaterialCardView mcvAsrCopy = ViewBindings.findChildViewById(rootView, id);
      if (mcvAsrCopy == null) {
        break missingId;
      }

      id = R.id.mcv_asr_pay;
      MaterialCardView mcvAsrPay = ViewBindings.findChildViewById(rootView, id);
      if (mcvAsrPay == null) {
        break missingId;
      }

      id = R.id.rv_ASR_vipList;
      RecyclerView rvASRVipList = ViewBindings.findChildViewById(rootView, id);
      if (rvASRVipList == null) {
        break missingId;
      }

      id = R.id.terms_text;
      TextView termsText = ViewBindings.findChildViewById(rootView, id);
      if (termsText == null) {
        break missingId;
      }

      id = R.id.tv_ASR_description;
      TextView tvASRDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvASRDescription == null) {
        break missingId;
      }

      id = R.id.tv_asr_com_name_1;
      TextView tvAsrComName1 = ViewBindings.findChildViewById(rootView, id);
      if (tvAsrComName1 == null) {
        break missingId;
      }

      id = R.id.tv_asr_dgzh_phone;
      TextView tvAsrDgzhPhone = ViewBindings.findChildViewById(rootView, id);
      if (tvAsrDgzhPhone == null) {
        break missingId;
      }

      id = R.id.tv_asr_pay_log;
      TextView tvAsrPayLog = ViewBindings.findChildViewById(rootView, id);
      if (tvAsrPayLog == null) {
        break missingId;
      }

      id = R.id.tv_asr_vip_time;
      TextView tvAsrVipTime = ViewBindings.findChildViewById(rootView, id);
      if (tvAsrVipTime == null) {
        break missingId;
      }

      // Reached only when all nineteen lookups returned a view.
      return new ActivityServiceRenewalBinding((LinearLayout) rootView, asrSrl, checkboxAgree,
          ivASRDeviceImg, ivAsrDgz, ivAsrPayLog, ivAsrZfb, llAsrDgz, llAsrOther, llAsrShandong,
          llAsrZfb, mcvAsrCopy, mcvAsrPay, rvASRVipList, termsText, tvASRDescription, tvAsrComName1,
          tvAsrDgzhPhone, tvAsrPayLog, tvAsrVipTime);
    }
    // getResourceName turns the numeric id into its full package:type/entry resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here, rather than returning null, means callers never receive a partly filled
    // binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
