/*
 * Binds the fragment_home_trans_rate layout to typed final fields: a LinearLayout root holding
 * containers, a RadioGroup, two RadioButtons, a MaterialCardView and several TextViews. inflate
 * builds the tree and always delegates to bind. bind casts the root first, resolves the remaining
 * fifteen views and constructs the binding only when all are present. The root is stored twice, as
 * rootView and as llFHTR, so both names refer to one LinearLayout, and getRoot returns it.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.elrovia.ep.app.R;

public final class FragmentHomeTransRateBinding implements ViewBinding {
  /**
   * Same object as llFHTR; kept private behind getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Filled from the root itself rather than by a lookup, since findChildViewById searches only
   * beneath the root.
   */
  @NonNull
  public final LinearLayout llFHTR;

  @NonNull
  public final LinearLayout llFHTRCompany;

  @NonNull
  public final LinearLayout llFHTRData;

  @NonNull
  public final LinearLayout llFHTRDate;

  @NonNull
  public final LinearLayout llFHTRIsHasGf;

  @NonNull
  public final LinearLayout llFHTROutfall;

  @NonNull
  public final LinearLayout llFHTRUploadGfUser;

  /**
   * Declared and looked up as a TextView; bind throws ClassCastException if the view found at
   * mcv_f_h_t_r_hint is not a TextView.
   */
  @NonNull
  public final TextView mcvFHTRHint;

  @NonNull
  public final MaterialCardView mcvFHTRUploadGfUser;

  @NonNull
  public final RadioButton rbFHTRDay;

  @NonNull
  public final RadioButton rbFHTRMonth;

  @NonNull
  public final RadioGroup rgFHTRAll;

  @NonNull
  public final TextView tvFHTRDate;

  @NonNull
  public final TextView tvFHTRHint;

  @NonNull
  public final TextView tvFHTRRefresh;

  @NonNull
  public final TextView tvFHTRRefresh2;

  /**
   * Stores the references as given without checks; bind is its only caller and has already ensured
   * that none is null.
   */
  private FragmentHomeTransRateBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llFHTR, @NonNull LinearLayout llFHTRCompany,
      @NonNull LinearLayout llFHTRData, @NonNull LinearLayout llFHTRDate,
      @NonNull LinearLayout llFHTRIsHasGf, @NonNull LinearLayout llFHTROutfall,
      @NonNull LinearLayout llFHTRUploadGfUser, @NonNull TextView mcvFHTRHint,
      @NonNull MaterialCardView mcvFHTRUploadGfUser, @NonNull RadioButton rbFHTRDay,
      @NonNull RadioButton rbFHTRMonth, @NonNull RadioGroup rgFHTRAll, @NonNull TextView tvFHTRDate,
      @NonNull TextView tvFHTRHint, @NonNull TextView tvFHTRRefresh,
      @NonNull TextView tvFHTRRefresh2) {
    this.rootView = rootView;
    this.llFHTR = llFHTR;
    this.llFHTRCompany = llFHTRCompany;
    this.llFHTRData = llFHTRData;
    this.llFHTRDate = llFHTRDate;
    this.llFHTRIsHasGf = llFHTRIsHasGf;
    this.llFHTROutfall = llFHTROutfall;
    this.llFHTRUploadGfUser = llFHTRUploadGfUser;
    this.mcvFHTRHint = mcvFHTRHint;
    this.mcvFHTRUploadGfUser = mcvFHTRUploadGfUser;
    this.rbFHTRDay = rbFHTRDay;
    this.rbFHTRMonth = rbFHTRMonth;
    this.rgFHTRAll = rgFHTRAll;
    this.tvFHTRDate = tvFHTRDate;
    this.tvFHTRHint = tvFHTRHint;
    this.tvFHTRRefresh = tvFHTRRefresh;
    this.tvFHTRRefresh2 = tvFHTRRefresh2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeTransRateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent, if any, supplies layout parameters during inflation, but the inflater never
   * attaches to it; attaching is done separately with addView, which requires a non-null parent.
   */
  @NonNull
  public static FragmentHomeTransRateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_home_trans_rate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeTransRateBinding bind(@NonNull View rootView) {
    // Looks up each required child view; a missing one ends in an exception naming its ID.
    // The root layout itself serves as llFHTR.
    int id;
    // A failed lookup leaves this block with id still naming the view just tried; a layout lacking
    // rb_f_h_t_r_month reaches the code after the block with id equal to R.id.rb_f_h_t_r_month,
    // after the nine lookups before it succeeded.
    missingId: {
      // This cast runs before any lookup, so a root that is not a LinearLayout throws
      // ClassCastException before any missing-ID check; no id is set for it because the root is
      // never searched.
      LinearLayout rootView_ = (LinearLayout) rootView;

      id = R.id.ll_f_h_t_r_company;
      LinearLayout llFHTRCompany = ViewBindings.findChildViewById(rootView, id);
      if (llFHTRCompany == null) {
        break missingId;
      }

      id = R.id.ll_f_h_t_r_data;
      LinearLayout llFHTRData = ViewBindings.findChildViewById(rootView, id);
      if (llFHTRData == null) {
        break missingId;
      }

      id = R.id.ll_f_h_t_r_date;
      LinearLayout llFHTRDate = ViewBindings.findChildViewById(rootView, id);
      if (llFHTRDate == null) {
        break missingId;
      }

      id = R.id.ll_f_h_t_r_is_has_gf;
      LinearLayout llFHTRIsHasGf = ViewBindings.findChildViewById(rootView, id);
      if (llFHTRIsHasGf == null) {
        break missingId;
      }

      id = R.id.ll_f_h_t_r_outfall;
      LinearLayout llFHTROutfall = ViewBindings.findChildViewById(rootView, id);
      if (llFHTROutfall == null) {
        break missingId;
      }

      id = R.id.ll_f_h_t_r_upload_gf_user;
      LinearLayout llFHTRUploadGfUser = ViewBindings.findChildViewById(rootView, id);
      if (llFHTRUploadGfUser == null) {
        break missingId;
      }

      id = R.id.mcv_f_h_t_r_hint;
      TextView mcvFHTRHint = ViewBindings.findChildViewById(rootView, id);
      if (mcvFHTRHint == null) {
        break missingId;
      }

      id = R.id.mcv_f_h_t_r_upload_gf_user;
      MaterialCardView mcvFHTRUploadGfUser = ViewBindings.findChildViewById(rootView, id);
      if (mcvFHTRUploadGfUser == null) {
        break missingId;
      }

      id = R.id.rb_f_h_t_r_day;
      RadioButton rbFHTRDay = ViewBindings.findChildViewById(rootView, id);
      if (rbFHTRDay == null) {
        break missingId;
      }

      id = R.id.rb_f_h_t_r_month;
      RadioButton rbFHTRMonth = ViewBindings.findChildViewById(rootView, id);
      if (rbFHTRMonth == null) {
        break missingId;
      }

      id = R.id.rg_f_h_t_r_all;
      RadioGroup rgFHTRAll = ViewBindings.findChildViewById(rootView, id);
      if (rgFHTRAll == null) {
        break missingId;
      }

      id = R.id.tv_f_h_t_r_date;
      TextView tvFHTRDate = ViewBindings.findChildViewById(rootView, id);
      if (tvFHTRDate == null) {
        break missingId;
      }

      id = R.id.tv_f_h_t_r_hint;
      TextView tvFHTRHint = ViewBindings.findChildViewById(rootView, id);
      if (tvFHTRHint == null) {
        break missingId;
      }

      id = R.id.tv_f_h_t_r_refresh;
      TextView tvFHTRRefresh = ViewBindings.findChildViewById(rootView, id);
      if (tvFHTRRefresh == null) {
        break missingId;
      }

      id = R.id.tv_f_h_t_r_refresh2;
      TextView tvFHTRRefresh2 = ViewBindings.findChildViewById(rootView, id);
      if (tvFHTRRefresh2 == null) {
        break missingId;
      }

      // rootView_ is passed twice, filling both rootView and llFHTR with the same LinearLayout.
      return new FragmentHomeTransRateBinding(rootView_, rootView_, llFHTRCompany,
          llFHTRData, llFHTRDate, llFHTRIsHasGf, llFHTROutfall, llFHTRUploadGfUser, mcvFHTRHint,
          mcvFHTRUploadGfUser, rbFHTRDay, rbFHTRMonth, rgFHTRAll, tvFHTRDate, tvFHTRHint,
          tvFHTRRefresh, tvFHTRRefresh2);
    }
    // Converts the failing numeric ID into its package:type/entry resource name so the exception
    // reports which view the layout lacked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
