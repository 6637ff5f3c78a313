/*
 * Binds the activity_login_init layout. inflate builds the view tree, bind fetches twenty-five
 * required descendants of the root by id, and the private constructor keeps them in public final
 * fields. Lookups run one by one in a fixed order, and the first id with no matching view ends the
 * search with a NullPointerException carrying that id's resource name. Callers therefore receive
 * either a binding with every field non-null or no binding at all. getRoot returns the
 * LinearLayout the lookups started from.
 */
package com.elrovia.ep.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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

public final class ActivityLoginInitBinding implements ViewBinding {
  /**
   * The view bind was called with; getRoot is its only accessor.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Set once by the constructor; bind only reaches the constructor when this and the other
   * twenty-four fields below were all found.
   */
  @NonNull
  public final SwipeRefreshLayout aliSrl;

  @NonNull
  public final TextView aliTvStandHint;

  @NonNull
  public final TextView errorHintt;

  @NonNull
  public final TextView errorHintt1;

  @NonNull
  public final ImageView errorImage;

  @NonNull
  public final EditText etALICityName;

  @NonNull
  public final EditText etALIPassword;

  @NonNull
  public final EditText etALIUsername;

  /**
   * Looked up among the root's descendants, not the root itself, so it is a separate view from
   * rootView even though both are LinearLayouts.
   */
  @NonNull
  public final LinearLayout groundback;

  @NonNull
  public final LinearLayout groundback1;

  @NonNull
  public final EditText input1;

  @NonNull
  public final EditText input2;

  @NonNull
  public final EditText input3;

  @NonNull
  public final EditText input31;

  @NonNull
  public final ImageView ivALIDizhiIcon;

  @NonNull
  public final ImageView ivALIEyePassword;

  @NonNull
  public final TextView lianxi;

  @NonNull
  public final MaterialCardView mcvALIRegister;

  @NonNull
  public final Button submitButton;

  @NonNull
  public final Button submitButton1;

  @NonNull
  public final TextView tvALICErrorHint;

  @NonNull
  public final TextView tvALILocationHintMain;

  @NonNull
  public final TextView tvALILocationHintSub;

  @NonNull
  public final TextView tvALILoginHint;

  @NonNull
  public final TextView tvALILoginHint1;

