/*
 * Binds the fragment_device layout, whose ConstraintLayout root must contain thirty-two required
 * child views: five TextViews, an EditText, two ImageViews, four LinearLayouts, three
 * RelativeLayouts, a RecyclerView, nine MaterialSpinners, a platform Spinner, a SwitchButton, a
 * SwipeRefreshLayout, a Button and three MaterialCardViews. Callers obtain an instance through
 * inflate or bind. Both inflate overloads inflate the layout and delegate to bind, which resolves
 * every id in a fixed order and constructs the object only after all of them resolve. The fields
 * are final, so an instance keeps pointing at the same views for as long as it is held. A single
 * missing id makes bind throw, naming that id.
 */
package com.elrovia.ep.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.kyleduo.switchbutton.SwitchButton;
import com.elrovia.ep.app.R;

public final class FragmentDeviceBinding implements ViewBinding {
  /**
   * Private and exposed only through getRoot; bind fills it by casting the view it was given, so
   * it is the same object the caller passed to bind or that inflate created.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Declared as TextView; whatever view carries fd_b_hint must be a TextView or a subclass, or the
   * typed lookup in bind fails with ClassCastException.
   */
  @NonNull
  public final TextView fdBHint;

  @NonNull
  public final EditText fdEtContent;

  @NonNull
  public final RelativeLayout fdFdTextToAudio;

  @NonNull
  public final ImageView fdIvVolumeDevice;

  @NonNull
  public final ImageView fdIvVolumeNum;

  @NonNull
  public final LinearLayout fdLlNoData;

  @NonNull
  public final LinearLayout fdLlVolumeDevice;

  @NonNull
  public final LinearLayout fdLlVolumeNum;

  @NonNull
  public final RelativeLayout fdRlOperate;

  @NonNull
  public final RelativeLayout fdRlUpdateVolume;

  @NonNull
  public final RecyclerView fdRvDevices;

  /**
   * First of the eight fd_s_ fields typed as the imported MaterialSpinner, a different class from
   * the platform Spinner held in spinner; the two types are not interchangeable in the layout.
   */
  @NonNull
  public final MaterialSpinner fdSColor;

  @NonNull
  public final MaterialSpinner fdSDeviceScreen;

  /**
   * A separate view from fdSDeviceScreen, bound to its own id fd_s_device_screen1. The two are
   * looked up independently and both must exist.
   */
  @NonNull
  public final MaterialSpinner fdSDeviceScreen1;

  @NonNull
  public final MaterialSpinner fdSEffect;

  @NonNull
  public final MaterialSpinner fdSMusic;

  @NonNull
  public final MaterialSpinner fdSScreenIndex;

  @NonNull
  public final MaterialSpinner fdSSpeed;

  @NonNull
  public final MaterialSpinner fdSStopTime;

  /**
   * Typed as the imported SwitchButton rather than a platform switch, so the element under
   * fd_sb_audio must be of that class.
   */
  @NonNull
  public final SwitchButton fdSbAudio;

  @NonNull
  public final SwipeRefreshLayout fdSrl;

  @NonNull
  public final TextView fdTLink;

  @NonNull
  public final TextView fdTvLedNoUser;

  @NonNull
  public final TextView fdTvVolumeDevice;

  @NonNull
  public final TextView fdTvVolumeNum;

  /**
   * Also a MaterialSpinner, bound from ledtype_leixing. It lacks the fd_ prefix but is just as
   * required as the others.
   */
  @NonNull
  public final MaterialSpinner ledtypeLeixing;

  @NonNull
  public final Button ledtypeXiugai;

  @NonNull
  public final LinearLayout llFdLedShow;

  @NonNull
  public final MaterialCardView mcvFdPlay;

  @NonNull
  public final MaterialCardView mcvFdSend;

  @NonNull
  public final MaterialCardView mcvFdUpdateVolume;

  /**
   * The only platform android.widget.Spinner in this binding, bound to the id spinner. It is
   * looked up last, so it appears in an error only when every other view was found.
   */
  @NonNull
  public final Spinner spinner;

