/*
 * Binds one relay circuit card from R.layout.item_relay_circuit. Its MaterialCardView root holds
 * fifteen child views: two MaterialButtons, two TextInputEditTexts, two TextInputLayouts, an
 * ImageView, a LinearLayout, a RadioGroup, two RadioButtons, a SwitchButton, two
 * AutoCompleteTextViews and a TextView. Both inflate overloads pass a detached root to bind, which
 * resolves the fifteen ids in alphabetical order and throws a NullPointerException naming the
 * first one missing. Containers and the views related to them, such as the radio group and its two
 * buttons, are each found by their own id, so callers can reach each of them directly.
 */
package com.elrovia.ep.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.kyleduo.switchbutton.SwitchButton;
import com.elrovia.ep.app.R;

/**
 * 继电器回路视图绑定类。
 * <p>对应 item_relay_circuit.xml，包含控制、参数设置及交互元素。
 */
public final class ItemRelayCircuitBinding implements ViewBinding {
  /**
   * Card returned by getRoot; bind casts the inflated root to this type.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialButton btnManualOff;

  @NonNull
  public final MaterialButton btnManualOn;

  @NonNull
  public final TextInputEditText etFeedTime;

  @NonNull
  public final TextInputEditText etFilling;

  @NonNull
  public final ImageView ivRemoveCircuit;

  @NonNull
  public final LinearLayout layoutDataType;

  @NonNull
  public final TextInputLayout layoutEtFeedTime;

  @NonNull
  public final TextInputLayout layoutEtFilling;

  @NonNull
  public final RadioButton rbMinute;

  @NonNull
  public final RadioButton rbRealtime;

  /**
   * Found by its own id, independently of rbMinute and rbRealtime.
   */
  @NonNull
  public final RadioGroup rgDataType;

  /**
   * The view with id sb_auto_control must be this SwitchButton class; a different widget type
   * under that id fails the typed assignment in bind.
   */
  @NonNull
  public final SwitchButton sbAutoControl;

  @NonNull
  public final AutoCompleteTextView spinnerOutfall;

  @NonNull
  public final AutoCompleteTextView spinnerPollutant;

  @NonNull
  public final TextView tvCircuitTitle;