  /**
   * Private; callers get instances only from bind or inflate, which have checked every argument.
   */
  private ActivityLoginInitBinding(@NonNull LinearLayout rootView,
      @NonNull SwipeRefreshLayout aliSrl, @NonNull TextView aliTvStandHint,
      @NonNull TextView errorHintt, @NonNull TextView errorHintt1, @NonNull ImageView errorImage,
      @NonNull EditText etALICityName, @NonNull EditText etALIPassword,
      @NonNull EditText etALIUsername, @NonNull LinearLayout groundback,
      @NonNull LinearLayout groundback1, @NonNull EditText input1, @NonNull EditText input2,
      @NonNull EditText input3, @NonNull EditText input31, @NonNull ImageView ivALIDizhiIcon,
      @NonNull ImageView ivALIEyePassword, @NonNull TextView lianxi,
      @NonNull MaterialCardView mcvALIRegister, @NonNull Button submitButton,
      @NonNull Button submitButton1, @NonNull TextView tvALICErrorHint,
      @NonNull TextView tvALILocationHintMain, @NonNull TextView tvALILocationHintSub,
      @NonNull TextView tvALILoginHint, @NonNull TextView tvALILoginHint1) {
    this.rootView = rootView;
    this.aliSrl = aliSrl;
    this.aliTvStandHint = aliTvStandHint;
    this.errorHintt = errorHintt;
    this.errorHintt1 = errorHintt1;
    this.errorImage = errorImage;
    this.etALICityName = etALICityName;
    this.etALIPassword = etALIPassword;
    this.etALIUsername = etALIUsername;
    this.groundback = groundback;
    this.groundback1 = groundback1;
    this.input1 = input1;
    this.input2 = input2;
    this.input3 = input3;
    this.input31 = input31;
    this.ivALIDizhiIcon = ivALIDizhiIcon;
    this.ivALIEyePassword = ivALIEyePassword;
    this.lianxi = lianxi;
    this.mcvALIRegister = mcvALIRegister;
    this.submitButton = submitButton;
    this.submitButton1 = submitButton1;
    this.tvALICErrorHint = tvALICErrorHint;
    this.tvALILocationHintMain = tvALILocationHintMain;
    this.tvALILocationHintSub = tvALILocationHintSub;
    this.tvALILoginHint = tvALILoginHint;
    this.tvALILoginHint1 = tvALILoginHint1;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginInitBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with a null parent and no attaching, so the binding's root is left without a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginInitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument stays false so the call returns the inflated root itself; with true it
    // would return parent, and bind would receive parent instead of the layout root.
    View root = inflater.inflate(R.layout.activity_login_init, parent, false);
    // Adds the new root to parent only on request, and a true flag needs parent to be non-null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginInitBinding bind(@NonNull View rootView) {
    // Tracks the id of the current lookup so the code after the block can report which view was
    // absent.
    int id;
    // A break from any check below jumps past the return to the throw; the block itself always
    // ends in a return, so the throw runs only after a break.
    missingId: {
      // Lookup order is fixed by these statements, so reordering them changes which id a failure
      // reports when more than one view is missing.
      id = R.id.ali_srl;
      // Looks through the descendants of rootView, not rootView itself, and returns null when no
      // view carries this id.
      SwipeRefreshLayout aliSrl = ViewBindings.findChildViewById(rootView, id);
      if (aliSrl == null) {
        break missingId;
      }

      id = R.id.ali_tv_standHint;
      TextView aliTvStandHint = ViewBindings.findChildViewById(rootView, id);
      if (aliTvStandHint == null) {
        break missingId;
      }

      id = R.id.error_hintt;
      TextView errorHintt = ViewBindings.findChildViewById(rootView, id);
      if (errorHintt == null) {
        break missingId;
      }

      id = R.id.error_hintt1;
      TextView errorHintt1 = ViewBindings.findChildViewById(rootView, id);
      if (errorHintt1 == null) {
        break missingId;
      }

      id = R.id.error_image;
      ImageView errorImage = ViewBindings.findChildViewById(rootView, id);
      if (errorImage == null) {
        break missingId;
      }

      id = R.id.et_a_l_i_c_city_name;
      EditText etALICityName = ViewBindings.findChildViewById(rootView, id);
      if (etALICityName == null) {
        break missingId;
      }

      id = R.id.et_a_l_i_password;
      EditText etALIPassword = ViewBindings.findChildViewById(rootView, id);
      if (etALIPassword == null) {
        break missingId;
      }

      id = R.id.et_a_l_i_username;
      EditText etALIUsername = ViewBindings.findChildViewById(rootView, id);
      if (etALIUsername == null) {
        break missingId;
      }

      id = R.id.groundback;
      LinearLayout groundback = ViewBindings.findChildViewById(rootView, id);
      if (groundback == null) {
        break missingId;
      }

      id = R.id.groundback1;
      LinearLayout groundback1 = ViewBindings.findChildViewById(rootView, id);
      if (groundback1 == null) {
        break missingId;
      }

      id = R.id.input1;
      EditText input1 = ViewBindings.findChildViewById(rootView, id);
      if (input1 == null) {
        break missingId;
      }

      id = R.id.input2;
      EditText input2 = ViewBindings.findChildViewById(rootView, id);
      if (input2 == null) {
        break missingId;
      }

      id = R.id.input3;
      EditText input3 = ViewBindings.findChildViewById(rootView, id);
      if (input3 == null) {
        break missingId;
      }

      id = R.id.input31;
      EditText input31 = ViewBindings.findChildViewById(rootView, id);
      if (input31 == null) {
        break missingId;
      }

      id = R.id.iv_a_l_i_dizhi_icon;
      ImageView ivALIDizhiIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivALIDizhiIcon == null) {
        break missingId;
      }

      id = R.id.iv_a_l_i_eye_password;
      ImageView ivALIEyePassword = ViewBindings.findChildViewById(rootView, id);
      if (ivALIEyePassword == null) {
        break missingId;
      }

      id = R.id.lianxi;
      TextView lianxi = ViewBindings.findChildViewById(rootView, id);
      if (lianxi == null) {
        break missingId;
      }

      id = R.id.mcv_a_l_i_register;
      MaterialCardView mcvALIRegister = ViewBindings.findChildViewById(rootView, id);
      if (mcvALIRegister == null) {
        break missingId;
      }

      id = R.id.submit_button;
      // The result is cast to Button at this assignment, so a view with this id of another class
      // throws ClassCastException instead of reaching the null check.
      Button submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.submit_button1;
      Button submitButton1 = ViewBindings.findChildViewById(rootView, id);
      if (submitButton1 == null) {
        break missingId;
      }

      id = R.id.tv_a_l_i_c_error_hint;
      TextView tvALICErrorHint = ViewBindings.findChildViewById(rootView, id);
      if (tvALICErrorHint == null) {
        break missingId;
      }

      id = R.id.tv_a_l_i_location_hint_main;
      TextView tvALILocationHintMain = ViewBindings.findChildViewById(rootView, id);
      if (tvALILocationHintMain == null) {
        break missingId;
      }

      id = R.id.tv_a_l_i_location_hint_sub;
      TextView tvALILocationHintSub = ViewBindings.findChildViewById(rootView, id);
      if (tvALILocationHintSub == null) {
        break missingId;
      }

      id = R.id.tv_a_l_i_login_hint;
      TextView tvALILoginHint = ViewBindings.findChildViewById(rootView, id);
      if (tvALILoginHint == null) {
        break missingId;
      }

      id = R.id.tv_a_l_i_login_hint_1;
      TextView tvALILoginHint1 = ViewBindings.findChildViewById(rootView, id);
      if (tvALILoginHint1 == null) {
        break missingId;
      }

      // Only reached when all twenty-five lookups found a view; the LinearLayout cast is the one
      // check left, and it throws ClassCastException for any other root type.
      return new ActivityLoginInitBinding((LinearLayout) rootView, aliSrl, aliTvStandHint,
          errorHintt, errorHintt1, errorImage, etALICityName, etALIPassword, etALIUsername,
          groundback, groundback1, input1, input2, input3, input31, ivALIDizhiIcon, ivALIEyePassword,
          lianxi, mcvALIRegister, submitButton, submitButton1, tvALICErrorHint,
          tvALILocationHintMain, tvALILocationHintSub, tvALILoginHint, tvALILoginHint1);
    }
    // Example: with error_image and input2 both absent, error_image is tried first and id still
    // holds it at the break, so the message names that resource; input2 is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
