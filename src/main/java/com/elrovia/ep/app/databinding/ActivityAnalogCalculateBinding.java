/*
 * Wraps a view tree inflated from R.layout.activity_analog_calculate and exposes fourteen of its
 * descendants as typed, non-null fields. The inflate overloads create the tree and hand it to
 * bind. bind looks each view up by ID and fails on the first one that is absent, so any instance
 * it returns has every field filled. Callers inflate once, then read or wire the fields and pass
 * getRoot() to whatever displays the screen.
 */
package com.elrovia.ep.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elrovia.ep.app.R;

public final class ActivityAnalogCalculateBinding implements ViewBinding {
  /**
   * Root of the bound tree. bind stores the very view it was given, after casting it to
   * LinearLayout, and getRoot returns it unchanged.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etAacAnalogValue;

  @NonNull
  public final EditText etAacAnalogValueHigh;

  @NonNull
  public final EditText etAacAnalogValueLow;

  @NonNull
  public final EditText etAacFixedValueHigh;

  @NonNull
  public final EditText etAacFixedValueLow;

  @NonNull
  public final EditText etAacValue;

  /**
   * Each of the four radio buttons is looked up on its own, separately from the group at
   * rgAacRange. All five need their own IDs in the layout for bind to succeed.
   */
  @NonNull
  public final RadioButton rbAacRange010V;

  @NonNull
  public final RadioButton rbAacRange020Ma;

  @NonNull
  public final RadioButton rbAacRange05V;

  @NonNull
  public final RadioButton rbAacRange420Ma;

  @NonNull
  public final RadioGroup rgAacRange;

  @NonNull
  public final TextView tvAacFixedTitleHigh;

  @NonNull
  public final TextView tvAacFixedTitleLow;

  @NonNull
  public final TextView tvAacValueTitle;

  /**
   * Private, so the only way to get an instance is through bind, which passes only views it found.
   * The constructor itself checks nothing.
   */
  private ActivityAnalogCalculateBinding(@NonNull LinearLayout rootView,
      @NonNull EditText etAacAnalogValue, @NonNull EditText etAacAnalogValueHigh,
      @NonNull EditText etAacAnalogValueLow, @NonNull EditText etAacFixedValueHigh,
      @NonNull EditText etAacFixedValueLow, @NonNull EditText etAacValue,
      @NonNull RadioButton rbAacRange010V, @NonNull RadioButton rbAacRange020Ma,
      @NonNull RadioButton rbAacRange05V, @NonNull RadioButton rbAacRange420Ma,
      @NonNull RadioGroup rgAacRange, @NonNull TextView tvAacFixedTitleHigh,
      @NonNull TextView tvAacFixedTitleLow, @NonNull TextView tvAacValueTitle) {
    this.rootView = rootView;
    this.etAacAnalogValue = etAacAnalogValue;
    this.etAacAnalogValueHigh = etAacAnalogValueHigh;
    this.etAacAnalogValueLow = etAacAnalogValueLow;
    this.etAacFixedValueHigh = etAacFixedValueHigh;
    this.etAacFixedValueLow = etAacFixedValueLow;
    this.etAacValue = etAacValue;
    this.rbAacRange010V = rbAacRange010V;
    this.rbAacRange020Ma = rbAacRange020Ma;
    this.rbAacRange05V = rbAacRange05V;
    this.rbAacRange420Ma = rbAacRange420Ma;
    this.rgAacRange = rgAacRange;
    this.tvAacFixedTitleHigh = tvAacFixedTitleHigh;
    this.tvAacFixedTitleLow = tvAacFixedTitleLow;
    this.tvAacValueTitle = tvAacValueTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAnalogCalculateBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAnalogCalculateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToParent false lets the inflater build layout params from the
    // parent, while the explicit addView below does the attaching. parent must not be null when
    // attachToParent is true, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_analog_calculate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAnalogCalculateBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup first stores its ID in id, so a break leaves id naming the view that failed.
    // Lookups run in declaration order and stop at the first miss. If et_aac_value, the sixth, is
    // absent, five lookups succeed, the break skips the remaining eight, and only that ID is
    // reported.
    missingId: {
      id = R.id.et_aac_analog_value;
      EditText etAacAnalogValue = ViewBindings.findChildViewById(rootView, id);
      if (etAacAnalogValue == null) {
        break missingId;
      }

      id = R.id.et_aac_analog_value_high;
      EditText etAacAnalogValueHigh = ViewBindings.findChildViewById(rootView, id);
      if (etAacAnalogValueHigh == null) {
        break missingId;
      }

      id = R.id.et_aac_analog_value_low;
      EditText etAacAnalogValueLow = ViewBindings.findChildViewById(rootView, id);
      if (etAacAnalogValueLow == null) {
        break missingId;
      }

      id = R.id.et_aac_fixed_value_high;
      EditText etAacFixedValueHigh = ViewBindings.findChildViewById(rootView, id);
      if (etAacFixedValueHigh == null) {
        break missingId;
      }

      id = R.id.et_aac_fixed_value_low;
      EditText etAacFixedValueLow = ViewBindings.findChildViewById(rootView, id);
      if (etAacFixedValueLow == null) {
        break missingId;
      }

      id = R.id.et_aac_value;
      EditText etAacValue = ViewBindings.findChildViewById(rootView, id);
      if (etAacValue == null) {
        break missingId;
      }

      id = R.id.rb_aac_range_0_10v;
      RadioButton rbAacRange010V = ViewBindings.findChildViewById(rootView, id);
      if (rbAacRange010V == null) {
        break missingId;
      }

      id = R.id.rb_aac_range_0_20ma;
      RadioButton rbAacRange020Ma = ViewBindings.findChildViewById(rootView, id);
      if (rbAacRange020Ma == null) {
        break missingId;
      }

      id = R.id.rb_aac_range_0_5v;
      RadioButton rbAacRange05V = ViewBindings.findChildViewById(rootView, id);
      if (rbAacRange05V == null) {
        break missingId;
      }

      id = R.id.rb_aac_range_4_20ma;
      RadioButton rbAacRange420Ma = ViewBindings.findChildViewById(rootView, id);
      if (rbAacRange420Ma == null) {
        break missingId;
      }

      id = R.id.rg_aac_range;
      RadioGroup rgAacRange = ViewBindings.findChildViewById(rootView, id);
      if (rgAacRange == null) {
        break missingId;
      }

      id = R.id.tv_aac_fixed_title_high;
      TextView tvAacFixedTitleHigh = ViewBindings.findChildViewById(rootView, id);
      if (tvAacFixedTitleHigh == null) {
        break missingId;
      }

      id = R.id.tv_aac_fixed_title_low;
      TextView tvAacFixedTitleLow = ViewBindings.findChildViewById(rootView, id);
      if (tvAacFixedTitleLow == null) {
        break missingId;
      }

      id = R.id.tv_aac_value_title;
      TextView tvAacValueTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAacValueTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the given root is not a LinearLayout, even when
      // every child was found.
      return new ActivityAnalogCalculateBinding((LinearLayout) rootView, etAacAnalogValue,
          etAacAnalogValueHigh, etAacAnalogValueLow, etAacFixedValueHigh, etAacFixedValueLow,
          etAacValue, rbAacRange010V, rbAacRange020Ma, rbAacRange05V, rbAacRange420Ma, rgAacRange,
          tvAacFixedTitleHigh, tvAacFixedTitleLow, tvAacValueTitle);
    }
    // Reached only through a break. getResourceName turns the stored integer ID into its readable
    // resource name, so the exception message identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