  /**
   * Takes the root and the thirty-two children in the same order that bind resolves them. Adding a
   * view means updating the field list, this parameter list, the lookup sequence and the
   * constructor call together. Because nine parameters share the MaterialSpinner type, swapping
   * two of them in the call still compiles but binds the wrong views.
   */
  private FragmentDeviceBinding(@NonNull ConstraintLayout rootView, @NonNull TextView fdBHint,
      @NonNull EditText fdEtContent, @NonNull RelativeLayout fdFdTextToAudio,
      @NonNull ImageView fdIvVolumeDevice, @NonNull ImageView fdIvVolumeNum,
      @NonNull LinearLayout fdLlNoData, @NonNull LinearLayout fdLlVolumeDevice,
      @NonNull LinearLayout fdLlVolumeNum, @NonNull RelativeLayout fdRlOperate,
      @NonNull RelativeLayout fdRlUpdateVolume, @NonNull RecyclerView fdRvDevices,
      @NonNull MaterialSpinner fdSColor, @NonNull MaterialSpinner fdSDeviceScreen,
      @NonNull MaterialSpinner fdSDeviceScreen1, @NonNull MaterialSpinner fdSEffect,
      @NonNull MaterialSpinner fdSMusic, @NonNull MaterialSpinner fdSScreenIndex,
      @NonNull MaterialSpinner fdSSpeed, @NonNull MaterialSpinner fdSStopTime,
      @NonNull SwitchButton fdSbAudio, @NonNull SwipeRefreshLayout fdSrl, @NonNull TextView fdTLink,
      @NonNull TextView fdTvLedNoUser, @NonNull TextView fdTvVolumeDevice,
      @NonNull TextView fdTvVolumeNum, @NonNull MaterialSpinner ledtypeLeixing,
      @NonNull Button ledtypeXiugai, @NonNull LinearLayout llFdLedShow,
      @NonNull MaterialCardView mcvFdPlay, @NonNull MaterialCardView mcvFdSend,
      @NonNull MaterialCardView mcvFdUpdateVolume, @NonNull Spinner spinner) {
    this.rootView = rootView;
    this.fdBHint = fdBHint;
    this.fdEtContent = fdEtContent;
    this.fdFdTextToAudio = fdFdTextToAudio;
    this.fdIvVolumeDevice = fdIvVolumeDevice;
    this.fdIvVolumeNum = fdIvVolumeNum;
    this.fdLlNoData = fdLlNoData;
    this.fdLlVolumeDevice = fdLlVolumeDevice;
    this.fdLlVolumeNum = fdLlVolumeNum;
    this.fdRlOperate = fdRlOperate;
    this.fdRlUpdateVolume = fdRlUpdateVolume;
    this.fdRvDevices = fdRvDevices;
    this.fdSColor = fdSColor;
    this.fdSDeviceScreen = fdSDeviceScreen;
    this.fdSDeviceScreen1 = fdSDeviceScreen1;
    this.fdSEffect = fdSEffect;
    this.fdSMusic = fdSMusic;
    this.fdSScreenIndex = fdSScreenIndex;
    this.fdSSpeed = fdSSpeed;
    this.fdSStopTime = fdSStopTime;
    this.fdSbAudio = fdSbAudio;
    this.fdSrl = fdSrl;
    this.fdTLink = fdTLink;
    this.fdTvLedNoUser = fdTvLedNoUser;
    this.fdTvVolumeDevice = fdTvVolumeDevice;
    this.fdTvVolumeNum = fdTvVolumeNum;
    this.ledtypeLeixing = ledtypeLeixing;
    this.ledtypeXiugai = ledtypeXiugai;
    this.llFdLedShow = llFdLedShow;
    this.mcvFdPlay = mcvFdPlay;
    this.mcvFdSend = mcvFdSend;
    this.mcvFdUpdateVolume = mcvFdUpdateVolume;
    this.spinner = spinner;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false): the root is created without parent LayoutParams and
   * left detached.
   */
  @NonNull
  public static FragmentDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach even when parent is given; parent only supplies
    // LayoutParams, and attaching happens below through addView, so parent must be non-null
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so a missing child throws only after the root has already been
    // added to parent.
    return bind(root);
  }

  @NonNull
  public static FragmentDeviceBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out with its id for the error message.
    int id;
    missingId: {
      // findChildViewById searches beneath rootView and returns null when the id is not found
      // there; that null is what triggers the break.
      id = R.id.fd_b_hint;
      TextView fdBHint = ViewBindings.findChildViewById(rootView, id);
      if (fdBHint == null) {
        break missingId;
      }

      id = R.id.fd_et_content;
      EditText fdEtContent = ViewBindings.findChildViewById(rootView, id);
      if (fdEtContent == null) {
        break missingId;
      }

      id = R.id.fd_fd_text_to_audio;
      RelativeLayout fdFdTextToAudio = ViewBindings.findChildViewById(rootView, id);
      if (fdFdTextToAudio == null) {
        break missingId;
      }

      id = R.id.fd_iv_volume_device;
      ImageView fdIvVolumeDevice = ViewBindings.findChildViewById(rootView, id);
      if (fdIvVolumeDevice == null) {
        break missingId;
      }

      id = R.id.fd_iv_volume_num;
      ImageView fdIvVolumeNum = ViewBindings.findChildViewById(rootView, id);
      if (fdIvVolumeNum == null) {
        break missingId;
      }

      id = R.id.fd_ll_no_data;
      LinearLayout fdLlNoData = ViewBindings.findChildViewById(rootView, id);
      if (fdLlNoData == null) {
        break missingId;
      }

      id = R.id.fd_ll_volume_device;
      LinearLayout fdLlVolumeDevice = ViewBindings.findChildViewById(rootView, id);
      if (fdLlVolumeDevice == null) {
        break missingId;
      }

      id = R.id.fd_ll_volume_num;
      LinearLayout fdLlVolumeNum = ViewBindings.findChildViewById(rootView, id);
      if (fdLlVolumeNum == null) {
        break missingId;
      }

      id = R.id.fd_rl_operate;
      RelativeLayout fdRlOperate = ViewBindings.findChildViewById(rootView, id);
      if (fdRlOperate == null) {
        break missingId;
      }

      id = R.id.fd_rl_update_volume;
      RelativeLayout fdRlUpdateVolume = ViewBindings.findChildViewById(rootView, id);
      if (fdRlUpdateVolume == null) {
        break missingId;
      }

      id = R.id.fd_rv_devices;
      RecyclerView fdRvDevices = ViewBindings.findChildViewById(rootView, id);
      if (fdRvDevices == null) {
        break missingId;
      }

      // Nine lookups return MaterialSpinner, with the type inferred from the variable. An element
      // of another class under one of these ids fails here with ClassCastException instead of
      // reaching the null check.
      id = R.id.fd_s_color;
      MaterialSpinner fdSColor = ViewBindings.findChildViewById(rootView, id);
      if (fdSColor == null) {
        break missingId;
      }

      id = R.id.fd_s_device_screen;
      MaterialSpinner fdSDeviceScreen = ViewBindings.findChildViewById(rootView, id);
      if (fdSDeviceScreen == null) {
        break missingId;
      }

      id = R.id.fd_s_device_screen1;
      MaterialSpinner fdSDeviceScreen1 = ViewBindings.findChildViewById(rootView, id);
      if (fdSDeviceScreen1 == null) {
        break missingId;
      }

      id = R.id.fd_s_effect;
      MaterialSpinner fdSEffect = ViewBindings.findChildViewById(rootView, id);
      if (fdSEffect == null) {
        break missingId;
      }

      id = R.id.fd_s_music;
      MaterialSpinner fdSMusic = ViewBindings.findChildViewById(rootView, id);
      if (fdSMusic == null) {
        break missingId;
      }

      id = R.id.fd_s_screen_index;
      MaterialSpinner fdSScreenIndex = ViewBindings.findChildViewById(rootView, id);
      if (fdSScreenIndex == null) {
        break missingId;
      }

      id = R.id.fd_s_speed;
      MaterialSpinner fdSSpeed = ViewBindings.findChildViewById(rootView, id);
      if (fdSSpeed == null) {
        break missingId;
      }

      id = R.id.fd_s_stop_time;
      MaterialSpinner fdSStopTime = ViewBindings.findChildViewById(rootView, id);
      if (fdSStopTime == null) {
        break missingId;
      }

      id = R.id.fd_sb_audio;
      SwitchButton fdSbAudio = ViewBindings.findChildViewById(rootView, id);
      if (fdSbAudio == null) {
        break missingId;
      }

      id = R.id.fd_srl;
      SwipeRefreshLayout fdSrl = ViewBindings.findChildViewById(rootView, id);
      if (fdSrl == null) {
        break missingId;
      }

      id = R.id.fd_t_link;
      TextView fdTLink = ViewBindings.findChildViewById(rootView, id);
      if (fdTLink == null) {
        break missingId;
      }

      // The id keeps its mixed case, fd_tv_led_noUser, and the resource name must match it exactly
      // for the lookup to succeed.
      id = R.id.fd_tv_led_noUser;
      TextView fdTvLedNoUser = ViewBindings.findChildViewById(rootView, id);
      if (fdTvLedNoUser == null) {
        break missingId;
      }

      id = R.id.fd_tv_volume_device;
      TextView fdTvVolumeDevice = ViewBindings.findChildViewById(rootView, id);
      if (fdTvVolumeDevice == null) {
        break missingId;
      }

      id = R.id.fd_tv_volume_num;
      TextView fdTvVolumeNum = ViewBindings.findChildViewById(rootView, id);
      if (fdTvVolumeNum == null) {
        break missingId;
      }

      id = R.id.ledtype_leixing;
      MaterialSpinner ledtypeLeixing = ViewBindings.findChildViewById(rootView, id);
      if (ledtypeLeixing == null) {
        break missingId;
      }

      id = R.id.ledtype_xiugai;
      Button ledtypeXiugai = ViewBindings.findChildViewById(rootView, id);
      if (ledtypeXiugai == null) {
        break missingId;
      }

      id = R.id.ll_fd_led_show;
      LinearLayout llFdLedShow = ViewBindings.findChildViewById(rootView, id);
      if (llFdLedShow == null) {
        break missingId;
      }

      id = R.id.mcv_fd_play;
      MaterialCardView mcvFdPlay = ViewBindings.findChildViewById(rootView, id);
      if (mcvFdPlay == null) {
        break missingId;
      }

      id = R.id.mcv_fd_send;
      MaterialCardView mcvFdSend = ViewBindings.findChildViewById(rootView, id);
      if (mcvFdSend == null) {
        break missingId;
      }

      id = R.id.mcv_fd_update_volume;
      MaterialCardView mcvFdUpdateVolume = ViewBindings.findChildViewById(rootView, id);
      if (mcvFdUpdateVolume == null) {
        break missingId;
      }

      // Last lookup: reaching the constructor call below means all thirty-two ids resolved to
      // non-null views.
      id = R.id.spinner;
      Spinner spinner = ViewBindings.findChildViewById(rootView, id);
      if (spinner == null) {
        break missingId;
      }

      // The arguments follow the constructor's parameter order. The root cast runs only after all
      // children were found and throws ClassCastException if rootView is not a ConstraintLayout.
      return new FragmentDeviceBinding((ConstraintLayout) rootView, fdBHint, fdEtContent,
          fdFdTextToAudio, fdIvVolumeDevice, fdIvVolumeNum, fdLlNoData, fdLlVolumeDevice,
          fdLlVolumeNum, fdRlOperate, fdRlUpdateVolume, fdRvDevices, fdSColor, fdSDeviceScreen,
          fdSDeviceScreen1, fdSEffect, fdSMusic, fdSScreenIndex, fdSSpeed, fdSStopTime, fdSbAudio,
          fdSrl, fdTLink, fdTvLedNoUser, fdTvVolumeDevice, fdTvVolumeNum, ledtypeLeixing,
          ledtypeXiugai, llFdLedShow, mcvFdPlay, mcvFdSend, mcvFdUpdateVolume, spinner);
    }
    // The message names the first missing view in lookup order. For example, a layout lacking
    // fd_sb_audio and spinner reports "com.elrovia.ep.app:id/fd_sb_audio".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
