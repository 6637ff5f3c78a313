/*
 * Holds typed references to the views of one company pay log list row, so a caller can fill the
 * row without repeated lookups. A caller gets an instance from inflate, which builds the
 * company_pay_log_list_item layout and passes it to bind, or by calling bind on a row view it
 * already has. bind resolves nine child ids and hands them to the private constructor, which only
 * stores them. The root LinearLayout is exposed twice, through getRoot() and as llCplliView,
 * because bind passes the same object in both positions. All fields are final, so a binding always
 * points at the views it was built with.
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

public final class CompanyPayLogListItemBinding implements ViewBinding {
  /**
   * Kept private and reached through getRoot(), the one method the ViewBinding interface asks for.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView, because bind casts the root once and passes it in both slots, so any
   * change made through this field also shows on getRoot().
   */
  @NonNull
  public final LinearLayout llCplliView;

  @NonNull
  public final MaterialCardView mcvCplliDownload;

  @NonNull
  public final TextView tvCplliCreateTime;

  @NonNull
  public final TextView tvCplliMemberEnd;

  @NonNull
  public final TextView tvCplliOutTradeNo;

  @NonNull
  public final TextView tvCplliPayTime;

  @NonNull
  public final TextView tvCplliPayType;

  @NonNull
  public final TextView tvCplliState;

  @NonNull
  public final TextView tvCplliSubject;

  @NonNull
  public final TextView tvCplliTotalAmount;

  /**
   * Private, so instances come only from bind, which has already checked each argument for null.
   */
  private CompanyPayLogListItemBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llCplliView, @NonNull MaterialCardView mcvCplliDownload,
      @NonNull TextView tvCplliCreateTime, @NonNull TextView tvCplliMemberEnd,
      @NonNull TextView tvCplliOutTradeNo, @NonNull TextView tvCplliPayTime,
      @NonNull TextView tvCplliPayType, @NonNull TextView tvCplliState,
      @NonNull TextView tvCplliSubject, @NonNull TextView tvCplliTotalAmount) {
    this.rootView = rootView;
    this.llCplliView = llCplliView;
    this.mcvCplliDownload = mcvCplliDownload;
    this.tvCplliCreateTime = tvCplliCreateTime;
    this.tvCplliMemberEnd = tvCplliMemberEnd;
    this.tvCplliOutTradeNo = tvCplliOutTradeNo;
    this.tvCplliPayTime = tvCplliPayTime;
    this.tvCplliPayType = tvCplliPayType;
    this.tvCplliState = tvCplliState;
    this.tvCplliSubject = tvCplliSubject;
    this.tvCplliTotalAmount = tvCplliTotalAmount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so the row is left detached and its root gets no LayoutParams from any
   * container.
   */
  @NonNull
  public static CompanyPayLogListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CompanyPayLogListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false, so the parent only supplies LayoutParams.
    // Attaching is done below with addView, which means parent must be non-null whenever
    // attachToParent is true, or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.company_pay_log_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so a missing id throws only after the row has already been
    // added to the parent.
    return bind(root);
  }

  @NonNull
  public static CompanyPayLogListItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    LinearLayout rootView_ = (LinearLayout) rootView;

    int id;
    // Each step sets id before its lookup, so when a lookup returns null and breaks out, id still
    // holds the view that was not found. The checks run in field order and stop at the first miss.
    missingId: {
      id = R.id.mcv_cplli_download;
      MaterialCardView mcvCplliDownload = ViewBindings.findChildViewById(rootView, id);
      if (mcvCplliDownload == null) {
        break missingId;
      }

      id = R.id.tv_cplli_createTime;
      TextView tvCplliCreateTime = ViewBindings.findChildViewById(rootView, id);
      if (tvCplliCreateTime == null) {
        break missingId;
      }

      id = R.id.tv_cplli_memberEnd;
      TextView tvCplliMemberEnd = ViewBindings.findChildViewById(rootView, id);
      if (tvCplliMemberEnd == null) {
        break missingId;
      }

      id = R.id.tv_cplli_outTradeNo;
      TextView tvCplliOutTradeNo = ViewBindings.findChildViewById(rootView, id);
      if (tvCplliOutTradeNo == null) {
        break missingId;
      }

      id = R.id.tv_cplli_payTime;
      TextView tvCplliPayTime = ViewBindings.findChildViewById(rootView, id);
      if (tvCplliPayTime == null) {
        break missingId;
      }

      id = R.id.tv_cplli_payType;
      TextView tvCplliPayType = ViewBindings.findChildViewById(rootView, id);
      if (tvCplliPayType == null) {
        break missingId;
      }

      id = R.id.tv_cplli_state;
      TextView tvCplliState = ViewBindings.findChildViewById(rootView, id);
      if (tvCplliState == null) {
        break missingId;
      }

      id = R.id.tv_cplli_subject;
      TextView tvCplliSubject = ViewBindings.findChildViewById(rootView, id);
      if (tvCplliSubject == null) {
        break missingId;
      }

      id = R.id.tv_cplli_totalAmount;
      TextView tvCplliTotalAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvCplliTotalAmount == null) {
        break missingId;
      }

      return new CompanyPayLogListItemBinding((LinearLayout) rootView, rootView_,
          mcvCplliDownload, tvCplliCreateTime, tvCplliMemberEnd, tvCplliOutTradeNo, tvCplliPayTime,
          tvCplliPayType, tvCplliState, tvCplliSubject, tvCplliTotalAmount);
    }
    // Reached only through a break. getResourceName turns the numeric id into its
    // package:type/entry name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
