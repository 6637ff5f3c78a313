/*
 * Gives typed access to the views of the activity_update_platform_pass layout. These are the root,
 * a SwipeRefreshLayout, three EditTexts, four ImageViews, five TextViews, two MaterialCardViews
 * and a LinearLayout. Both inflate overloads create the layout and pass its root to bind, which
 * resolves the sixteen children by id in a fixed order and builds the binding through the private
 * constructor. The first child not found makes bind throw a NullPointerException naming its
 * resource, so no partly filled binding is returned.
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

/**
 * Constructed only by bind, so holding an instance means every lookup in bind succeeded.
 */
public final class ActivityUpdatePlatformPassBinding implements ViewBinding {
  /**
   * Exposed through getRoot. bind casts the incoming view to LinearLayout, so the layout's top
   * element must be one or bind fails with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public field below holds the child whose R.id matches its name as looked up in bind, and
   * none is null in a returned binding.
   */
  @NonNull
  public final SwipeRefreshLayout auppSrl;

  @NonNull
  public final EditText etAUPPNewPass;

  @NonNull
  public final EditText etAUPPNewPass2;

  @NonNull
  public final EditText etAUPPOldPass;

  @NonNull
  public final ImageView ivAUPPEyeNewPass;

  @NonNull
  public final ImageView ivAUPPEyeNewPass2;

  @NonNull
  public final ImageView ivAUPPEyeOldPass;

  @NonNull
  public final ImageView ivAUPPUsername;

  @NonNull
  public final LinearLayout llAUPPUsername;

  @NonNull
  public final MaterialCardView mcvAUPPSubmit;

  @NonNull
  public final MaterialCardView mcvAUPPSubyanzhneg;

  @NonNull
  public final TextView tvAUPPCurrentPlatform;

  @NonNull
  public final TextView tvAUPPHintOne;

  @NonNull
  public final TextView tvAUPPNewPass2Error;

  @NonNull
  public final TextView tvAUPPNewPassError;

  @NonNull
  public final TextView tvAUPPUsername;

  /**
   * Stores the arguments without checking them; bind does the null checks first. bind must pass
   * the views in this parameter order, since the three EditTexts, the four ImageViews and the five
   * TextViews share types and a swap would compile silently.
   */
  private ActivityUpdatePlatformPassBinding(@NonNull LinearLayout rootView,
      @NonNull SwipeRefreshLayout auppSrl, @NonNull EditText etAUPPNewPass,
      @NonNull EditText etAUPPNewPass2, @NonNull EditText etAUPPOldPass,
      @NonNull ImageView ivAUPPEyeNewPass, @NonNull ImageView ivAUPPEyeNewPass2,
      @NonNull ImageView ivAUPPEyeOldPass, @NonNull ImageView ivAUPPUsername,
      @NonNull LinearLayout llAUPPUsername, @NonNull MaterialCardView mcvAUPPSubmit,
      @NonNull MaterialCardView mcvAUPPSubyanzhneg, @NonNull TextView tvAUPPCurrentPlatform,
      @NonNull TextView tvAUPPHintOne, @NonNull TextView tvAUPPNewPass2Error,
      @NonNull TextView tvAUPPNewPassError, @NonNull TextView tvAUPPUsername) {
    this.rootView = rootView;
    this.auppSrl = auppSrl;
    this.etAUPPNewPass = etAUPPNewPass;
    this.etAUPPNewPass2 = etAUPPNewPass2;
    this.etAUPPOldPass = etAUPPOldPass;
    this.ivAUPPEyeNewPass = ivAUPPEyeNewPass;
    this.ivAUPPEyeNewPass2 = ivAUPPEyeNewPass2;
    this.ivAUPPEyeOldPass = ivAUPPEyeOldPass;
    this.ivAUPPUsername = ivAUPPUsername;
    this.llAUPPUsername = llAUPPUsername;
    this.mcvAUPPSubmit = mcvAUPPSubmit;
    this.mcvAUPPSubyanzhneg = mcvAUPPSubyanzhneg;
    this.tvAUPPCurrentPlatform = tvAUPPCurrentPlatform;
    this.tvAUPPHintOne = tvAUPPHintOne;
    this.tvAUPPNewPass2Error = tvAUPPNewPass2Error;
    this.tvAUPPNewPassError = tvAUPPNewPassError;
    this.tvAUPPUsername = tvAUPPUsername;
  }

