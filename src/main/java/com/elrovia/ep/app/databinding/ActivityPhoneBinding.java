/*
 * Binds the activity_phone layout under a ConstraintLayout root, exposing three EditText inputs,
 * three AppCompatImageButton views, a commit Button, an ImageView, a RecyclerView, a Switch and a
 * title TextView. Callers either inflate through one of the overloads or call bind on an existing
 * tree. bind resolves the eleven IDs in declaration order and throws NullPointerException naming
 * the first one it cannot find. The constructor is private and runs only after every null check,
 * so each field on a returned instance is non-null.
 */
package com.elrovia.ep.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elrovia.ep.app.R;

public final class ActivityPhoneBinding implements ViewBinding {
  /**
   * Typed as ConstraintLayout because bind casts the incoming root to it; a layout with a
   * different top-level element fails with ClassCastException after the lookups.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnCommit;

  @NonNull
  public final AppCompatImageButton btnId;

  @NonNull
  public final AppCompatImageButton btnName;

  @NonNull
  public final AppCompatImageButton btnPhone;

  @NonNull
  public final EditText editId;

  @NonNull
  public final EditText editName;

  @NonNull
  public final EditText editTel;

  @NonNull
  public final ImageView imageStu;

  @NonNull
  public final RecyclerView rcvStu;

  /**
   * Declared as android.widget.Switch, so the view with ID switch_sms_notification must be that
   * class or a subclass; the generic lookup result is assigned with an implicit cast, and a
   * mismatch throws ClassCastException inside bind.
   */
  @NonNull
  public final Switch switchSmsNotification;

  /**
   * Uses R.id.tv_ami_title, the same ID constant resolved by ActivityMenuItemBinding; each lookup
   * runs only below its own root, so the shared ID is found separately in each layout.
   */
  @NonNull
  public final TextView tvAmiTitle;

  private ActivityPhoneBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnCommit,
      @NonNull AppCompatImageButton btnId, @NonNull AppCompatImageButton btnName,
      @NonNull AppCompatImageButton btnPhone, @NonNull EditText editId,
      @NonNull EditText editName, @NonNull EditText editTel, @NonNull ImageView imageStu,
      @NonNull RecyclerView rcvStu, @NonNull Switch switchSmsNotification,
      @NonNull TextView tvAmiTitle) {
    this.rootView = rootView;
    this.btnCommit = btnCommit;
    this.btnId = btnId;
    this.btnName = btnName;
    this.btnPhone = btnPhone;
    this.editId = editId;
    this.editName = editName;
    this.editTel = editTel;
    this.imageStu = imageStu;
    this.rcvStu = rcvStu;
    this.switchSmsNotification = switchSmsNotification;
    this.tvAmiTitle = tvAmiTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPhoneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the returned view is the ConstraintLayout root that bind
    // needs, while parent still supplies its layout parameters.
    View root = inflater.inflate(R.layout.activity_phone, parent, false);
    if (attachToParent) {
      // Requires a non-null parent; with attachToParent true and parent null, this line throws
      // NullPointerException before any binding is made.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPhoneBinding bind(@NonNull View rootView) {
    // Each lookup breaks out to the error below as soon as a required view is missing.
    int id;
    missingId: {
      id = R.id.btn_commit;
      Button btnCommit = ViewBindings.findChildViewById(rootView, id);
      if (btnCommit == null) {
        break missingId;
      }

      // btn_id, btn_name and btn_phone are all read as AppCompatImageButton, so swapping two of
      // them in the constructor call would still compile; the argument order at the return must
      // follow these lookups.
      id = R.id.btn_id;
      AppCompatImageButton btnId = ViewBindings.findChildViewById(rootView, id);
      if (btnId == null) {
        break missingId;
      }

      id = R.id.btn_name;
      AppCompatImageButton btnName = ViewBindings.findChildViewById(rootView, id);
      if (btnName == null) {
        break missingId;
      }

      id = R.id.btn_phone;
      AppCompatImageButton btnPhone = ViewBindings.findChildViewById(rootView, id);
      if (btnPhone == null) {
        break missingId;
      }

      id = R.id.edit_id;
      EditText editId = ViewBindings.findChildViewById(rootView, id);
      if (editId == null) {
        break missingId;
      }

      id = R.id.edit_name;
      EditText editName = ViewBindings.findChildViewById(rootView, id);
      if (editName == null) {
        break missingId;
      }

      id = R.id.edit_tel;
      EditText editTel = ViewBindings.findChildViewById(rootView, id);
      if (editTel == null) {
        break missingId;
      }

      id = R.id.image_stu;
      ImageView imageStu = ViewBindings.findChildViewById(rootView, id);
      if (imageStu == null) {
        break missingId;
      }

      id = R.id.rcv_stu;
      RecyclerView rcvStu = ViewBindings.findChildViewById(rootView, id);
      if (rcvStu == null) {
        break missingId;
      }

      id = R.id.switch_sms_notification;
      Switch switchSmsNotification = ViewBindings.findChildViewById(rootView, id);
      if (switchSmsNotification == null) {
        break missingId;
      }

      id = R.id.tv_ami_title;
      TextView tvAmiTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAmiTitle == null) {
        break missingId;
      }

      return new ActivityPhoneBinding((ConstraintLayout) rootView, btnCommit, btnId, btnName,
          btnPhone, editId, editName, editTel, imageStu, rcvStu, switchSmsNotification, tvAmiTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Example message: "Missing required view with ID: com.elrovia.ep.app:id/edit_tel".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
