/*
 * Binds the device_item card, which holds a signal image, an offline alarm switch, thirteen text
 * fields and three action cards. inflate creates the card and hands it to bind. bind looks up each
 * of the eighteen child ids under the card. It stops at the first absent one with a
 * NullPointerException that names it, and otherwise builds the instance from all of them. Every
 * view is resolved once here, so a caller that reuses the card can update the fields without
 * further lookups.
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
import com.kyleduo.switchbutton.SwitchButton;
import com.elrovia.ep.app.R;

public final class DeviceItemBinding implements ViewBinding {
  /**
   * The root card, returned by getRoot(). It is not one of the eighteen ids that bind checks.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageView diIvDeviceSignal;

  /**
   * The type comes from the com.kyleduo.switchbutton library. The field's declared type decides
   * the cast applied to the lookup result, so the view with this id must really be a SwitchButton.
   */
  @NonNull
  public final SwitchButton diSbOffLineAlarm;

  @NonNull
  public final TextView diTvDataType;

  @NonNull
  public final TextView diTvDeviceHeartTime;

  @NonNull
  public final TextView diTvDeviceState;

  @NonNull
  public final TextView diTvName;

  @NonNull
  public final TextView diTvOffLineAlarm;

  @NonNull
  public final TextView diTvRelayCode;

  @NonNull
  public final TextView diTvResponseResult;

  @NonNull
  public final TextView diTvResponseTime;

  @NonNull
  public final TextView diTvVersionResponseResult;

  @NonNull
  public final TextView diTvVersionResponseTime;

  @NonNull
  public final TextView diTvVolume;

  /**
   * Bound from R.id.feed_time. Together with filling, it is among the last text views checked,
   * just before the three cards.
   */
  @NonNull
  public final TextView feedTime;

  @NonNull
  public final TextView filling;

  /**
   * The three cards at the end of the field list are the last three ids that bind checks.
   */
  @NonNull
  public final MaterialCardView mcvDiSendUpdateTime;

  @NonNull
  public final MaterialCardView mcvDiSendVersion;

  @NonNull
  public final MaterialCardView mcvUpdateRelayConfig;

  /**
   * Thirteen parameters share the TextView type, so the argument order must match the call at the
   * end of bind. A swap would compile but would show data in the wrong text field.
   */
  private DeviceItemBinding(@NonNull MaterialCardView rootView,
      @NonNull ImageView diIvDeviceSignal, @NonNull SwitchButton diSbOffLineAlarm,
      @NonNull TextView diTvDataType, @NonNull TextView diTvDeviceHeartTime,
      @NonNull TextView diTvDeviceState, @NonNull TextView diTvName,
      @NonNull TextView diTvOffLineAlarm, @NonNull TextView diTvRelayCode,
      @NonNull TextView diTvResponseResult, @NonNull TextView diTvResponseTime,
      @NonNull TextView diTvVersionResponseResult, @NonNull TextView diTvVersionResponseTime,
      @NonNull TextView diTvVolume, @NonNull TextView feedTime, @NonNull TextView filling,
      @NonNull MaterialCardView mcvDiSendUpdateTime, @NonNull MaterialCardView mcvDiSendVersion,
      @NonNull MaterialCardView mcvUpdateRelayConfig) {
    this.rootView = rootView;
    this.diIvDeviceSignal = diIvDeviceSignal;
    this.diSbOffLineAlarm = diSbOffLineAlarm;
    this.diTvDataType = diTvDataType;
    this.diTvDeviceHeartTime = diTvDeviceHeartTime;
    this.diTvDeviceState = diTvDeviceState;
    this.diTvName = diTvName;
    this.diTvOffLineAlarm = diTvOffLineAlarm;
    this.diTvRelayCode = diTvRelayCode;
    this.diTvResponseResult = diTvResponseResult;
    this.diTvResponseTime = diTvResponseTime;
    this.diTvVersionResponseResult = diTvVersionResponseResult;
    this.diTvVersionResponseTime = diTvVersionResponseTime;
    this.diTvVolume = diTvVolume;
    this.feedTime = feedTime;
    this.filling = filling;
    this.mcvDiSendUpdateTime = mcvDiSendUpdateTime;
    this.mcvDiSendVersion = mcvDiSendVersion;
    this.mcvUpdateRelayConfig = mcvUpdateRelayConfig;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DeviceItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attach, so the returned card is not attached to anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DeviceItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false and attaches only by addView below. attachToParent set to
    // true with a null parent therefore throws a NullPointerException, and a later missing id
    // throws after the card is already attached.
    View root = inflater.inflate(R.layout.device_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DeviceItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // With eighteen sequential lookups, a layout missing only mcv_update_relay_config runs all
    // seventeen earlier lookups before failing. id is then left on that last id, and the message
    // names it.
    missingId: {
      id = R.id.di_iv_deviceSignal;
      ImageView diIvDeviceSignal = ViewBindings.findChildViewById(rootView, id);
      if (diIvDeviceSignal == null) {
        break missingId;
      }

      id = R.id.di_sb_offLineAlarm;
      // The result is cast to SwitchButton on assignment. If the view with this id is some other
      // type, a ClassCastException is thrown rather than the missing-view exception.
      SwitchButton diSbOffLineAlarm = ViewBindings.findChildViewById(rootView, id);
      if (diSbOffLineAlarm == null) {
        break missingId;
      }

      id = R.id.di_tv_data_type;
      TextView diTvDataType = ViewBindings.findChildViewById(rootView, id);
      if (diTvDataType == null) {
        break missingId;
      }

      id = R.id.di_tv_deviceHeartTime;
      TextView diTvDeviceHeartTime = ViewBindings.findChildViewById(rootView, id);
      if (diTvDeviceHeartTime == null) {
        break missingId;
      }

      id = R.id.di_tv_deviceState;
      TextView diTvDeviceState = ViewBindings.findChildViewById(rootView, id);
      if (diTvDeviceState == null) {
        break missingId;
      }

      id = R.id.di_tv_name;
      TextView diTvName = ViewBindings.findChildViewById(rootView, id);
      if (diTvName == null) {
        break missingId;
      }

      id = R.id.di_tv_offLineAlarm;
      TextView diTvOffLineAlarm = ViewBindings.findChildViewById(rootView, id);
      if (diTvOffLineAlarm == null) {
        break missingId;
      }

      id = R.id.di_tv_relay_code;
      TextView diTvRelayCode = ViewBindings.findChildViewById(rootView, id);
      if (diTvRelayCode == null) {
        break missingId;
      }

      id = R.id.di_tv_response_result;
      TextView diTvResponseResult = ViewBindings.findChildViewById(rootView, id);
      if (diTvResponseResult == null) {
        break missingId;
      }

      id = R.id.di_tv_response_time;
      TextView diTvResponseTime = ViewBindings.findChildViewById(rootView, id);
      if (diTvResponseTime == null) {
        break missingId;
      }

      id = R.id.di_tv_version_response_result;
      TextView diTvVersionResponseResult = ViewBindings.findChildViewById(rootView, id);
      if (diTvVersionResponseResult == null) {
        break missingId;
      }

      id = R.id.di_tv_version_response_time;
      TextView diTvVersionResponseTime = ViewBindings.findChildViewById(rootView, id);
      if (diTvVersionResponseTime == null) {
        break missingId;
      }

      id = R.id.di_tv_volume;
      TextView diTvVolume = ViewBindings.findChildViewById(rootView, id);
      if (diTvVolume == null) {
        break missingId;
      }

      id = R.id.feed_time;
      TextView feedTime = ViewBindings.findChildViewById(rootView, id);
      if (feedTime == null) {
        break missingId;
      }

      id = R.id.filling;
      TextView filling = ViewBindings.findChildViewById(rootView, id);
      if (filling == null) {
        break missingId;
      }

      id = R.id.mcv_di_send_update_time;
      MaterialCardView mcvDiSendUpdateTime = ViewBindings.findChildViewById(rootView, id);
      if (mcvDiSendUpdateTime == null) {
        break missingId;
      }

      id = R.id.mcv_di_send_version;
      MaterialCardView mcvDiSendVersion = ViewBindings.findChildViewById(rootView, id);
      if (mcvDiSendVersion == null) {
        break missingId;
      }

      id = R.id.mcv_update_relay_config;
      MaterialCardView mcvUpdateRelayConfig = ViewBindings.findChildViewById(rootView, id);
      if (mcvUpdateRelayConfig == null) {
        break missingId;
      }

      // Reached only after all eighteen lookups succeed. The root cast throws ClassCastException
      // if the inflated root is not a MaterialCardView.
      return new DeviceItemBinding((MaterialCardView) rootView, diIvDeviceSignal, diSbOffLineAlarm,
          diTvDataType, diTvDeviceHeartTime, diTvDeviceState, diTvName, diTvOffLineAlarm,
          diTvRelayCode, diTvResponseResult, diTvResponseTime, diTvVersionResponseResult,
          diTvVersionResponseTime, diTvVolume, feedTime, filling, mcvDiSendUpdateTime,
          mcvDiSendVersion, mcvUpdateRelayConfig);
    }
    // Resolves the id left by the failed lookup into its resource name, so the exception points at
    // the exact view that is absent from the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
