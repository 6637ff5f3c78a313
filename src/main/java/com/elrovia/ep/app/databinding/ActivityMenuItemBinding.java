/*
 * Wraps the activity_menu_item layout so callers reach its title TextView and twenty-one
 * LinearLayout views through typed, non-null fields. Either inflate overload builds the view tree
 * and hands it to bind. bind resolves every required ID in a fixed order, then either returns a
 * complete binding or throws naming the first ID it could not find. An instance holds only
 * references into that tree, and getRoot returns the same root view that bind received.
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

/**
 * Implements ViewBinding so generic code can reach the root through getRoot without knowing this
 * concrete type.
 */
public final class ActivityMenuItemBinding implements ViewBinding {
  /**
   * bind casts the view it receives to LinearLayout, so the layout's top-level element must be a
   * LinearLayout or bind throws ClassCastException after all lookups succeed.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public view field is assigned once in the constructor. Only bind calls that constructor,
   * and only after its null checks pass, so none of these fields is ever null on a built instance.
   */
  @NonNull
  public final LinearLayout llAmiAnalogCalculate;

  @NonNull
  public final LinearLayout llAmiCommonToolsMenu;

  @NonNull
  public final LinearLayout llAmiConfig;

  @NonNull
  public final LinearLayout llAmiFaultDataAlarmCycleConfig;

  @NonNull
  public final LinearLayout llAmiLEDDataAlarmCycleConfig;

  @NonNull
  public final LinearLayout llAmiLearn;

  @NonNull
  public final LinearLayout llAmiLedDebug;

  @NonNull
  public final LinearLayout llAmiLedFixedInfoConfig;

  @NonNull
  public final LinearLayout llAmiLoginInfoConfig;

  @NonNull
  public final LinearLayout llAmiNiumowang;

  @NonNull
  public final LinearLayout llAmiOutfallAlarmCycleConfig;

  @NonNull
  public final LinearLayout llAmiPersist;

  @NonNull
  public final LinearLayout llAmiPrivacy;

  @NonNull
  public final LinearLayout llAmiProduceLedConfig;

  @NonNull
  public final LinearLayout llAmiShareUser;

  @NonNull
  public final LinearLayout llAmiShowProduceLed;

  @NonNull
  public final LinearLayout llAmiSysConfigMenu;

  @NonNull
  public final LinearLayout llAmiUpdatePlatformPass;

  @NonNull
  public final LinearLayout llAmiUseCourseMenu;

  @NonNull
  public final LinearLayout llAmiUserConfigMenu;

  @NonNull
  public final LinearLayout llAmiWeatherWarningConfig;

  /**
   * Looked up by R.id.tv_ami_title, the same ID constant that ActivityPhoneBinding resolves; each
   * lookup runs only below its own root view, so the two layouts can share the ID.
   */
  @NonNull
  public final TextView tvAmiTitle;

