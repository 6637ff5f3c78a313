/*
 * Binds the outfall_produce_led layout, whose root is a MaterialCardView, to six required
 * children: a LinearLayout, a SwitchButton and four TextViews. inflate builds the tree and
 * delegates to bind. bind resolves the ids in order and constructs the binding only when all six
 * exist; otherwise it throws, naming the first missing id. getRoot returns the card typed as
 * MaterialCardView, so callers can use card methods without casting.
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

import com.google.android.material.card.MaterialCardView;
import com.kyleduo.switchbutton.SwitchButton;
import com.elrovia.ep.app.R;

public final class OutfallProduceLedBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final LinearLayout oplLlPollutants;

  @NonNull
  public final SwitchButton oplSbProduceState;

  @NonNull
  public final TextView oplTvHint;

  @NonNull
  public final TextView oplTvOutfallId;

  @NonNull
  public final TextView oplTvOutfallName;

  @NonNull
  public final TextView oplTvProduceState;

  /**
   * Only bind calls this, once every lookup has returned non-null, so all six child fields and the
   * root are always set. Argument order must match the field order, and four arguments share the
   * TextView type, so a swap would compile and cross-wire them.
   */
  private OutfallProduceLedBinding(@NonNull MaterialCardView rootView,
      @NonNull LinearLayout oplLlPollutants, @NonNull SwitchButton oplSbProduceState,
      @NonNull TextView oplTvHint, @NonNull TextView oplTvOutfallId,
      @NonNull TextView oplTvOutfallName, @NonNull TextView oplTvProduceState) {
    this.rootView = rootView;
    this.oplLlPollutants = oplLlPollutants;
    this.oplSbProduceState = oplSbProduceState;
    this.oplTvHint = oplTvHint;
    this.oplTvOutfallId = oplTvOutfallId;
    this.oplTvOutfallName = oplTvOutfallName;
    this.oplTvProduceState = oplTvProduceState;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root card receives no container layout parameters and is left
   * unattached.
   */
  @NonNull
  public static OutfallProduceLedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToRoot is always false in the inflater call; attaching is done separately through
   * addView, and only when attachToParent is true. A null parent in that case fails at addView.
   */
  @NonNull
  public static OutfallProduceLedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.outfall_produce_led, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OutfallProduceLedBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Lookup order is opl_ll_pollutants, opl_sb_produceState, opl_tv_hint, opl_tv_outfallId,
    // opl_tv_outfallName, then opl_tv_produceState. Example: if opl_tv_hint is missing, the two
    // earlier lookups succeed, the break leaves id at R.id.opl_tv_hint, and the last three are
    // never searched.
    missingId: {
      id = R.id.opl_ll_pollutants;
      LinearLayout oplLlPollutants = ViewBindings.findChildViewById(rootView, id);
      if (oplLlPollutants == null) {
        break missingId;
      }

      id = R.id.opl_sb_produceState;
      SwitchButton oplSbProduceState = ViewBindings.findChildViewById(rootView, id);
      if (oplSbProduceState == null) {
        break missingId;
      }

      id = R.id.opl_tv_hint;
      TextView oplTvHint = ViewBindings.findChildViewById(rootView, id);
      if (oplTvHint == null) {
        break missingId;
      }

      id = R.id.opl_tv_outfallId;
      TextView oplTvOutfallId = ViewBindings.findChildViewById(rootView, id);
      if (oplTvOutfallId == null) {
        break missingId;
      }

      id = R.id.opl_tv_outfallName;
      TextView oplTvOutfallName = ViewBindings.findChildViewById(rootView, id);
      if (oplTvOutfallName == null) {
        break missingId;
      }

      id = R.id.opl_tv_produceState;
      TextView oplTvProduceState = ViewBindings.findChildViewById(rootView, id);
      if (oplTvProduceState == null) {
        break missingId;
      }

      // The root is cast to MaterialCardView only here, so a layout with another root type throws
      // ClassCastException once all children were found.
      return new OutfallProduceLedBinding((MaterialCardView) rootView, oplLlPollutants,
          oplSbProduceState, oplTvHint, oplTvOutfallId, oplTvOutfallName, oplTvProduceState);
    }
    // Converts the failing id into its resource name for the message and throws an unchecked
    // NullPointerException, which bind does not catch.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
