/*
 * Gives typed access to a dev_text_item card: six text fields plus delete and send cards. The root
 * is a MaterialCardView, not a LinearLayout, so getRoot() and the cast in bind use that type.
 * Every instance is made through bind, either called directly on an existing view or through
 * inflate. bind fails with a NullPointerException that names the first absent id.
 */
package com.elrovia.ep.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.elrovia.ep.app.R;

public final class DevTextItemBinding implements ViewBinding {
  /**
   * The card that wraps the whole item. getRoot() returns it, so a caller can add the item to a
   * list or container.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView dtiTvColor;

  @NonNull
  public final TextView dtiTvContent;

  @NonNull
  public final TextView dtiTvEffect;

  @NonNull
  public final TextView dtiTvRowNum;

  @NonNull
  public final TextView dtiTvSpeed;

  @NonNull
  public final TextView dtiTvStopTime;

  /**
   * Like mcvDtiSend, this is a child card found by id, separate from the root card.
   */
  @NonNull
  public final MaterialCardView mcvDtiDelete;

  @NonNull
  public final MaterialCardView mcvDtiSend;

  /**
   * Private, so every instance passes through bind's null checks first.
   */
  private DevTextItemBinding(@NonNull MaterialCardView rootView, @NonNull TextView dtiTvColor,
      @NonNull TextView dtiTvContent, @NonNull TextView dtiTvEffect, @NonNull TextView dtiTvRowNum,
      @NonNull TextView dtiTvSpeed, @NonNull TextView dtiTvStopTime,
      @NonNull MaterialCardView mcvDtiDelete, @NonNull MaterialCardView mcvDtiSend) {
    this.rootView = rootView;
    this.dtiTvColor = dtiTvColor;
    this.dtiTvContent = dtiTvContent;
    this.dtiTvEffect = dtiTvEffect;
    this.dtiTvRowNum = dtiTvRowNum;
    this.dtiTvSpeed = dtiTvSpeed;
    this.dtiTvStopTime = dtiTvStopTime;
    this.mcvDtiDelete = mcvDtiDelete;
    this.mcvDtiSend = mcvDtiSend;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DevTextItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach, so the card comes back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DevTextItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only shapes the LayoutParams. The card is attached afterwards by
    // addView, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.dev_text_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DevTextItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The six text views are checked first, then the delete and send cards. So a layout that lacks
    // both cards reports mcv_dti_delete and never reaches mcv_dti_send.
    missingId: {
      id = R.id.dti_tv_color;
      TextView dtiTvColor = ViewBindings.findChildViewById(rootView, id);
      if (dtiTvColor == null) {
        break missingId;
      }

      id = R.id.dti_tv_content;
      TextView dtiTvContent = ViewBindings.findChildViewById(rootView, id);
      if (dtiTvContent == null) {
        break missingId;
      }

      id = R.id.dti_tv_effect;
      TextView dtiTvEffect = ViewBindings.findChildViewById(rootView, id);
      if (dtiTvEffect == null) {
        break missingId;
      }

      id = R.id.dti_tv_rowNum;
      TextView dtiTvRowNum = ViewBindings.findChildViewById(rootView, id);
      if (dtiTvRowNum == null) {
        break missingId;
      }

      id = R.id.dti_tv_speed;
      TextView dtiTvSpeed = ViewBindings.findChildViewById(rootView, id);
      if (dtiTvSpeed == null) {
        break missingId;
      }

      id = R.id.dti_tv_stopTime;
      TextView dtiTvStopTime = ViewBindings.findChildViewById(rootView, id);
      if (dtiTvStopTime == null) {
        break missingId;
      }

      id = R.id.mcv_dti_delete;
      MaterialCardView mcvDtiDelete = ViewBindings.findChildViewById(rootView, id);
      if (mcvDtiDelete == null) {
        break missingId;
      }

      id = R.id.mcv_dti_send;
      MaterialCardView mcvDtiSend = ViewBindings.findChildViewById(rootView, id);
      if (mcvDtiSend == null) {
        break missingId;
      }

      // The root is cast to MaterialCardView only after every child was found. A root of another
      // type throws ClassCastException here.
      return new DevTextItemBinding((MaterialCardView) rootView, dtiTvColor, dtiTvContent,
          dtiTvEffect, dtiTvRowNum, dtiTvSpeed, dtiTvStopTime, mcvDtiDelete, mcvDtiSend);
    }
    // Only reached after a break, with id holding the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
