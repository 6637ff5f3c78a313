/*
 * Wraps the activity_login_info_config layout. inflate turns the layout into views, bind looks up
 * sixteen required descendants of the root by id, and the private constructor stores them in final
 * fields that callers use directly. bind checks each id in a fixed order and stops at the first
 * view it cannot find, throwing a NullPointerException that names that id. An instance therefore
 * only exists with every field filled. The root must be a LinearLayout, and getRoot hands it back.
 */
package com.elrovia.ep.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.elrovia.ep.app.R;

public final class ActivityLoginInfoConfigBinding implements ViewBinding {
  /**
   * Same object that was passed to bind, kept private and exposed only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public field below is set once by the constructor and is never null afterwards, because
   * bind refuses to build an instance while any of them is missing.
   */
  @NonNull
  public final SwipeRefreshLayout alicSrl;

  @NonNull
  public final EditText etALICPassword;

  @NonNull
  public final EditText etALICPassword2;

  @NonNull
  public final EditText etALICUsername;

  @NonNull
  public final ImageView ivALICEyePassword;

  @NonNull
  public final ImageView ivALICEyePassword2;

  @NonNull
  public final ImageView ivALICShare;

  @NonNull
  public final MaterialCardView mcvALICSubmit;

  @NonNull
  public final TextView tvALICHintOne;

  @NonNull
  public final TextView tvALICHintThree;

  @NonNull
  public final TextView tvALICHintTwo;

  @NonNull
  public final TextView tvALICOldUsername;

  @NonNull
  public final TextView tvALICPassword2Error;

  @NonNull
  public final TextView tvALICPasswordError;

  @NonNull
  public final TextView tvALICShare;

  @NonNull
  public final TextView tvALICUsernameError;

