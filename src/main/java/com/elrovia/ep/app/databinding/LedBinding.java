/*
 * Binds a status card from R.layout.led, whose MaterialCardView root holds two ImageViews and
 * three TextViews. Both inflate overloads inflate detached and delegate to bind. bind looks up the
 * five children by id, i_tv_ledSignal first and then the l_ ids, and throws a NullPointerException
 * with the resource name of the first one it cannot find.
 */
package com.elrovia.ep.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.elrovia.ep.app.R;

/**
 * LED 视图绑定类。
 * <p>对应 led.xml，封装视图绑定逻辑。
 */
public final class LedBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind requires the layout root to be a MaterialCardView and casts it after
   * the lookups.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView iTvLedSignal;

  @NonNull
  public final ImageView lIvLed;

  @NonNull
  public final ImageView lIvLedSignal;

  @NonNull
  public final TextView lTvLedHeartTime;

  @NonNull
  public final TextView lTvLedState;

  /**
   * Reached only through bind, once all five lookups are non-null.
   */
  private LedBinding(@NonNull MaterialCardView rootView, @NonNull TextView iTvLedSignal,
      @NonNull ImageView lIvLed, @NonNull ImageView lIvLedSignal,
      @NonNull TextView lTvLedHeartTime, @NonNull TextView lTvLedState) {
    this.rootView = rootView;
    this.iTvLedSignal = iTvLedSignal;
    this.lIvLed = lIvLed;
    this.lIvLedSignal = lIvLedSignal;
    this.lTvLedHeartTime = lTvLedHeartTime;
    this.lTvLedState = lTvLedState;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static LedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToRoot is always false; with attachToParent true the card is added to parent explicitly,
   * which then must not be null.
   */
  @NonNull
  public static LedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.led, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LedBinding bind(@NonNull View rootView) {
    // Tracks the id currently being resolved so the error path can name it.
    int id;
    missingId: {
      id = R.id.i_tv_ledSignal;
      TextView iTvLedSignal = ViewBindings.findChildViewById(rootView, id);
      if (iTvLedSignal == null) {
        break missingId;
      }

      id = R.id.l_iv_led;
      ImageView lIvLed = ViewBindings.findChildViewById(rootView, id);
      if (lIvLed == null) {
        break missingId;
      }

      id = R.id.l_iv_ledSignal;
      ImageView lIvLedSignal = ViewBindings.findChildViewById(rootView, id);
      if (lIvLedSignal == null) {
        break missingId;
      }

      id = R.id.l_tv_ledHeartTime;
      TextView lTvLedHeartTime = ViewBindings.findChildViewById(rootView, id);
      if (lTvLedHeartTime == null) {
        break missingId;
      }

      id = R.id.l_tv_ledState;
      TextView lTvLedState = ViewBindings.findChildViewById(rootView, id);
      if (lTvLedState == null) {
        break missingId;
      }

      // All five views exist; a root of another type now fails this cast with ClassCastException.
      return new LedBinding((MaterialCardView) rootView, iTvLedSignal, lIvLed, lIvLedSignal,
          lTvLedHeartTime, lTvLedState);
    }
    // Example: if i_tv_ledSignal is found but l_iv_led is absent, id stays R.id.l_iv_led and the
    // message ends in id/l_iv_led; the three later lookups never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