  /**
   * Returns the LinearLayout that bind received, unchanged.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no parent layout params and stays detached.
   */
  @NonNull
  public static ActivityUpdatePlatformPassBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUpdatePlatformPassBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even with a parent, so inflate returns the layout's root rather than
    // the parent, which is what bind must receive. The parent still supplies the layout params.
    View root = inflater.inflate(R.layout.activity_update_platform_pass, parent, false);
    // A true flag with a null parent fails here with a NullPointerException from the addView call.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Searches in the order the lookups appear and stops at the first miss. For example, if
   * et_AUPP_oldPass is absent, the three lookups before it succeed, id still holds
   * R.id.et_AUPP_oldPass when the block is left, and the twelve later ids are never looked up.
   */
  @NonNull
  public static ActivityUpdatePlatformPassBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Leaving this block with break is the only route to the exception; success returns from
    // inside it.
    missingId: {
      id = R.id.aupp_srl;
      SwipeRefreshLayout auppSrl = ViewBindings.findChildViewById(rootView, id);
      if (auppSrl == null) {
        break missingId;
      }

      id = R.id.et_AUPP_newPass;
      EditText etAUPPNewPass = ViewBindings.findChildViewById(rootView, id);
      if (etAUPPNewPass == null) {
        break missingId;
      }

      id = R.id.et_AUPP_newPass2;
      EditText etAUPPNewPass2 = ViewBindings.findChildViewById(rootView, id);
      if (etAUPPNewPass2 == null) {
        break missingId;
      }

      id = R.id.et_AUPP_oldPass;
      EditText etAUPPOldPass = ViewBindings.findChildViewById(rootView, id);
      if (etAUPPOldPass == null) {
        break missingId;
      }

      id = R.id.iv_AUPP_eye_newPass;
      ImageView ivAUPPEyeNewPass = ViewBindings.findChildViewById(rootView, id);
      if (ivAUPPEyeNewPass == null) {
        break missingId;
      }

      id = R.id.iv_AUPP_eye_newPass_2;
      ImageView ivAUPPEyeNewPass2 = ViewBindings.findChildViewById(rootView, id);
      if (ivAUPPEyeNewPass2 == null) {
        break missingId;
      }

      id = R.id.iv_AUPP_eye_oldPass;
      ImageView ivAUPPEyeOldPass = ViewBindings.findChildViewById(rootView, id);
      if (ivAUPPEyeOldPass == null) {
        break missingId;
      }

      id = R.id.iv_AUPP_username;
      ImageView ivAUPPUsername = ViewBindings.findChildViewById(rootView, id);
      if (ivAUPPUsername == null) {
        break missingId;
      }

      id = R.id.ll_AUPP_username;
      LinearLayout llAUPPUsername = ViewBindings.findChildViewById(rootView, id);
      if (llAUPPUsername == null) {
        break missingId;
      }

      id = R.id.mcv_AUPP_submit;
      MaterialCardView mcvAUPPSubmit = ViewBindings.findChildViewById(rootView, id);
      if (mcvAUPPSubmit == null) {
        break missingId;
      }

      id = R.id.mcv_AUPP_subyanzhneg;
      MaterialCardView mcvAUPPSubyanzhneg = ViewBindings.findChildViewById(rootView, id);
      if (mcvAUPPSubyanzhneg == null) {
        break missingId;
      }

      id = R.id.tv_AUPP_current_platform;
      TextView tvAUPPCurrentPlatform = ViewBindings.findChildViewById(rootView, id);
      if (tvAUPPCurrentPlatform == null) {
        break missingId;
      }

      id = R.id.tv_AUPP_hint_one;
      TextView tvAUPPHintOne = ViewBindings.findChildViewById(rootView, id);
      if (tvAUPPHintOne == null) {
        break missingId;
      }

      id = R.id.tv_AUPP_newPass2_error;
      TextView tvAUPPNewPass2Error = ViewBindings.findChildViewById(rootView, id);
      if (tvAUPPNewPass2Error == null) {
        break missingId;
      }

      id = R.id.tv_AUPP_newPass_error;
      TextView tvAUPPNewPassError = ViewBindings.findChildViewById(rootView, id);
      if (tvAUPPNewPassError == null) {
        break missingId;
      }

      id = R.id.tv_AUPP_username;
      TextView tvAUPPUsername = ViewBindings.findChildViewById(rootView, id);
      if (tvAUPPUsername == null) {
        break missingId;
      }

      // Reached only after all sixteen lookups returned a view.
      return new ActivityUpdatePlatformPassBinding((LinearLayout) rootView, auppSrl, etAUPPNewPass,
          etAUPPNewPass2, etAUPPOldPass, ivAUPPEyeNewPass, ivAUPPEyeNewPass2, ivAUPPEyeOldPass,
          ivAUPPUsername, llAUPPUsername, mcvAUPPSubmit, mcvAUPPSubyanzhneg, tvAUPPCurrentPlatform,
          tvAUPPHintOne, tvAUPPNewPass2Error, tvAUPPNewPassError, tvAUPPUsername);
    }
    // getResourceName gives the full package:type/entry name of the missing id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