  /**
   * Arguments must arrive in the same order as the lookups in bind; swapping two of the many
   * LinearLayout arguments would still compile but would point fields at the wrong views.
   */
  private ActivityMenuItemBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llAmiAnalogCalculate, @NonNull LinearLayout llAmiCommonToolsMenu,
      @NonNull LinearLayout llAmiConfig, @NonNull LinearLayout llAmiFaultDataAlarmCycleConfig,
      @NonNull LinearLayout llAmiLEDDataAlarmCycleConfig, @NonNull LinearLayout llAmiLearn,
      @NonNull LinearLayout llAmiLedDebug, @NonNull LinearLayout llAmiLedFixedInfoConfig,
      @NonNull LinearLayout llAmiLoginInfoConfig, @NonNull LinearLayout llAmiNiumowang,
      @NonNull LinearLayout llAmiOutfallAlarmCycleConfig, @NonNull LinearLayout llAmiPersist,
      @NonNull LinearLayout llAmiPrivacy, @NonNull LinearLayout llAmiProduceLedConfig,
      @NonNull LinearLayout llAmiShareUser, @NonNull LinearLayout llAmiShowProduceLed,
      @NonNull LinearLayout llAmiSysConfigMenu, @NonNull LinearLayout llAmiUpdatePlatformPass,
      @NonNull LinearLayout llAmiUseCourseMenu, @NonNull LinearLayout llAmiUserConfigMenu,
      @NonNull LinearLayout llAmiWeatherWarningConfig, @NonNull TextView tvAmiTitle) {
    this.rootView = rootView;
    this.llAmiAnalogCalculate = llAmiAnalogCalculate;
    this.llAmiCommonToolsMenu = llAmiCommonToolsMenu;
    this.llAmiConfig = llAmiConfig;
    this.llAmiFaultDataAlarmCycleConfig = llAmiFaultDataAlarmCycleConfig;
    this.llAmiLEDDataAlarmCycleConfig = llAmiLEDDataAlarmCycleConfig;
    this.llAmiLearn = llAmiLearn;
    this.llAmiLedDebug = llAmiLedDebug;
    this.llAmiLedFixedInfoConfig = llAmiLedFixedInfoConfig;
    this.llAmiLoginInfoConfig = llAmiLoginInfoConfig;
    this.llAmiNiumowang = llAmiNiumowang;
    this.llAmiOutfallAlarmCycleConfig = llAmiOutfallAlarmCycleConfig;
    this.llAmiPersist = llAmiPersist;
    this.llAmiPrivacy = llAmiPrivacy;
    this.llAmiProduceLedConfig = llAmiProduceLedConfig;
    this.llAmiShareUser = llAmiShareUser;
    this.llAmiShowProduceLed = llAmiShowProduceLed;
    this.llAmiSysConfigMenu = llAmiSysConfigMenu;
    this.llAmiUpdatePlatformPass = llAmiUpdatePlatformPass;
    this.llAmiUseCourseMenu = llAmiUseCourseMenu;
    this.llAmiUserConfigMenu = llAmiUserConfigMenu;
    this.llAmiWeatherWarningConfig = llAmiWeatherWarningConfig;
    this.tvAmiTitle = tvAmiTitle;
  }

  /**
   * Returns the exact view handed to bind, not a copy, so changes made through it show up in the
   * displayed layout.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut for inflate(inflater, null, false): with no parent, the root gets no layout
   * parameters from a container and is left detached.
   */
  @NonNull
  public static ActivityMenuItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMenuItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout's own root rather than parent, which bind
    // needs because it casts that view to LinearLayout; parent, if given, still supplies the
    // root's layout parameters.
    View root = inflater.inflate(R.layout.activity_menu_item, parent, false);
    if (attachToParent) {
      // Attaching happens before bind runs; with attachToParent true and a null parent, this call
      // throws NullPointerException before any binding is made.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resolves each view ID below rootView in the order the fields are declared, and returns a
   * binding only when all twenty-two are found. The root itself is cast, not looked up.
   */
  @NonNull
  public static ActivityMenuItemBinding bind(@NonNull View rootView) {
    // Each lookup breaks out to the error below as soon as a required view is missing.
    int id;
    // id is declared outside the labeled block and updated before each lookup, so after a break it
    // still holds the ID that failed. For example, if both ll_ami_learn and tv_ami_title are
    // absent, the checks stop at ll_ami_learn, the sixth lookup, and tv_ami_title is never tried.
    missingId: {
      id = R.id.ll_ami_analog_calculate;
      LinearLayout llAmiAnalogCalculate = ViewBindings.findChildViewById(rootView, id);
      if (llAmiAnalogCalculate == null) {
        break missingId;
      }

      id = R.id.ll_ami_common_tools_menu;
      LinearLayout llAmiCommonToolsMenu = ViewBindings.findChildViewById(rootView, id);
      if (llAmiCommonToolsMenu == null) {
        break missingId;
      }

      id = R.id.ll_ami_config;
      LinearLayout llAmiConfig = ViewBindings.findChildViewById(rootView, id);
      if (llAmiConfig == null) {
        break missingId;
      }

      id = R.id.ll_ami_fault_data_alarm_cycle_config;
      LinearLayout llAmiFaultDataAlarmCycleConfig = ViewBindings.findChildViewById(rootView, id);
      if (llAmiFaultDataAlarmCycleConfig == null) {
        break missingId;
      }

      // This ID mixes upper and lower case, and resource IDs are case sensitive, so the layout
      // must spell it exactly this way.
      id = R.id.ll_ami_LED_data_alarm_cycle_config;
      LinearLayout llAmiLEDDataAlarmCycleConfig = ViewBindings.findChildViewById(rootView, id);
      if (llAmiLEDDataAlarmCycleConfig == null) {
        break missingId;
      }

      id = R.id.ll_ami_learn;
      LinearLayout llAmiLearn = ViewBindings.findChildViewById(rootView, id);
      if (llAmiLearn == null) {
        break missingId;
      }

      id = R.id.ll_ami_led_debug;
      LinearLayout llAmiLedDebug = ViewBindings.findChildViewById(rootView, id);
      if (llAmiLedDebug == null) {
        break missingId;
      }

      id = R.id.ll_ami_led_fixed_info_config;
      LinearLayout llAmiLedFixedInfoConfig = ViewBindings.findChildViewById(rootView, id);
      if (llAmiLedFixedInfoConfig == null) {
        break missingId;
      }

      id = R.id.ll_ami_login_info_config;
      LinearLayout llAmiLoginInfoConfig = ViewBindings.findChildViewById(rootView, id);
      if (llAmiLoginInfoConfig == null) {
        break missingId;
      }

      id = R.id.ll_ami_niumowang;
      LinearLayout llAmiNiumowang = ViewBindings.findChildViewById(rootView, id);
      if (llAmiNiumowang == null) {
        break missingId;
      }

      id = R.id.ll_ami_outfall_alarm_cycle_config;
      LinearLayout llAmiOutfallAlarmCycleConfig = ViewBindings.findChildViewById(rootView, id);
      if (llAmiOutfallAlarmCycleConfig == null) {
        break missingId;
      }

      id = R.id.ll_ami_persist;
      LinearLayout llAmiPersist = ViewBindings.findChildViewById(rootView, id);
      if (llAmiPersist == null) {
        break missingId;
      }

      id = R.id.ll_ami_privacy;
      LinearLayout llAmiPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (llAmiPrivacy == null) {
        break missingId;
      }

      id = R.id.ll_ami_produce_led_config;
      LinearLayout llAmiProduceLedConfig = ViewBindings.findChildViewById(rootView, id);
      if (llAmiProduceLedConfig == null) {
        break missingId;
      }

      id = R.id.ll_ami_share_user;
      LinearLayout llAmiShareUser = ViewBindings.findChildViewById(rootView, id);
      if (llAmiShareUser == null) {
        break missingId;
      }

      id = R.id.ll_ami_show_produce_led;
      LinearLayout llAmiShowProduceLed = ViewBindings.findChildViewById(rootView, id);
      if (llAmiShowProduceLed == null) {
        break missingId;
      }

      id = R.id.ll_ami_sys_config_menu;
      LinearLayout llAmiSysConfigMenu = ViewBindings.findChildViewById(rootView, id);
      if (llAmiSysConfigMenu == null) {
        break missingId;
      }

      id = R.id.ll_ami_update_platform_pass;
      LinearLayout llAmiUpdatePlatformPass = ViewBindings.findChildViewById(rootView, id);
      if (llAmiUpdatePlatformPass == null) {
        break missingId;
      }

      id = R.id.ll_ami_use_course_menu;
      LinearLayout llAmiUseCourseMenu = ViewBindings.findChildViewById(rootView, id);
      if (llAmiUseCourseMenu == null) {
        break missingId;
      }

      id = R.id.ll_ami_user_config_menu;
      LinearLayout llAmiUserConfigMenu = ViewBindings.findChildViewById(rootView, id);
      if (llAmiUserConfigMenu == null) {
        break missingId;
      }

      id = R.id.ll_ami_weather_warning_config;
      LinearLayout llAmiWeatherWarningConfig = ViewBindings.findChildViewById(rootView, id);
      if (llAmiWeatherWarningConfig == null) {
        break missingId;
      }

      id = R.id.tv_ami_title;
      TextView tvAmiTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAmiTitle == null) {
        break missingId;
      }

      // Reached only when all twenty-two lookups succeed; the cast to LinearLayout is the last
      // step that can fail, and it throws ClassCastException rather than the missing-view error.
      return new ActivityMenuItemBinding((LinearLayout) rootView, llAmiAnalogCalculate,
          llAmiCommonToolsMenu, llAmiConfig, llAmiFaultDataAlarmCycleConfig,
          llAmiLEDDataAlarmCycleConfig, llAmiLearn, llAmiLedDebug, llAmiLedFixedInfoConfig,
          llAmiLoginInfoConfig, llAmiNiumowang, llAmiOutfallAlarmCycleConfig, llAmiPersist,
          llAmiPrivacy, llAmiProduceLedConfig, llAmiShareUser, llAmiShowProduceLed,
          llAmiSysConfigMenu, llAmiUpdatePlatformPass, llAmiUseCourseMenu, llAmiUserConfigMenu,
          llAmiWeatherWarningConfig, tvAmiTitle);
    }
    // Turns the numeric ID into its full resource name in the form package:id/entry, e.g.
    // com.elrovia.ep.app:id/ll_ami_learn.
    String missingId = rootView.getResources().getResourceName(id);
    // A layout lacking a view fails here at bind time rather than at first use of a field. Example
    // message: "Missing required view with ID: com.elrovia.ep.app:id/ll_ami_learn".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
