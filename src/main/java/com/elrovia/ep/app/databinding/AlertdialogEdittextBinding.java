/*
 * Binds the views of the alertdialog_edittext layout: one EditText and two TextViews under a
 * LinearLayout root. inflate creates the layout and delegates to bind. bind looks up the three
 * views in order and throws with the resource name of the first missing one, so a returned binding
 * always has all three.
 */
package com.elrovia.ep.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elrovia.ep.app.R;

public final class AlertdialogEdittextBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etAEEditText;

  @NonNull
  public final TextView tvAEHint;

  @NonNull
  public final TextView tvAEUsername;

  /**
   * Private, so callers reach instances only through inflate or bind, after the null checks there.
   */
  private AlertdialogEdittextBinding(@NonNull LinearLayout rootView,
      @NonNull EditText etAEEditText, @NonNull TextView tvAEHint, @NonNull TextView tvAEUsername) {
    this.rootView = rootView;
    this.etAEEditText = etAEEditText;
    this.tvAEHint = tvAEHint;
    this.tvAEUsername = tvAEUsername;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlertdialogEdittextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlertdialogEdittextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.alertdialog_edittext, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlertdialogEdittextBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Lookup order is et_a_e_editText, then tv_a_e_hint, then tv_a_e_username; that order decides
    // which id is reported when several are missing.
    missingId: {
      EditText etAEEditText = ViewBindings.findChildViewById(rootView, R.id.et_a_e_editText);
      if (etAEEditText == null) {
        id = R.id.et_a_e_editText;
        break missingId;
      }

      TextView tvAEHint = ViewBindings.findChildViewById(rootView, R.id.tv_a_e_hint);
      if (tvAEHint == null) {
        id = R.id.tv_a_e_hint;
        break missingId;
      }

      TextView tvAEUsername = ViewBindings.findChildViewById(rootView, R.id.tv_a_e_username);
      if (tvAEUsername == null) {
        id = R.id.tv_a_e_username;
        break missingId;
      }

      // Reached only after all three lookups returned non-null; the cast requires the layout's
      // root to be a LinearLayout.
      return new AlertdialogEdittextBinding((LinearLayout) rootView, etAEEditText, tvAEHint,
          tvAEUsername);
    }
    // Turns the stored numeric id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
