/*
 * Binds the views of the fragment_notifications_two layout: a LinearLayout root with a
 * swipe-refresh container, fourteen LinearLayout rows and four TextViews. Both inflate overloads
 * inflate the layout and pass the new root to bind, which callers can also use directly on a root
 * they already have. bind resolves the nineteen children one after another in a fixed order and
 * stops at the first one that is missing, throwing a NullPointerException that names it. Only when
 * all of them are found does bind call the private constructor, so a built instance never holds a
 * null field. The root itself is not looked up by id but taken from the argument.
 */
package com.elrovia.ep.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elrovia.ep.app.R;

public final class FragmentNotificationsTwoBinding implements ViewBinding {
  /**
   * The root LinearLayout, returned by getRoot and also stored in fragmentNotificationTwo.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout fntLlConfig;

  @NonNull
  public final LinearLayout fntLlFaultDataAlarmCycleConfig;

  @NonNull
  public final LinearLayout fntLlLearn;

  @NonNull
  public final LinearLayout fntLlLedDebug;

  @NonNull
  public final LinearLayout fntLlLoginInfoConfig;

  @NonNull
  public final LinearLayout fntLlLogout;

  @NonNull
  public final LinearLayout fntLlNiumowang;

  @NonNull
  public final LinearLayout fntLlPersist;

  @NonNull
  public final LinearLayout fntLlPrivacy;

  @NonNull
  public final LinearLayout fntLlProduceLedConfig;

  @NonNull
  public final LinearLayout fntLlShareUser;

  @NonNull
  public final LinearLayout fntLlShowProduceLed;

  @NonNull
  public final LinearLayout fntLlUpdatePlatformPass;

  @NonNull
  public final LinearLayout fntLlWeatherWarningConfig;

  /**
   * The swipe-refresh container found under the root, one of the children bind requires.
   */
  @NonNull
  public final SwipeRefreshLayout fntSrl;

  @NonNull
  public final TextView fntTvCompanyName;

  @NonNull
  public final TextView fntTvMemberEnd;

  @NonNull
  public final TextView fntTvOutfallCount;

  @NonNull
  public final TextView fntTvVersionName;

  /**
   * The same object as rootView; bind stores the cast root here rather than searching for it.
   */
  @NonNull
  public final LinearLayout fragmentNotificationTwo;

