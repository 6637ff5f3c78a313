/*
 * Holds typed references to the views of the privacy_policy_dialog layout, whose root LinearLayout
 * also serves as dialogView. The inflate overloads build the view tree and pass it to bind. bind
 * looks up each required child by ID in a fixed order. It either returns a binding with every
 * field set or throws, naming the first ID it could not find. All references are set once in the
 * private constructor and never change afterwards.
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

public final class PrivacyPolicyDialogBinding implements ViewBinding {
  /**
   * Root of the inflated tree; bind passes this same object again as dialogView, so both fields
   * refer to one LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout dialogView;

  @NonNull
  public final LinearLayout icon1;

  @NonNull
  public final LinearLayout innerLayout;

  @NonNull
  public final MaterialCardView mcvDialogAgree;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvPPDOne;

  @NonNull
  public final TextView tvPPDThree;

  @NonNull
  public final TextView tvPPDTwo;

  /**
   * Private, so instances come only from bind, after every child has been checked for null.
   */
  private PrivacyPolicyDialogBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout dialogView, @NonNull LinearLayout icon1,
      @NonNull LinearLayout innerLayout, @NonNull MaterialCardView mcvDialogAgree,
      @NonNull TextView textView, @NonNull TextView tvCancel, @NonNull TextView tvPPDOne,
      @NonNull TextView tvPPDThree, @NonNull TextView tvPPDTwo) {
    this.rootView = rootView;
    this.dialogView = dialogView;
    this.icon1 = icon1;
    this.innerLayout = innerLayout;
    this.mcvDialogAgree = mcvDialogAgree;
    this.textView = textView;
    this.tvCancel = tvCancel;
    this.tvPPDOne = tvPPDOne;
    this.tvPPDThree = tvPPDThree;
    this.tvPPDTwo = tvPPDTwo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout_* attributes get no container to resolve
   * against, and the result is attached nowhere.
   */
  @NonNull
  public static PrivacyPolicyDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PrivacyPolicyDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, and addView does it instead, so bind receives the
    // layout's own root rather than the parent. A given parent still supplies layout params. A
    // true attachToParent needs a non-null parent, since addView is called on it.
    View root = inflater.inflate(R.layout.privacy_policy_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PrivacyPolicyDialogBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress, so after a break it names the view that was missing.
    int id;
    missingId: {
      // The root itself is the dialogView. A root that is not a LinearLayout fails here with
      // ClassCastException before any lookup runs.
      LinearLayout dialogView = (LinearLayout) rootView;

      id = R.id.icon1;
      // findChildViewById searches only below the root, which is why the root is taken directly
      // above rather than looked up.
      LinearLayout icon1 = ViewBindings.findChildViewById(rootView, id);
      if (icon1 == null) {
        break missingId;
      }

      id = R.id.inner_layout;
      LinearLayout innerLayout = ViewBindings.findChildViewById(rootView, id);
      if (innerLayout == null) {
        break missingId;
      }

      id = R.id.mcv_dialog_agree;
      MaterialCardView mcvDialogAgree = ViewBindings.findChildViewById(rootView, id);
      if (mcvDialogAgree == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_p_p_d_one;
      TextView tvPPDOne = ViewBindings.findChildViewById(rootView, id);
      if (tvPPDOne == null) {
        break missingId;
      }

      id = R.id.tv_p_p_d_three;
      TextView tvPPDThree = ViewBindings.findChildViewById(rootView, id);
      if (tvPPDThree == null) {
        break missingId;
      }

      id = R.id.tv_p_p_d_two;
      TextView tvPPDTwo = ViewBindings.findChildViewById(rootView, id);
      if (tvPPDTwo == null) {
        break missingId;
      }

      return new PrivacyPolicyDialogBinding((LinearLayout) rootView, dialogView, icon1, innerLayout,
          mcvDialogAgree, textView, tvCancel, tvPPDOne, tvPPDThree, tvPPDTwo);
    }
    // Reached only through a break. For example, if icon1 is found but inner_layout is absent, id
    // is R.id.inner_layout and the message ends with its full resource name, of the form
    // <package>:id/inner_layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
