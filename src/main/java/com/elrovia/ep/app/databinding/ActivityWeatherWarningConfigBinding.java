/*
 * Gives an activity typed fields for the thirteen required views of the
 * activity_weather_warning_config layout, so it can use them without its own lookups. Callers
 * either call inflate, which builds the layout and passes the new root to bind, or call bind on a
 * root that is already inflated. bind looks up each child view in a fixed order and throws at the
 * first one it cannot find. The binding is built only when all thirteen are found, so an instance
 * never holds a null view field.
 */
package com.elrovia.ep.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaredrummler.materialspinner.MaterialSpinner;
import com.elrovia.ep.app.R;

public final class ActivityWeatherWarningConfigBinding implements ViewBinding {
  /**
   * Top element of the layout, reachable only through getRoot; bind casts it to LinearLayout, so
   * the layout must start with one.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout aplcLlOutfalls;

  @NonNull
  public final Button awwcBtSave;

  @NonNull
  public final CheckBox awwcCbPlatformSend;

  @NonNull
  public final CheckBox awwcCbTimeLeft;

  @NonNull
  public final CheckBox awwcCbTitle;

  @NonNull
  public final CheckBox awwcCberPlatformSend;

  @NonNull
  public final EditText awwcEtBeginRow;

  @NonNull
  public final EditText awwcEtMeasure;

  @NonNull
  public final EditText awwcEtTitleSpace;

  /**
   * bind assigns its lookup result straight to this type, so the element with this id must be a
   * MaterialSpinner, or the assignment fails with a ClassCastException.
   */
  @NonNull
  public final MaterialSpinner awwcSDeviceId;

  @NonNull
  public final MaterialSpinner awwcSRowsType;

  @NonNull
  public final SwipeRefreshLayout awwcSrl;

  @NonNull
  public final Button muttonWeizhi;

