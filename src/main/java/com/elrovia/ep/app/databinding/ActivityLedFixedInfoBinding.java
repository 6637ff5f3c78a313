/*
 * Binds the views of the activity_led_fixed_info layout to typed fields for its caller. These
 * include an EditText, five MaterialSpinner widgets, a RecyclerView, a SwipeRefreshLayout and a
 * MaterialCardView. inflate creates the view tree and passes its root to bind, and bind can also
 * wrap a root inflated elsewhere. bind resolves the twelve child views one at a time in a fixed
 * order. Only when all twelve are found does it construct the holder, whose final fields then
 * never change; the first absent view ends the search with an exception naming its ID.
 */
package com.elrovia.ep.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.elrovia.ep.app.R;

public final class ActivityLedFixedInfoBinding implements ViewBinding {
  /**
   * The root is kept private and returned only by getRoot; the twelve public fields are all its
   * descendants.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText alfiEtContent;

  @NonNull
  public final MaterialSpinner alfiMsColor;

  @NonNull
  public final MaterialSpinner alfiMsEffect;

  @NonNull
  public final MaterialSpinner alfiMsScreenIndex;

  @NonNull
  public final MaterialSpinner alfiMsSpeed;

  @NonNull
  public final MaterialSpinner alfiMsStopTime;

  @NonNull
  public final RecyclerView alfiRvTextList;

  @NonNull
  public final SwipeRefreshLayout alfiSrl;

  @NonNull
  public final ImageView ivAlfiDevice;

  @NonNull
  public final LinearLayout llAlfiDevice;

  @NonNull
  public final MaterialCardView mcvAlfiConfigAndSend;

  @NonNull
  public final TextView tvAlfiDevice;

  /**
   * The constructor is private, so bind is the only way to create an instance, and every field it
   * receives has already been null-checked.
   */
  private ActivityLedFixedInfoBinding(@NonNull LinearLayout rootView,
      @NonNull EditText alfiEtContent, @NonNull MaterialSpinner alfiMsColor,
      @NonNull MaterialSpinner alfiMsEffect, @NonNull MaterialSpinner alfiMsScreenIndex,
      @NonNull MaterialSpinner alfiMsSpeed, @NonNull MaterialSpinner alfiMsStopTime,
      @NonNull RecyclerView alfiRvTextList, @NonNull SwipeRefreshLayout alfiSrl,
      @NonNull ImageView ivAlfiDevice, @NonNull LinearLayout llAlfiDevice,
      @NonNull MaterialCardView mcvAlfiConfigAndSend, @NonNull TextView tvAlfiDevice) {
    this.rootView = rootView;
    this.alfiEtContent = alfiEtContent;
    this.alfiMsColor = alfiMsColor;
    this.alfiMsEffect = alfiMsEffect;
    this.alfiMsScreenIndex = alfiMsScreenIndex;
    this.alfiMsSpeed = alfiMsSpeed;
    this.alfiMsStopTime = alfiMsStopTime;
    this.alfiRvTextList = alfiRvTextList;
    this.alfiSrl = alfiSrl;
    this.ivAlfiDevice = ivAlfiDevice;
    this.llAlfiDevice = llAlfiDevice;
    this.mcvAlfiConfigAndSend = mcvAlfiConfigAndSend;
    this.tvAlfiDevice = tvAlfiDevice;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLedFixedInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // This overload passes no parent, so the inflated root gets no layout params from a container
    // and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLedFixedInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching is wanted: the parent serves only to build layout
    // params, and the explicit addView attaches the root. A caller requesting attachment must
    // therefore pass a non-null parent.
    View root = inflater.inflate(R.layout.activity_led_fixed_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLedFixedInfoBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup assigns id first, so on a break id names the view that was not found. The search
    // stops at the first gap. For example, if alfi_et_content and alfi_ms_color exist but
    // alfi_ms_effect does not, the message names alfi_ms_effect, and the nine later IDs are never
    // checked.
    missingId: {
      id = R.id.alfi_et_content;
      // findChildViewById is generic, so its result is cast to the declared local type. A view
      // with this ID but a different class throws ClassCastException rather than breaking out of
      // the block.
      EditText alfiEtContent = ViewBindings.findChildViewById(rootView, id);
      if (alfiEtContent == null) {
        break missingId;
      }

      id = R.id.alfi_ms_color;
      MaterialSpinner alfiMsColor = ViewBindings.findChildViewById(rootView, id);
      if (alfiMsColor == null) {
        break missingId;
      }

      id = R.id.alfi_ms_effect;
      MaterialSpinner alfiMsEffect = ViewBindings.findChildViewById(rootView, id);
      if (alfiMsEffect == null) {
        break missingId;
      }

      id = R.id.alfi_ms_screen_index;
      MaterialSpinner alfiMsScreenIndex = ViewBindings.findChildViewById(rootView, id);
      if (alfiMsScreenIndex == null) {
        break missingId;
      }

      id = R.id.alfi_ms_speed;
      MaterialSpinner alfiMsSpeed = ViewBindings.findChildViewById(rootView, id);
      if (alfiMsSpeed == null) {
        break missingId;
      }

      id = R.id.alfi_ms_stop_time;
      MaterialSpinner alfiMsStopTime = ViewBindings.findChildViewById(rootView, id);
      if (alfiMsStopTime == null) {
        break missingId;
      }

      id = R.id.alfi_rv_text_list;
      RecyclerView alfiRvTextList = ViewBindings.findChildViewById(rootView, id);
      if (alfiRvTextList == null) {
        break missingId;
      }

      id = R.id.alfi_srl;
      SwipeRefreshLayout alfiSrl = ViewBindings.findChildViewById(rootView, id);
      if (alfiSrl == null) {
        break missingId;
      }

      id = R.id.iv_alfi_device;
      ImageView ivAlfiDevice = ViewBindings.findChildViewById(rootView, id);
      if (ivAlfiDevice == null) {
        break missingId;
      }

      id = R.id.ll_alfi_device;
      LinearLayout llAlfiDevice = ViewBindings.findChildViewById(rootView, id);
      if (llAlfiDevice == null) {
        break missingId;
      }

      id = R.id.mcv_alfi_ConfigAndSend;
      MaterialCardView mcvAlfiConfigAndSend = ViewBindings.findChildViewById(rootView, id);
      if (mcvAlfiConfigAndSend == null) {
        break missingId;
      }

      id = R.id.tv_alfi_device;
      TextView tvAlfiDevice = ViewBindings.findChildViewById(rootView, id);
      if (tvAlfiDevice == null) {
        break missingId;
      }

      // Reached only after all twelve lookups returned non-null views. The cast requires the root
      // to be a LinearLayout, otherwise ClassCastException is thrown.
      return new ActivityLedFixedInfoBinding((LinearLayout) rootView, alfiEtContent, alfiMsColor,
          alfiMsEffect, alfiMsScreenIndex, alfiMsSpeed, alfiMsStopTime, alfiRvTextList, alfiSrl,
          ivAlfiDevice, llAlfiDevice, mcvAlfiConfigAndSend, tvAlfiDevice);
    }
    // Resolves the failing ID to its resource name, so the message identifies the view by name
    // rather than by number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