  /**
   * Private so that bind is the only way to build an instance, which is what guarantees the
   * non-null fields.
   */
  private ActivityLoginInfoConfigBinding(@NonNull LinearLayout rootView,
      @NonNull SwipeRefreshLayout alicSrl, @NonNull EditText etALICPassword,
      @NonNull EditText etALICPassword2, @NonNull EditText etALICUsername,
      @NonNull ImageView ivALICEyePassword, @NonNull ImageView ivALICEyePassword2,
      @NonNull ImageView ivALICShare, @NonNull MaterialCardView mcvALICSubmit,
      @NonNull TextView tvALICHintOne, @NonNull TextView tvALICHintThree,
      @NonNull TextView tvALICHintTwo, @NonNull TextView tvALICOldUsername,
      @NonNull TextView tvALICPassword2Error, @NonNull TextView tvALICPasswordError,
      @NonNull TextView tvALICShare, @NonNull TextView tvALICUsernameError) {
    this.rootView = rootView;
    this.alicSrl = alicSrl;
    this.etALICPassword = etALICPassword;
    this.etALICPassword2 = etALICPassword2;
    this.etALICUsername = etALICUsername;
    this.ivALICEyePassword = ivALICEyePassword;
    this.ivALICEyePassword2 = ivALICEyePassword2;
    this.ivALICShare = ivALICShare;
    this.mcvALICSubmit = mcvALICSubmit;
    this.tvALICHintOne = tvALICHintOne;
    this.tvALICHintThree = tvALICHintThree;
    this.tvALICHintTwo = tvALICHintTwo;
    this.tvALICOldUsername = tvALICOldUsername;
    this.tvALICPassword2Error = tvALICPassword2Error;
    this.tvALICPasswordError = tvALICPasswordError;
    this.tvALICShare = tvALICShare;
    this.tvALICUsernameError = tvALICUsernameError;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginInfoConfigBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the returned binding's root is detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginInfoConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the inflater returns the layout's own root rather than
    // parent; parent, when given, still supplies the layout parameters for that root.
    View root = inflater.inflate(R.layout.activity_login_info_config, parent, false);
    // Attaching is done by hand afterwards, and a true flag needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginInfoConfigBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up, so after a break it still names the view that was
    // missing.
    int id;
    // Every break out of this labelled block skips the return and lands on the throw below.
    missingId: {
      id = R.id.alic_srl;
      // Searches the views below rootView for the id and yields null when none matches, which
      // triggers the break.
      SwipeRefreshLayout alicSrl = ViewBindings.findChildViewById(rootView, id);
      if (alicSrl == null) {
        break missingId;
      }

      id = R.id.et_a_l_i_c_password;
      EditText etALICPassword = ViewBindings.findChildViewById(rootView, id);
      if (etALICPassword == null) {
        break missingId;
      }

      id = R.id.et_a_l_i_c_password_2;
      EditText etALICPassword2 = ViewBindings.findChildViewById(rootView, id);
      if (etALICPassword2 == null) {
        break missingId;
      }

      id = R.id.et_a_l_i_c_username;
      EditText etALICUsername = ViewBindings.findChildViewById(rootView, id);
      if (etALICUsername == null) {
        break missingId;
      }

      id = R.id.iv_a_l_i_c_eye_password;
      ImageView ivALICEyePassword = ViewBindings.findChildViewById(rootView, id);
      if (ivALICEyePassword == null) {
        break missingId;
      }

      id = R.id.iv_a_l_i_c_eye_password_2;
      ImageView ivALICEyePassword2 = ViewBindings.findChildViewById(rootView, id);
      if (ivALICEyePassword2 == null) {
        break missingId;
      }

      id = R.id.iv_a_l_i_c_share;
      ImageView ivALICShare = ViewBindings.findChildViewById(rootView, id);
      if (ivALICShare == null) {
        break missingId;
      }

      id = R.id.mcv_a_l_i_c_submit;
      MaterialCardView mcvALICSubmit = ViewBindings.findChildViewById(rootView, id);
      if (mcvALICSubmit == null) {
        break missingId;
      }

      id = R.id.tv_a_l_i_c_hint_one;
      TextView tvALICHintOne = ViewBindings.findChildViewById(rootView, id);
      if (tvALICHintOne == null) {
        break missingId;
      }

      id = R.id.tv_a_l_i_c_hint_three;
      TextView tvALICHintThree = ViewBindings.findChildViewById(rootView, id);
      if (tvALICHintThree == null) {
        break missingId;
      }

      id = R.id.tv_a_l_i_c_hint_two;
      TextView tvALICHintTwo = ViewBindings.findChildViewById(rootView, id);
      if (tvALICHintTwo == null) {
        break missingId;
      }

      id = R.id.tv_a_l_i_c_old_username;
      TextView tvALICOldUsername = ViewBindings.findChildViewById(rootView, id);
      if (tvALICOldUsername == null) {
        break missingId;
      }

      id = R.id.tv_a_l_i_c_password_2_error;
      TextView tvALICPassword2Error = ViewBindings.findChildViewById(rootView, id);
      if (tvALICPassword2Error == null) {
        break missingId;
      }

      id = R.id.tv_a_l_i_c_password_error;
      TextView tvALICPasswordError = ViewBindings.findChildViewById(rootView, id);
      if (tvALICPasswordError == null) {
        break missingId;
      }

      id = R.id.tv_a_l_i_c_share;
      TextView tvALICShare = ViewBindings.findChildViewById(rootView, id);
      if (tvALICShare == null) {
        break missingId;
      }

      id = R.id.tv_a_l_i_c_username_error;
      TextView tvALICUsernameError = ViewBindings.findChildViewById(rootView, id);
      if (tvALICUsernameError == null) {
        break missingId;
      }

      // Reached only after all sixteen lookups succeed; the cast to LinearLayout throws
      // ClassCastException if the layout root is another type.
      return new ActivityLoginInfoConfigBinding((LinearLayout) rootView, alicSrl, etALICPassword,
          etALICPassword2, etALICUsername, ivALICEyePassword, ivALICEyePassword2, ivALICShare,
          mcvALICSubmit, tvALICHintOne, tvALICHintThree, tvALICHintTwo, tvALICOldUsername,
          tvALICPassword2Error, tvALICPasswordError, tvALICShare, tvALICUsernameError);
    }
    // Example: if et_a_l_i_c_password is absent, id was set to it just before the break, so the
    // message names that resource and the fourteen lookups after it never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
