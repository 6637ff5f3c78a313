/*
 * Binds R.layout.activity_config to eight views under a LinearLayout root: a MaterialButton, two
 * radio buttons and their group, two SwitchButton widgets, a SwipeRefreshLayout and a TextView.
 * The inflate overloads create the tree and pass it to bind. bind looks each view up by ID and
 * returns an instance only when all eight are found, so every public field is non-null.
 */
package com.elrovia.ep.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.kyleduo.switchbutton.SwitchButton;
import com.elrovia.ep.app.R;

public final class ActivityConfigBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton acBtnRefreshCache;

  /**
   * acRb0 and acRb5 are bound separately from acRg. The layout must give each button its own ID;
   * the group field does not stand in for them.
   */
  @NonNull
  public final RadioButton acRb0;

  @NonNull
  public final RadioButton acRb5;

  @NonNull
  public final RadioGroup acRg;

  @NonNull
  public final SwitchButton acSbNotificationSound;

  @NonNull
  public final SwitchButton acSbShowHomeAd;

  /**
   * bind casts the root to LinearLayout, so the SwipeRefreshLayout in acSrl cannot be that root
   * and must be found below it.
   */
  @NonNull
  public final SwipeRefreshLayout acSrl;

  @NonNull
  public final TextView acTvCacheInfo;

  private ActivityConfigBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton acBtnRefreshCache, @NonNull RadioButton acRb0,
      @NonNull RadioButton acRb5, @NonNull RadioGroup acRg,
      @NonNull SwitchButton acSbNotificationSound, @NonNull SwitchButton acSbShowHomeAd,
      @NonNull SwipeRefreshLayout acSrl, @NonNull TextView acTvCacheInfo) {
    this.rootView = rootView;
    this.acBtnRefreshCache = acBtnRefreshCache;
    this.acRb0 = acRb0;
    this.acRb5 = acRb5;
    this.acRg = acRg;
    this.acSbNotificationSound = acSbNotificationSound;
    this.acSbShowHomeAd = acSbShowHomeAd;
    this.acSrl = acSrl;
    this.acTvCacheInfo = acTvCacheInfo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityConfigBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent and no attachment, leaving the placement of getRoot() to the
    // caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told false, and the addView below does the attaching. That call needs
    // a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_config, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityConfigBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labelled block runs eight lookups in order, storing each ID in id first. A break jumps
    // past the constructor with id still naming the failed lookup. If ac_sbShowHomeAd, the sixth,
    // were absent, ac_srl and ac_tvCacheInfo would never be looked up.
    missingId: {
      id = R.id.ac_btnRefreshCache;
      MaterialButton acBtnRefreshCache = ViewBindings.findChildViewById(rootView, id);
      if (acBtnRefreshCache == null) {
        break missingId;
      }

      id = R.id.ac_rb0;
      RadioButton acRb0 = ViewBindings.findChildViewById(rootView, id);
      if (acRb0 == null) {
        break missingId;
      }

      id = R.id.ac_rb5;
      RadioButton acRb5 = ViewBindings.findChildViewById(rootView, id);
      if (acRb5 == null) {
        break missingId;
      }

      id = R.id.ac_rg;
      RadioGroup acRg = ViewBindings.findChildViewById(rootView, id);
      if (acRg == null) {
        break missingId;
      }

      id = R.id.ac_sbNotificationSound;
      SwitchButton acSbNotificationSound = ViewBindings.findChildViewById(rootView, id);
      if (acSbNotificationSound == null) {
        break missingId;
      }

      id = R.id.ac_sbShowHomeAd;
      SwitchButton acSbShowHomeAd = ViewBindings.findChildViewById(rootView, id);
      if (acSbShowHomeAd == null) {
        break missingId;
      }

      id = R.id.ac_srl;
      SwipeRefreshLayout acSrl = ViewBindings.findChildViewById(rootView, id);
      if (acSrl == null) {
        break missingId;
      }

      id = R.id.ac_tvCacheInfo;
      TextView acTvCacheInfo = ViewBindings.findChildViewById(rootView, id);
      if (acTvCacheInfo == null) {
        break missingId;
      }

      return new ActivityConfigBinding((LinearLayout) rootView, acBtnRefreshCache, acRb0, acRb5,
          acRg, acSbNotificationSound, acSbShowHomeAd, acSrl, acTvCacheInfo);
    }
    // getResourceName converts the integer ID into its resource name, so the NullPointerException
    // message points at the first view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
