/*
 * Binds the outfall_produce_led_pollutant layout: a LinearLayout root with four EditTexts and four
 * TextViews, all required. inflate builds the tree and hands it to bind, which resolves the eight
 * ids in a fixed order. bind builds the binding only if every id is found; otherwise it throws,
 * naming the first absent id. The binding neither reads nor writes any text, so parsing or
 * checking what is typed into the EditTexts is up to the caller.
 */
package com.elrovia.ep.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elrovia.ep.app.R;

public final class OutfallProduceLedPollutantBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The four EditText fields are typed as EditText rather than TextView, so callers can use
   * editing methods directly. Their contents are not read or validated anywhere in this class.
   */
  @NonNull
  public final EditText oplpEtLowStand;

  @NonNull
  public final EditText oplpEtLowWarn;

  @NonNull
  public final EditText oplpEtStand;

  @NonNull
  public final EditText oplpEtWarn;

  @NonNull
  public final TextView oplpTvOutfallId;

  @NonNull
  public final TextView oplpTvPollutantId;

  @NonNull
  public final TextView oplpTvPollutantName;

  @NonNull
  public final TextView oplpTvWarnState;

  /**
   * Called only from bind after all eight lookups succeed, so no field is null. Parameter order
   * matches the field order; four EditTexts and four TextViews share types, so swapped arguments
   * would compile yet bind the wrong views.
   */
  private OutfallProduceLedPollutantBinding(@NonNull LinearLayout rootView,
      @NonNull EditText oplpEtLowStand, @NonNull EditText oplpEtLowWarn,
      @NonNull EditText oplpEtStand, @NonNull EditText oplpEtWarn,
      @NonNull TextView oplpTvOutfallId, @NonNull TextView oplpTvPollutantId,
      @NonNull TextView oplpTvPollutantName, @NonNull TextView oplpTvWarnState) {
    this.rootView = rootView;
    this.oplpEtLowStand = oplpEtLowStand;
    this.oplpEtLowWarn = oplpEtLowWarn;
    this.oplpEtStand = oplpEtStand;
    this.oplpEtWarn = oplpEtWarn;
    this.oplpTvOutfallId = oplpTvOutfallId;
    this.oplpTvPollutantId = oplpTvPollutantId;
    this.oplpTvPollutantName = oplpTvPollutantName;
    this.oplpTvWarnState = oplpTvWarnState;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and false, so the root is inflated without container layout parameters
   * and stays detached.
   */
  @NonNull
  public static OutfallProduceLedPollutantBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false, letting the parent shape the layout parameters without
   * attaching the root, then calls addView only if attachToParent is true. A null parent together
   * with true throws at addView.
   */
  @NonNull
  public static OutfallProduceLedPollutantBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.outfall_produce_led_pollutant, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OutfallProduceLedPollutantBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // id is assigned before every lookup so the break leaves it naming the failed view. Example:
    // if only oplp_tv_warnState is absent, the seven earlier lookups succeed, the eighth returns
    // null, and the message names oplp_tv_warnState. If oplp_et_stand is also absent, it is
    // reported instead, since it is checked third.
    missingId: {
      id = R.id.oplp_et_lowStand;
      EditText oplpEtLowStand = ViewBindings.findChildViewById(rootView, id);
      if (oplpEtLowStand == null) {
        break missingId;
      }

      id = R.id.oplp_et_lowWarn;
      EditText oplpEtLowWarn = ViewBindings.findChildViewById(rootView, id);
      if (oplpEtLowWarn == null) {
        break missingId;
      }

      id = R.id.oplp_et_stand;
      EditText oplpEtStand = ViewBindings.findChildViewById(rootView, id);
      if (oplpEtStand == null) {
        break missingId;
      }

      id = R.id.oplp_et_warn;
      EditText oplpEtWarn = ViewBindings.findChildViewById(rootView, id);
      if (oplpEtWarn == null) {
        break missingId;
      }

      id = R.id.oplp_tv_outfallId;
      TextView oplpTvOutfallId = ViewBindings.findChildViewById(rootView, id);
      if (oplpTvOutfallId == null) {
        break missingId;
      }

      id = R.id.oplp_tv_pollutantId;
      TextView oplpTvPollutantId = ViewBindings.findChildViewById(rootView, id);
      if (oplpTvPollutantId == null) {
        break missingId;
      }

      id = R.id.oplp_tv_pollutantName;
      TextView oplpTvPollutantName = ViewBindings.findChildViewById(rootView, id);
      if (oplpTvPollutantName == null) {
        break missingId;
      }

      id = R.id.oplp_tv_warnState;
      TextView oplpTvWarnState = ViewBindings.findChildViewById(rootView, id);
      if (oplpTvWarnState == null) {
        break missingId;
      }

      // The root cast happens only after all eight children are found, so a root that is not a
      // LinearLayout fails with ClassCastException instead of the missing-view message.
      return new OutfallProduceLedPollutantBinding((LinearLayout) rootView, oplpEtLowStand,
          oplpEtLowWarn, oplpEtStand, oplpEtWarn, oplpTvOutfallId, oplpTvPollutantId,
          oplpTvPollutantName, oplpTvWarnState);
    }
    // The resource name of the unfound id goes into the message. The unchecked
    // NullPointerException escapes bind, and both inflate overloads pass it on to their callers.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
