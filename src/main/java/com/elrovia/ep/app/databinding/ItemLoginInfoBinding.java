/*
 * Binds the item_login_info layout, a LinearLayout holding three required text views, to typed
 * fields a caller can fill. inflate produces the root, optionally adding it to a parent. bind then
 * resolves the three ids in order and throws on the first absent one, so a returned binding is
 * always complete.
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

import com.elrovia.ep.app.R;

public final class ItemLoginInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * All three text fields are final and set once by the private constructor, which only bind
   * calls.
   */
  @NonNull
  public final TextView companyNameText;

  @NonNull
  public final TextView loginTimeText;

  @NonNull
  public final TextView terminalTypeText;

  private ItemLoginInfoBinding(@NonNull LinearLayout rootView, @NonNull TextView companyNameText,
      @NonNull TextView loginTimeText, @NonNull TextView terminalTypeText) {
    this.rootView = rootView;
    this.companyNameText = companyNameText;
    this.loginTimeText = loginTimeText;
    this.terminalTypeText = terminalTypeText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLoginInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false), which gives a detached root with no parent
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLoginInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_login_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLoginInfoBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.companyNameText;
      TextView companyNameText = ViewBindings.findChildViewById(rootView, id);
      if (companyNameText == null) {
        break missingId;
      }

      id = R.id.loginTimeText;
      // Reached only if companyNameText was found; a missing loginTimeText leaves id at
      // R.id.loginTimeText for the message.
      TextView loginTimeText = ViewBindings.findChildViewById(rootView, id);
      if (loginTimeText == null) {
        break missingId;
      }

      id = R.id.terminalTypeText;
      TextView terminalTypeText = ViewBindings.findChildViewById(rootView, id);
      if (terminalTypeText == null) {
        break missingId;
      }

      return new ItemLoginInfoBinding((LinearLayout) rootView, companyNameText, loginTimeText,
          terminalTypeText);
    }
    // getResourceName gives the package-qualified name, so the message names the view by its
    // layout id rather than as a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
