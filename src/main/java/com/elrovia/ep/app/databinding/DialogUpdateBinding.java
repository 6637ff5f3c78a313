/*
 * View binding for the app update dialog layout, whose root is a MaterialCardView. inflate builds
 * the layout and passes it to bind, which looks up the five child views by id and keeps them in
 * typed final fields. A missing required view stops binding with a NullPointerException naming
 * that id.
 */
package com.elrovia.ep.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elrovia.ep.app.R;
import com.google.android.material.card.MaterialCardView;

/**
 * Typed handles to the views of R.layout.dialog_update, the app update dialog.
 */
public final class DialogUpdateBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final Button btnUpdateNow;

  @NonNull
  public final ProgressBar progressBarUpdate;

  @NonNull
  public final TextView tvUpdateContent;

  @NonNull
  public final TextView tvUpdateLater;

  @NonNull
  public final TextView tvUpdateTitle;

  /**
   * Private, so instances come only from bind after every view has been found.
   */
  private DialogUpdateBinding(@NonNull MaterialCardView rootView, @NonNull Button btnUpdateNow,
      @NonNull ProgressBar progressBarUpdate, @NonNull TextView tvUpdateContent,
      @NonNull TextView tvUpdateLater, @NonNull TextView tvUpdateTitle) {
    this.rootView = rootView;
    this.btnUpdateNow = btnUpdateNow;
    this.progressBarUpdate = progressBarUpdate;
    this.tvUpdateContent = tvUpdateContent;
    this.tvUpdateLater = tvUpdateLater;
    this.tvUpdateTitle = tvUpdateTitle;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the layout's root layout params are not applied and the view
    // stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false and adds the view afterwards, so parent must be non-null
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_update, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUpdateBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id first, so breaking out of the labelled block leaves id set to the
    // first view that was not found.
    missingId: {
      id = R.id.btn_update_now;
      Button btnUpdateNow = ViewBindings.findChildViewById(rootView, id);
      if (btnUpdateNow == null) {
        break missingId;
      }

      id = R.id.progress_bar_update;
      ProgressBar progressBarUpdate = ViewBindings.findChildViewById(rootView, id);
      if (progressBarUpdate == null) {
        break missingId;
      }

      id = R.id.tv_update_content;
      TextView tvUpdateContent = ViewBindings.findChildViewById(rootView, id);
      if (tvUpdateContent == null) {
        break missingId;
      }

      id = R.id.tv_update_later;
      TextView tvUpdateLater = ViewBindings.findChildViewById(rootView, id);
      if (tvUpdateLater == null) {
        break missingId;
      }

      id = R.id.tv_update_title;
      TextView tvUpdateTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvUpdateTitle == null) {
        break missingId;
      }

      // The cast expects the given root to be the dialog's MaterialCardView; any other root type
      // throws ClassCastException.
      return new DialogUpdateBinding((MaterialCardView) rootView, btnUpdateNow, progressBarUpdate,
          tvUpdateContent, tvUpdateLater, tvUpdateTitle);
    }
    // Example: without tv_update_later, the message ends with that id's full resource name, of the
    // form package:id/tv_update_later.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
