/*
 * Binds the setting_outfall_pollutant layout: two EditTexts, a Switch and five TextViews below a
 * LinearLayout root. inflate creates the tree without attaching it through the inflater and passes
 * it to bind, which resolves all eight children in a fixed order. A binding is returned only when
 * every lookup succeeds. Otherwise bind throws for the first ID it could not find, and no partial
 * binding is ever produced.
 */
package com.elrovia.ep.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elrovia.ep.app.R;

public final class SettingOutfallPollutantBinding implements ViewBinding {
  /**
   * Held privately and returned by getRoot; none of the public fields refers to it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText sopEtStand;

  @NonNull
  public final EditText sopEtWarn;

  @NonNull
  public final Switch sopSWarn;

  @NonNull
  public final TextView sopTvOutfallId;

  @NonNull
  public final TextView sopTvPollutantId;

  @NonNull
  public final TextView sopTvPollutantName;

  @NonNull
  public final TextView sopTvStand;

  @NonNull
  public final TextView sopTvWarn;

  private SettingOutfallPollutantBinding(@NonNull LinearLayout rootView,
      @NonNull EditText sopEtStand, @NonNull EditText sopEtWarn, @NonNull Switch sopSWarn,
      @NonNull TextView sopTvOutfallId, @NonNull TextView sopTvPollutantId,
      @NonNull TextView sopTvPollutantName, @NonNull TextView sopTvStand,
      @NonNull TextView sopTvWarn) {
    this.rootView = rootView;
    this.sopEtStand = sopEtStand;
    this.sopEtWarn = sopEtWarn;
    this.sopSWarn = sopSWarn;
    this.sopTvOutfallId = sopTvOutfallId;
    this.sopTvPollutantId = sopTvPollutantId;
    this.sopTvPollutantName = sopTvPollutantName;
    this.sopTvStand = sopTvStand;
    this.sopTvWarn = sopTvWarn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingOutfallPollutantBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingOutfallPollutantBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; addView does afterwards, so bind receives the layout root
    // rather than the parent. A true attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.setting_outfall_pollutant, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingOutfallPollutantBinding bind(@NonNull View rootView) {
    // Set before every lookup, so the exception path can report exactly which ID failed.
    int id;
    missingId: {
      id = R.id.sop_et_stand;
      // The lookups run in a fixed order, and that order decides which ID is reported when several
      // are missing.
      EditText sopEtStand = ViewBindings.findChildViewById(rootView, id);
      if (sopEtStand == null) {
        break missingId;
      }

      id = R.id.sop_et_warn;
      EditText sopEtWarn = ViewBindings.findChildViewById(rootView, id);
      if (sopEtWarn == null) {
        break missingId;
      }

      id = R.id.sop_s_warn;
      // Typed as Switch; a view under this ID of an incompatible type throws ClassCastException at
      // this assignment rather than reaching the null check.
      Switch sopSWarn = ViewBindings.findChildViewById(rootView, id);
      if (sopSWarn == null) {
        break missingId;
      }

      id = R.id.sop_tv_outfallId;
      TextView sopTvOutfallId = ViewBindings.findChildViewById(rootView, id);
      if (sopTvOutfallId == null) {
        break missingId;
      }

      id = R.id.sop_tv_pollutantId;
      TextView sopTvPollutantId = ViewBindings.findChildViewById(rootView, id);
      if (sopTvPollutantId == null) {
        break missingId;
      }

      id = R.id.sop_tv_pollutantName;
      TextView sopTvPollutantName = ViewBindings.findChildViewById(rootView, id);
      if (sopTvPollutantName == null) {
        break missingId;
      }

      id = R.id.sop_tv_stand;
      TextView sopTvStand = ViewBindings.findChildViewById(rootView, id);
      if (sopTvStand == null) {
        break missingId;
      }

      id = R.id.sop_tv_warn;
      TextView sopTvWarn = ViewBindings.findChildViewById(rootView, id);
      if (sopTvWarn == null) {
        break missingId;
      }

      // The root is cast only after all eight lookups succeed, so a wrong root type surfaces as
      // ClassCastException at this point.
      return new SettingOutfallPollutantBinding((LinearLayout) rootView, sopEtStand, sopEtWarn,
          sopSWarn, sopTvOutfallId, sopTvPollutantId, sopTvPollutantName, sopTvStand, sopTvWarn);
    }
    // Example: if sop_et_warn and sop_tv_warn are both absent, sop_et_stand resolves and the block
    // breaks at sop_et_warn. Only sop_et_warn's resource name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
