/*
 * Binds the views of the activity_huanmain layout to typed public fields, so callers never look
 * them up by ID themselves. A caller either uses inflate, which inflates the layout and passes its
 * root to bind, or calls bind on a root it already has. bind finds the eight child views in a
 * fixed order and checks each one. It builds the immutable holder only if all eight are present;
 * otherwise it throws an exception naming the first missing ID.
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

public final class ActivityHuanmainBinding implements ViewBinding {
  /**
   * The layout root is reachable only through getRoot, and every public field below is found
   * inside it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView AQI;

  @NonNull
  public final TextView HBZ;

  @NonNull
  public final TextView NO2;

  @NonNull
  public final TextView PM10;

  @NonNull
  public final TextView PM25;

  @NonNull
  public final TextView So2;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final TextView textView;

  private ActivityHuanmainBinding(@NonNull LinearLayout rootView, @NonNull TextView AQI,
      @NonNull TextView HBZ, @NonNull TextView NO2, @NonNull TextView PM10,
      @NonNull TextView PM25, @NonNull TextView So2, @NonNull LinearLayout linearLayout,
      @NonNull TextView textView) {
    this.rootView = rootView;
    this.AQI = AQI;
    this.HBZ = HBZ;
    this.NO2 = NO2;
    this.PM10 = PM10;
    this.PM25 = PM25;
    this.So2 = So2;
    this.linearLayout = linearLayout;
    this.textView = textView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHuanmainBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the XML layout params of the root are not applied and the view is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHuanmainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the parent only supplies layout params, and the
    // addView below does any attaching. A caller passing attachToParent true must therefore also
    // pass a non-null parent.
    View root = inflater.inflate(R.layout.activity_huanmain, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHuanmainBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores its ID in id before searching, so a break leaves id holding the view that
    // failed. For example, with AQI found and HBZ absent, the error names HBZ, even if later IDs
    // are also missing.
    missingId: {
      id = R.id.AQI;
      TextView AQI = ViewBindings.findChildViewById(rootView, id);
      if (AQI == null) {
        break missingId;
      }

      id = R.id.HBZ;
      TextView HBZ = ViewBindings.findChildViewById(rootView, id);
      if (HBZ == null) {
        break missingId;
      }

      id = R.id.NO2;
      TextView NO2 = ViewBindings.findChildViewById(rootView, id);
      if (NO2 == null) {
        break missingId;
      }

      id = R.id.PM10;
      TextView PM10 = ViewBindings.findChildViewById(rootView, id);
      if (PM10 == null) {
        break missingId;
      }

      id = R.id.PM25;
      TextView PM25 = ViewBindings.findChildViewById(rootView, id);
      if (PM25 == null) {
        break missingId;
      }

      id = R.id.So2;
      TextView So2 = ViewBindings.findChildViewById(rootView, id);
      if (So2 == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // This line is reached only when all eight lookups succeeded. The cast throws
      // ClassCastException if the root passed to bind is not a LinearLayout.
      return new ActivityHuanmainBinding((LinearLayout) rootView, AQI, HBZ, NO2, PM10, PM25, So2,
          linearLayout, textView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
