/*
 * Wraps the fragment_home_led layout, a LinearLayout root with five TextViews, in typed final
 * fields. The inflate overloads build the tree and pass its root to bind. bind creates the binding
 * only after all five views are found beneath that root, and getRoot returns the same root.
 */
package com.elrovia.ep.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elrovia.ep.app.R;

public final class FragmentHomeLedBinding implements ViewBinding {
  /**
   * Not looked up: bind casts the view it is given at its final return, so a root that is not a
   * LinearLayout throws ClassCastException only after all five lookups pass.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final TextView textView3;

  @NonNull
  public final TextView tvFHLLedOffline;

  @NonNull
  public final TextView tvFHLLedOnline;

  private FragmentHomeLedBinding(@NonNull LinearLayout rootView, @NonNull TextView textView,
      @NonNull TextView textView2, @NonNull TextView textView3, @NonNull TextView tvFHLLedOffline,
      @NonNull TextView tvFHLLedOnline) {
    this.rootView = rootView;
    this.textView = textView;
    this.textView2 = textView2;
    this.textView3 = textView3;
    this.tvFHLLedOffline = tvFHLLedOffline;
    this.tvFHLLedOnline = tvFHLLedOnline;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeLedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Always inflates with attachToRoot false so the returned view is this layout's root; a non-null
   * parent only lends its layout parameters, and attachToParent true with a null parent fails at
   * addView.
   */
  @NonNull
  public static FragmentHomeLedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_home_led, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeLedBinding bind(@NonNull View rootView) {
    // Looks up each required child view; a missing one ends in an exception naming its ID.
    int id;
    // The first absent view in this order wins: with textView2 and tv_f_h_l_led_online both
    // missing, id is R.id.textView2 when the block is left, and the message names textView2.
    missingId: {
      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      id = R.id.textView3;
      TextView textView3 = ViewBindings.findChildViewById(rootView, id);
      if (textView3 == null) {
        break missingId;
      }

      id = R.id.tv_f_h_l_led_offline;
      TextView tvFHLLedOffline = ViewBindings.findChildViewById(rootView, id);
      if (tvFHLLedOffline == null) {
        break missingId;
      }

      id = R.id.tv_f_h_l_led_online;
      TextView tvFHLLedOnline = ViewBindings.findChildViewById(rootView, id);
      if (tvFHLLedOnline == null) {
        break missingId;
      }

      return new FragmentHomeLedBinding((LinearLayout) rootView, textView, textView2, textView3,
          tvFHLLedOffline, tvFHLLedOnline);
    }
    // id still holds the last ID tried, which the break made the failing one; getResourceName
    // turns it into a readable package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