  /**
   * Private, so instances come only from bind, which has already null-checked every argument it
   * passes here.
   */
  private ActivityWeatherWarningConfigBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout aplcLlOutfalls, @NonNull Button awwcBtSave,
      @NonNull CheckBox awwcCbPlatformSend, @NonNull CheckBox awwcCbTimeLeft,
      @NonNull CheckBox awwcCbTitle, @NonNull CheckBox awwcCberPlatformSend,
      @NonNull EditText awwcEtBeginRow, @NonNull EditText awwcEtMeasure,
      @NonNull EditText awwcEtTitleSpace, @NonNull MaterialSpinner awwcSDeviceId,
      @NonNull MaterialSpinner awwcSRowsType, @NonNull SwipeRefreshLayout awwcSrl,
      @NonNull Button muttonWeizhi) {
    this.rootView = rootView;
    this.aplcLlOutfalls = aplcLlOutfalls;
    this.awwcBtSave = awwcBtSave;
    this.awwcCbPlatformSend = awwcCbPlatformSend;
    this.awwcCbTimeLeft = awwcCbTimeLeft;
    this.awwcCbTitle = awwcCbTitle;
    this.awwcCberPlatformSend = awwcCberPlatformSend;
    this.awwcEtBeginRow = awwcEtBeginRow;
    this.awwcEtMeasure = awwcEtMeasure;
    this.awwcEtTitleSpace = awwcEtTitleSpace;
    this.awwcSDeviceId = awwcSDeviceId;
    this.awwcSRowsType = awwcSRowsType;
    this.awwcSrl = awwcSrl;
    this.muttonWeizhi = muttonWeizhi;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWeatherWarningConfigBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root's own layout_ attributes have no parent to resolve against and
    // the root is not added anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWeatherWarningConfigBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToParent false, so a non-null parent is used only to build the
    // root's layout params, and the add below is done explicitly.
    View root = inflater.inflate(R.layout.activity_weather_warning_config, parent, false);
    // With attachToParent true, parent must be non-null, because addView is called on it with no
    // check.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attach, so the returned fields refer to views in the same tree the
    // caller now holds.
    return bind(root);
  }

  @NonNull
  public static ActivityWeatherWarningConfigBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each failed lookup stores its id and breaks out of this block, so the check order decides
    // which id is reported when several are missing; for example, if awwc_bt_save and awwc_srl are
    // both absent, the message names awwc_bt_save because it is checked first.
    missingId: {
      LinearLayout aplcLlOutfalls = ViewBindings.findChildViewById(rootView, R.id.aplc_ll_outfalls);
      if (aplcLlOutfalls == null) {
        id = R.id.aplc_ll_outfalls;
        break missingId;
      }

      Button awwcBtSave = ViewBindings.findChildViewById(rootView, R.id.awwc_bt_save);
      if (awwcBtSave == null) {
        id = R.id.awwc_bt_save;
        break missingId;
      }

      CheckBox awwcCbPlatformSend = ViewBindings.findChildViewById(rootView, R.id.awwc_cb_platform_send);
      if (awwcCbPlatformSend == null) {
        id = R.id.awwc_cb_platform_send;
        break missingId;
      }

      CheckBox awwcCbTimeLeft = ViewBindings.findChildViewById(rootView, R.id.awwc_cb_time_left);
      if (awwcCbTimeLeft == null) {
        id = R.id.awwc_cb_time_left;
        break missingId;
      }

      CheckBox awwcCbTitle = ViewBindings.findChildViewById(rootView, R.id.awwc_cb_title);
      if (awwcCbTitle == null) {
        id = R.id.awwc_cb_title;
        break missingId;
      }

      CheckBox awwcCberPlatformSend = ViewBindings.findChildViewById(rootView, R.id.awwc_cber_platform_send);
      if (awwcCberPlatformSend == null) {
        id = R.id.awwc_cber_platform_send;
        break missingId;
      }

      EditText awwcEtBeginRow = ViewBindings.findChildViewById(rootView, R.id.awwc_et_begin_row);
      if (awwcEtBeginRow == null) {
        id = R.id.awwc_et_begin_row;
        break missingId;
      }

      EditText awwcEtMeasure = ViewBindings.findChildViewById(rootView, R.id.awwc_et_measure);
      if (awwcEtMeasure == null) {
        id = R.id.awwc_et_measure;
        break missingId;
      }

      EditText awwcEtTitleSpace = ViewBindings.findChildViewById(rootView, R.id.awwc_et_title_space);
      if (awwcEtTitleSpace == null) {
        id = R.id.awwc_et_title_space;
        break missingId;
      }

      MaterialSpinner awwcSDeviceId = ViewBindings.findChildViewById(rootView, R.id.awwc_s_device_id);
      if (awwcSDeviceId == null) {
        id = R.id.awwc_s_device_id;
        break missingId;
      }

      MaterialSpinner awwcSRowsType = ViewBindings.findChildViewById(rootView, R.id.awwc_s_rows_type);
      if (awwcSRowsType == null) {
        id = R.id.awwc_s_rows_type;
        break missingId;
      }

      SwipeRefreshLayout awwcSrl = ViewBindings.findChildViewById(rootView, R.id.awwc_srl);
      if (awwcSrl == null) {
        id = R.id.awwc_srl;
        break missingId;
      }

      Button muttonWeizhi = ViewBindings.findChildViewById(rootView, R.id.mutton_weizhi);
      if (muttonWeizhi == null) {
        id = R.id.mutton_weizhi;
        break missingId;
      }

      // Reached only when all thirteen lookups succeeded; the cast is where a root that is not a
      // LinearLayout would fail.
      return new ActivityWeatherWarningConfigBinding((LinearLayout) rootView, aplcLlOutfalls,
          awwcBtSave, awwcCbPlatformSend, awwcCbTimeLeft, awwcCbTitle, awwcCberPlatformSend,
          awwcEtBeginRow, awwcEtMeasure, awwcEtTitleSpace, awwcSDeviceId, awwcSRowsType, awwcSrl,
          muttonWeizhi);
    }
    // Converts the numeric id into its resource name so the message names the missing view; this
    // String may share the label's name because Java keeps labels in a separate namespace.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
