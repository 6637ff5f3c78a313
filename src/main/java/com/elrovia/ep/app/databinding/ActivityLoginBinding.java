/*
 * Binds the views of the activity_login layout to typed fields, with a CoordinatorLayout as the
 * root. inflate inflates the layout and passes its root to bind, and bind also accepts a root
 * inflated elsewhere. bind exposes the root itself as activityLogin, then looks up nine child
 * views in a fixed order. If any one is missing, it throws an exception naming that view's ID;
 * otherwise it builds the holder.
 */
package com.elrovia.ep.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.elrovia.ep.app.R;

public final class ActivityLoginBinding implements ViewBinding {
  /**
   * The same object as activityLogin, since bind assigns both from the root it receives.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Unlike the other fields, this one is not found by ID; it is the root view itself.
   */
  @NonNull
  public final CoordinatorLayout activityLogin;

  @NonNull
  public final TextView alTvNoUser;

  @NonNull
  public final TextView alTvSalesManager;

  @NonNull
  public final MaterialCardView btnLogin;

  @NonNull
  public final MaterialCardView btnRestoreLastLogin;

  @NonNull
  public final MaterialCardView btnYoukeLogin;

  @NonNull
  public final EditText etPassword;

  @NonNull
  public final EditText etUsername;

  @NonNull
  public final ImageView ivEyePassword;

  @NonNull
  public final TextView tvAppVersion;

  private ActivityLoginBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout activityLogin, @NonNull TextView alTvNoUser,
      @NonNull TextView alTvSalesManager, @NonNull MaterialCardView btnLogin,
      @NonNull MaterialCardView btnRestoreLastLogin, @NonNull MaterialCardView btnYoukeLogin,
      @NonNull EditText etPassword, @NonNull EditText etUsername,
      @NonNull ImageView ivEyePassword, @NonNull TextView tvAppVersion) {
    this.rootView = rootView;
    this.activityLogin = activityLogin;
    this.alTvNoUser = alTvNoUser;
    this.alTvSalesManager = alTvSalesManager;
    this.btnLogin = btnLogin;
    this.btnRestoreLastLogin = btnRestoreLastLogin;
    this.btnYoukeLogin = btnYoukeLogin;
    this.etPassword = etPassword;
    this.etUsername = etUsername;
    this.ivEyePassword = ivEyePassword;
    this.tvAppVersion = tvAppVersion;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing no parent means the root's XML layout params are dropped and the view is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches on its own; the parent only provides layout params, and addView
    // below attaches when asked. This means attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // The root is cast first, before any lookup, so a root that is not a CoordinatorLayout
      // throws ClassCastException even if every child ID is present.
      CoordinatorLayout activityLogin = (CoordinatorLayout) rootView;

      // Before each search, id is set to the ID being sought, so a break leaves it naming the
      // missing view. For example, if btn_login is absent, the error names btn_login, and the six
      // IDs after it are never tried.
      id = R.id.al_tv_no_user;
      TextView alTvNoUser = ViewBindings.findChildViewById(rootView, id);
      if (alTvNoUser == null) {
        break missingId;
      }

      id = R.id.al_tv_SalesManager;
      TextView alTvSalesManager = ViewBindings.findChildViewById(rootView, id);
      if (alTvSalesManager == null) {
        break missingId;
      }

      id = R.id.btn_login;
      MaterialCardView btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.btn_restore_last_login;
      MaterialCardView btnRestoreLastLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnRestoreLastLogin == null) {
        break missingId;
      }

      id = R.id.btn_youke_login;
      MaterialCardView btnYoukeLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnYoukeLogin == null) {
        break missingId;
      }

      id = R.id.et_password;
      EditText etPassword = ViewBindings.findChildViewById(rootView, id);
      if (etPassword == null) {
        break missingId;
      }

      id = R.id.et_username;
      EditText etUsername = ViewBindings.findChildViewById(rootView, id);
      if (etUsername == null) {
        break missingId;
      }

      id = R.id.iv_eye_password;
      ImageView ivEyePassword = ViewBindings.findChildViewById(rootView, id);
      if (ivEyePassword == null) {
        break missingId;
      }

      id = R.id.tv_app_version;
      TextView tvAppVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvAppVersion == null) {
        break missingId;
      }

      // Reached only after all nine child lookups succeeded. The root is cast again here for the
      // private field, so both root fields refer to one object.
      return new ActivityLoginBinding((CoordinatorLayout) rootView, activityLogin, alTvNoUser,
          alTvSalesManager, btnLogin, btnRestoreLastLogin, btnYoukeLogin, etPassword, etUsername,
          ivEyePassword, tvAppVersion);
    }
    // Converts the failing numeric ID to its resource name, so the error message names the missing
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
