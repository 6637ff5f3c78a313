/*
 * Binds the setting_outfall layout: a LinearLayout root with a LinearLayout container, a Switch
 * and two TextViews beneath it. inflate produces the tree, and bind looks up the four children in
 * a fixed order. The first absent child stops the lookup and becomes a NullPointerException
 * carrying its resource name. A returned binding therefore always has every field set.
 */
package com.elrovia.ep.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elrovia.ep.app.R;

public final class SettingOutfallBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout soLlPollutant;

  @NonNull
  public final Switch soSProduceState;

  @NonNull
  public final TextView soTvOutfallId;

  @NonNull
  public final TextView soTvOutfallName;

  private SettingOutfallBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout soLlPollutant, @NonNull Switch soSProduceState,
      @NonNull TextView soTvOutfallId, @NonNull TextView soTvOutfallName) {
    this.rootView = rootView;
    this.soLlPollutant = soLlPollutant;
    this.soSProduceState = soSProduceState;
    this.soTvOutfallId = soTvOutfallId;
    this.soTvOutfallName = soTvOutfallName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingOutfallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingOutfallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; addView does, so bind always sees the layout root. A true
    // attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.setting_outfall, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingOutfallBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before searching, so a break leaves id naming the missing child.
    missingId: {
      id = R.id.so_ll_pollutant;
      // so_ll_pollutant is checked first, so when several IDs are missing, the message names this
      // one.
      LinearLayout soLlPollutant = ViewBindings.findChildViewById(rootView, id);
      if (soLlPollutant == null) {
        break missingId;
      }

      id = R.id.so_s_produceState;
      // Typed as Switch; a view under this ID of another type throws ClassCastException at this
      // assignment instead of breaking.
      Switch soSProduceState = ViewBindings.findChildViewById(rootView, id);
      if (soSProduceState == null) {
        break missingId;
      }

      id = R.id.so_tv_outfallId;
      TextView soTvOutfallId = ViewBindings.findChildViewById(rootView, id);
      if (soTvOutfallId == null) {
        break missingId;
      }

      id = R.id.so_tv_outfallName;
      TextView soTvOutfallName = ViewBindings.findChildViewById(rootView, id);
      if (soTvOutfallName == null) {
        break missingId;
      }

      // The root is cast last; a root that is not a LinearLayout throws ClassCastException only
      // after all children are found.
      return new SettingOutfallBinding((LinearLayout) rootView, soLlPollutant, soSProduceState,
          soTvOutfallId, soTvOutfallName);
    }
    // Example: with the outfall name text missing, the first three lookups succeed, and id is
    // R.id.so_tv_outfallName when the exception is built.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