  /**
   * Kept private so instances come only from bind, which has already null-checked every view it
   * passes in.
   */
  private FragmentNotificationsTwoBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout fntLlConfig, @NonNull LinearLayout fntLlFaultDataAlarmCycleConfig,
      @NonNull LinearLayout fntLlLearn, @NonNull LinearLayout fntLlLedDebug,
      @NonNull LinearLayout fntLlLoginInfoConfig, @NonNull LinearLayout fntLlLogout,
      @NonNull LinearLayout fntLlNiumowang, @NonNull LinearLayout fntLlPersist,
      @NonNull LinearLayout fntLlPrivacy, @NonNull LinearLayout fntLlProduceLedConfig,
      @NonNull LinearLayout fntLlShareUser, @NonNull LinearLayout fntLlShowProduceLed,
      @NonNull LinearLayout fntLlUpdatePlatformPass,
      @NonNull LinearLayout fntLlWeatherWarningConfig, @NonNull SwipeRefreshLayout fntSrl,
      @NonNull TextView fntTvCompanyName, @NonNull TextView fntTvMemberEnd,
      @NonNull TextView fntTvOutfallCount, @NonNull TextView fntTvVersionName,
      @NonNull LinearLayout fragmentNotificationTwo) {
    this.rootView = rootView;
    this.fntLlConfig = fntLlConfig;
    this.fntLlFaultDataAlarmCycleConfig = fntLlFaultDataAlarmCycleConfig;
    this.fntLlLearn = fntLlLearn;
    this.fntLlLedDebug = fntLlLedDebug;
    this.fntLlLoginInfoConfig = fntLlLoginInfoConfig;
    this.fntLlLogout = fntLlLogout;
    this.fntLlNiumowang = fntLlNiumowang;
    this.fntLlPersist = fntLlPersist;
    this.fntLlPrivacy = fntLlPrivacy;
    this.fntLlProduceLedConfig = fntLlProduceLedConfig;
    this.fntLlShareUser = fntLlShareUser;
    this.fntLlShowProduceLed = fntLlShowProduceLed;
    this.fntLlUpdatePlatformPass = fntLlUpdatePlatformPass;
    this.fntLlWeatherWarningConfig = fntLlWeatherWarningConfig;
    this.fntSrl = fntSrl;
    this.fntTvCompanyName = fntTvCompanyName;
    this.fntTvMemberEnd = fntTvMemberEnd;
    this.fntTvOutfallCount = fntTvOutfallCount;
    this.fntTvVersionName = fntTvVersionName;
    this.fragmentNotificationTwo = fragmentNotificationTwo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no container layout params and stays detached.
   */
  @NonNull
  public static FragmentNotificationsTwoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is passed to the inflater only so it can build layout params, with attaching turned
   * off, and the view is attached by hand afterwards. When attachToParent is true the parent must
   * be non-null, because addView is called on it. In both cases the result goes through bind, so a
   * layout missing any required view fails here.
   */
  @NonNull
  public static FragmentNotificationsTwoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_notifications_two, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup assigns id first, so that after any break out of the labelled block, id still
   * holds the view that was not found. For example, if fnt_ll_logout is absent, the config, alarm
   * cycle, learn, LED debug and login info rows have already been found, and the exception names
   * fnt_ll_logout.
   */
  @NonNull
  public static FragmentNotificationsTwoBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets any failed lookup jump straight to the shared error path below,
    // skipping construction.
    missingId: {
      id = R.id.fnt_ll_config;
      LinearLayout fntLlConfig = ViewBindings.findChildViewById(rootView, id);
      if (fntLlConfig == null) {
        break missingId;
      }

      // ViewBindings.findChildViewById searches beneath the root, not the root itself, so the
      // returned view is a descendant.
      id = R.id.fnt_ll_faultDataAlarmCycleConfig;
      LinearLayout fntLlFaultDataAlarmCycleConfig = ViewBindings.findChildViewById(rootView, id);
      if (fntLlFaultDataAlarmCycleConfig == null) {
        break missingId;
      }

      id = R.id.fnt_ll_learn;
      LinearLayout fntLlLearn = ViewBindings.findChildViewById(rootView, id);
      if (fntLlLearn == null) {
        break missingId;
      }

      id = R.id.fnt_ll_ledDebug;
      LinearLayout fntLlLedDebug = ViewBindings.findChildViewById(rootView, id);
      if (fntLlLedDebug == null) {
        break missingId;
      }

      id = R.id.fnt_ll_loginInfoConfig;
      LinearLayout fntLlLoginInfoConfig = ViewBindings.findChildViewById(rootView, id);
      if (fntLlLoginInfoConfig == null) {
        break missingId;
      }

      id = R.id.fnt_ll_logout;
      LinearLayout fntLlLogout = ViewBindings.findChildViewById(rootView, id);
      if (fntLlLogout == null) {
        break missingId;
      }

      id = R.id.fnt_ll_niumowang;
      LinearLayout fntLlNiumowang = ViewBindings.findChildViewById(rootView, id);
      if (fntLlNiumowang == null) {
        break missingId;
      }

      id = R.id.fnt_ll_persist;
      LinearLayout fntLlPersist = ViewBindings.findChildViewById(rootView, id);
      if (fntLlPersist == null) {
        break missingId;
      }

      id = R.id.fnt_ll_privacy;
      LinearLayout fntLlPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (fntLlPrivacy == null) {
        break missingId;
      }

      id = R.id.fnt_ll_produceLedConfig;
      LinearLayout fntLlProduceLedConfig = ViewBindings.findChildViewById(rootView, id);
      if (fntLlProduceLedConfig == null) {
        break missingId;
      }

      id = R.id.fnt_ll_shareUser;
      LinearLayout fntLlShareUser = ViewBindings.findChildViewById(rootView, id);
      if (fntLlShareUser == null) {
        break missingId;
      }

      id = R.id.fnt_ll_showProduceLed;
      LinearLayout fntLlShowProduceLed = ViewBindings.findChildViewById(rootView, id);
      if (fntLlShowProduceLed == null) {
        break missingId;
      }

      id = R.id.fnt_ll_updatePlatformPass;
      LinearLayout fntLlUpdatePlatformPass = ViewBindings.findChildViewById(rootView, id);
      if (fntLlUpdatePlatformPass == null) {
        break missingId;
      }

      id = R.id.fnt_ll_weatherWarningConfig;
      LinearLayout fntLlWeatherWarningConfig = ViewBindings.findChildViewById(rootView, id);
      if (fntLlWeatherWarningConfig == null) {
        break missingId;
      }

      // The swipe-refresh container is required like the rows; a layout variant without it fails
      // at this step.
      id = R.id.fnt_srl;
      SwipeRefreshLayout fntSrl = ViewBindings.findChildViewById(rootView, id);
      if (fntSrl == null) {
        break missingId;
      }

      id = R.id.fnt_tv_companyName;
      TextView fntTvCompanyName = ViewBindings.findChildViewById(rootView, id);
      if (fntTvCompanyName == null) {
        break missingId;
      }

      id = R.id.fnt_tv_memberEnd;
      TextView fntTvMemberEnd = ViewBindings.findChildViewById(rootView, id);
      if (fntTvMemberEnd == null) {
        break missingId;
      }

      id = R.id.fnt_tv_outfallCount;
      TextView fntTvOutfallCount = ViewBindings.findChildViewById(rootView, id);
      if (fntTvOutfallCount == null) {
        break missingId;
      }

      id = R.id.fnt_tv_versionName;
      TextView fntTvVersionName = ViewBindings.findChildViewById(rootView, id);
      if (fntTvVersionName == null) {
        break missingId;
      }

      // The root carries this binding's own view, but findChildViewById only searches below the
      // root, so the root is cast instead. The cast throws ClassCastException if the root is not a
      // LinearLayout.
      LinearLayout fragmentNotificationTwo = (LinearLayout) rootView;

      // The argument order must match the constructor's parameter order, because several
      // parameters share the LinearLayout type and a swap would still compile.
      return new FragmentNotificationsTwoBinding((LinearLayout) rootView, fntLlConfig,
          fntLlFaultDataAlarmCycleConfig, fntLlLearn, fntLlLedDebug, fntLlLoginInfoConfig,
          fntLlLogout, fntLlNiumowang, fntLlPersist, fntLlPrivacy, fntLlProduceLedConfig,
          fntLlShareUser, fntLlShowProduceLed, fntLlUpdatePlatformPass, fntLlWeatherWarningConfig,
          fntSrl, fntTvCompanyName, fntTvMemberEnd, fntTvOutfallCount, fntTvVersionName,
          fragmentNotificationTwo);
    }
    // This point is reached only through a break, so id is the first view found missing, and
    // getResourceName turns it into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
