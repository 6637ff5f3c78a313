/*
 * Binds one list row from R.layout.list_item_layout: a ConstraintLayout root holding an
 * AppCompatImageButton, an ImageView and three TextViews. Both inflate overloads hand a detached
 * root to bind. bind resolves btn_delete, imageView, tv_id, tv_name and tv_tel in that order and
 * throws a NullPointerException naming the first id it cannot find.
 */
package com.elrovia.ep.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elrovia.ep.app.R;

/**
 * 列表条目视图绑定类。
 * <p>对应 list_item_layout.xml，包含图片、编号、名称、电话及删除按钮。
 */
public final class ListItemLayoutBinding implements ViewBinding {
  /**
   * Row root returned by getRoot; the five child fields all come from lookups beneath it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageButton btnDelete;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView tvId;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvTel;

  /**
   * Only bind constructs this, and only after every lookup is non-null, so no field holds null.
   */
  private ListItemLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageButton btnDelete, @NonNull ImageView imageView, @NonNull TextView tvId,
      @NonNull TextView tvName, @NonNull TextView tvTel) {
    this.rootView = rootView;
    this.btnDelete = btnDelete;
    this.imageView = imageView;
    this.tvId = tvId;
    this.tvName = tvName;
    this.tvTel = tvTel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the row gets no layout params from a container until it is added to one.
    return inflate(inflater, null, false);
  }

  /**
   * Inflation never attaches; parent only supplies layout params, and attachToParent true adds the
   * row explicitly and requires a non-null parent.
   */
  @NonNull
  public static ListItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root must be a ConstraintLayout; otherwise the cast on return throws ClassCastException,
   * after all lookups have already succeeded.
   */
  @NonNull
  public static ListItemLayoutBinding bind(@NonNull View rootView) {
    // Holds the id being resolved; after a break it names the missing view.
    int id;
    missingId: {
      id = R.id.btn_delete;
      AppCompatImageButton btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.tv_id;
      TextView tvId = ViewBindings.findChildViewById(rootView, id);
      if (tvId == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_tel;
      TextView tvTel = ViewBindings.findChildViewById(rootView, id);
      if (tvTel == null) {
        break missingId;
      }

      return new ListItemLayoutBinding((ConstraintLayout) rootView, btnDelete, imageView, tvId,
          tvName, tvTel);
    }
    // Example: a row missing tv_tel passes the first four lookups, leaves id at R.id.tv_tel and
    // reports its full resource name ending in id/tv_tel.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