  /**
   * Sixteen parameters: the root first, then the children in the alphabetical order of bind's
   * lookups. Several share a type, so a swapped argument would compile yet bind the wrong view.
   */
  private ItemRelayCircuitBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialButton btnManualOff, @NonNull MaterialButton btnManualOn,
      @NonNull TextInputEditText etFeedTime, @NonNull TextInputEditText etFilling,
      @NonNull ImageView ivRemoveCircuit, @NonNull LinearLayout layoutDataType,
      @NonNull TextInputLayout layoutEtFeedTime, @NonNull TextInputLayout layoutEtFilling,
      @NonNull RadioButton rbMinute, @NonNull RadioButton rbRealtime,
      @NonNull RadioGroup rgDataType, @NonNull SwitchButton sbAutoControl,
      @NonNull AutoCompleteTextView spinnerOutfall, @NonNull AutoCompleteTextView spinnerPollutant,
      @NonNull TextView tvCircuitTitle) {
    this.rootView = rootView;
    this.btnManualOff = btnManualOff;
    this.btnManualOn = btnManualOn;
    this.etFeedTime = etFeedTime;
    this.etFilling = etFilling;
    this.ivRemoveCircuit = ivRemoveCircuit;
    this.layoutDataType = layoutDataType;
    this.layoutEtFeedTime = layoutEtFeedTime;
    this.layoutEtFilling = layoutEtFilling;
    this.rbMinute = rbMinute;
    this.rbRealtime = rbRealtime;
    this.rgDataType = rgDataType;
    this.sbAutoControl = sbAutoControl;
    this.spinnerOutfall = spinnerOutfall;
    this.spinnerPollutant = spinnerPollutant;
    this.tvCircuitTitle = tvCircuitTitle;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRelayCircuitBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so no layout params come from a container.
    return inflate(inflater, null, false);
  }

  /**
   * Inflation never attaches, so parent only supplies layout params; attachToParent true then adds
   * the card explicitly and requires a non-null parent.
   */
  @NonNull
  public static ItemRelayCircuitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_relay_circuit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a MaterialCardView; other root types fail the cast on return, after every
   * lookup has already run.
   */
  @NonNull
  public static ItemRelayCircuitBinding bind(@NonNull View rootView) {
    // Set before each lookup so a break leaves it on the id that came back null.
    int id;
    // Breaking out of this labeled block skips the constructor and falls through to the error
    // path; reaching the end of the block returns.
    missingId: {
      id = R.id.btn_manual_off;
      MaterialButton btnManualOff = ViewBindings.findChildViewById(rootView, id);
      if (btnManualOff == null) {
        break missingId;
      }

      id = R.id.btn_manual_on;
      MaterialButton btnManualOn = ViewBindings.findChildViewById(rootView, id);
      if (btnManualOn == null) {
        break missingId;
      }

      id = R.id.et_feed_time;
      TextInputEditText etFeedTime = ViewBindings.findChildViewById(rootView, id);
      if (etFeedTime == null) {
        break missingId;
      }

      id = R.id.et_filling;
      TextInputEditText etFilling = ViewBindings.findChildViewById(rootView, id);
      if (etFilling == null) {
        break missingId;
      }

      id = R.id.iv_remove_circuit;
      ImageView ivRemoveCircuit = ViewBindings.findChildViewById(rootView, id);
      if (ivRemoveCircuit == null) {
        break missingId;
      }

      id = R.id.layout_data_type;
      LinearLayout layoutDataType = ViewBindings.findChildViewById(rootView, id);
      if (layoutDataType == null) {
        break missingId;
      }

      // Resolved by its own id, separately from etFeedTime; if either id is absent from the
      // layout, bind throws.
      id = R.id.layout_et_feed_time;
      TextInputLayout layoutEtFeedTime = ViewBindings.findChildViewById(rootView, id);
      if (layoutEtFeedTime == null) {
        break missingId;
      }

      id = R.id.layout_et_filling;
      TextInputLayout layoutEtFilling = ViewBindings.findChildViewById(rootView, id);
      if (layoutEtFilling == null) {
        break missingId;
      }

      id = R.id.rb_minute;
      RadioButton rbMinute = ViewBindings.findChildViewById(rootView, id);
      if (rbMinute == null) {
        break missingId;
      }

      id = R.id.rb_realtime;
      RadioButton rbRealtime = ViewBindings.findChildViewById(rootView, id);
      if (rbRealtime == null) {
        break missingId;
      }

      id = R.id.rg_data_type;
      RadioGroup rgDataType = ViewBindings.findChildViewById(rootView, id);
      if (rgDataType == null) {
        break missingId;
      }

      id = R.id.sb_auto_control;
      SwitchButton sbAutoControl = ViewBindings.findChildViewById(rootView, id);
      if (sbAutoControl == null) {
        break missingId;
      }

      id = R.id.spinner_outfall;
      AutoCompleteTextView spinnerOutfall = ViewBindings.findChildViewById(rootView, id);
      if (spinnerOutfall == null) {
        break missingId;
      }

      id = R.id.spinner_pollutant;
      AutoCompleteTextView spinnerPollutant = ViewBindings.findChildViewById(rootView, id);
      if (spinnerPollutant == null) {
        break missingId;
      }

      id = R.id.tv_circuit_title;
      TextView tvCircuitTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCircuitTitle == null) {
        break missingId;
      }

      // All fifteen children were found non-null at this point.
      return new ItemRelayCircuitBinding((MaterialCardView) rootView, btnManualOff, btnManualOn,
          etFeedTime, etFilling, ivRemoveCircuit, layoutDataType, layoutEtFeedTime, layoutEtFilling,
          rbMinute, rbRealtime, rgDataType, sbAutoControl, spinnerOutfall, spinnerPollutant,
          tvCircuitTitle);
    }
    // Example: with btn_manual_off and btn_manual_on found but et_feed_time absent, id is
    // R.id.et_feed_time and the message ends in id/et_feed_time; later ids such as rg_data_type
    // are not checked in that call.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
