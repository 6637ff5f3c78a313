/*
 * Binds the single CheckBox of the checkbox_confirmation_layout layout under a LinearLayout root.
 * inflate creates the layout and passes it to bind, which throws with the checkbox_confirm
 * resource name if that view is not found, so a returned binding always holds the CheckBox.
 */
package com.elrovia.ep.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elrovia.ep.app.R;

public final class CheckboxConfirmationLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox checkboxConfirm;

  /**
   * Private, so an instance exists only after bind has confirmed the CheckBox is present.
   */
  private CheckboxConfirmationLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox checkboxConfirm) {
    this.rootView = rootView;
    this.checkboxConfirm = checkboxConfirm;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CheckboxConfirmationLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CheckboxConfirmationLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.checkbox_confirmation_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CheckboxConfirmationLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // The block is left early only when the CheckBox lookup returns null, with its id stored for
    // the message.
    missingId: {
      CheckBox checkboxConfirm = ViewBindings.findChildViewById(rootView, R.id.checkbox_confirm);
      if (checkboxConfirm == null) {
        id = R.id.checkbox_confirm;
        break missingId;
      }

      // The cast requires the layout's root element to be a LinearLayout.
      return new CheckboxConfirmationLayoutBinding((LinearLayout) rootView, checkboxConfirm);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
