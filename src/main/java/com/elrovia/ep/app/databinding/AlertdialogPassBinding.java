/*
 * Binds the single EditText of the alertdialog_pass layout under a LinearLayout root. inflate
 * builds the layout and passes it to bind, which throws, naming the missing id, if that EditText
 * is not found.
 */
package com.elrovia.ep.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elrovia.ep.app.R;

public final class AlertdialogPassBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etAPPass;

  /**
   * Private, so the only way to get an instance is through bind after its null check.
   */
  private AlertdialogPassBinding(@NonNull LinearLayout rootView, @NonNull EditText etAPPass) {
    this.rootView = rootView;
    this.etAPPass = etAPPass;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlertdialogPassBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlertdialogPassBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false; when attaching is requested, the addView below does it
    // and needs a non-null parent.
    View root = inflater.inflate(R.layout.alertdialog_pass, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlertdialogPassBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      EditText etAPPass = ViewBindings.findChildViewById(rootView, R.id.et_a_p_pass);
      if (etAPPass == null) {
        id = R.id.et_a_p_pass;
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout.
      return new AlertdialogPassBinding((LinearLayout) rootView, etAPPass);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
