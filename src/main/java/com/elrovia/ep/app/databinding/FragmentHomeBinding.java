/*
 * Wraps the fragment_home layout so callers reach its views through typed final fields instead of
 * repeated lookups. Either inflate overload builds the view tree and hands it to bind. bind
 * resolves every required descendant and constructs a binding only once all of them are found.
 * getRoot then returns the same ConstraintLayout that bind received. Each field is set once in the
 * private constructor and points into that one tree, so a binding stays tied to a single inflated
 * layout.
 */
package com.elrovia.ep.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.flyco.tablayout.SlidingTabLayout;
import com.gongwen.marqueen.SimpleMarqueeView;
import com.elrovia.ep.app.R;
import com.elrovia.ep.app.widget.DynamicHeightViewPager;
import com.youth.banner.Banner;

public final class FragmentHomeBinding implements ViewBinding {
  /**
   * Top of the inflated tree, kept private and exposed through getRoot; it is the same object as
   * homePage.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Banner fhBAdvert;

  @NonNull
  public final LinearLayout fhLlMain;

  @NonNull
  public final LinearLayout fhLlOutfalls;

  @NonNull
  public final SwipeRefreshLayout fhSrl;

  @NonNull
  public final NestedScrollView fhSv;

  @NonNull
  public final TextView fhTvOutfallHint;

  @NonNull
  public final FrameLayout flFHHomeAd;

  /**
   * Not looked up like the others: bind casts the root itself into this field, so it and rootView
   * refer to one view.
   */
  @NonNull
  public final ConstraintLayout homePage;

  @NonNull
  public final ImageView ivFHPageShowClose;

  @NonNull
  public final LinearLayout llFHOfflineDev;

  @NonNull
  public final LinearLayout llGHCloseAd;

  @NonNull
  public final SimpleMarqueeView smvFHAppHint;

  @NonNull
  public final SimpleMarqueeView smvFHOfflineDev;

  @NonNull
  public final DynamicHeightViewPager viewPage;

  @NonNull
  public final SlidingTabLayout viewPagerTab;

  private FragmentHomeBinding(@NonNull ConstraintLayout rootView, @NonNull Banner fhBAdvert,
      @NonNull LinearLayout fhLlMain, @NonNull LinearLayout fhLlOutfalls,
      @NonNull SwipeRefreshLayout fhSrl, @NonNull NestedScrollView fhSv,
      @NonNull TextView fhTvOutfallHint, @NonNull FrameLayout flFHHomeAd,
      @NonNull ConstraintLayout homePage, @NonNull ImageView ivFHPageShowClose,
      @NonNull LinearLayout llFHOfflineDev, @NonNull LinearLayout llGHCloseAd,
      @NonNull SimpleMarqueeView smvFHAppHint, @NonNull SimpleMarqueeView smvFHOfflineDev,
      @NonNull DynamicHeightViewPager viewPage, @NonNull SlidingTabLayout viewPagerTab) {
    this.rootView = rootView;
    this.fhBAdvert = fhBAdvert;
    this.fhLlMain = fhLlMain;
    this.fhLlOutfalls = fhLlOutfalls;
    this.fhSrl = fhSrl;
    this.fhSv = fhSv;
    this.fhTvOutfallHint = fhTvOutfallHint;
    this.flFHHomeAd = flFHHomeAd;
    this.homePage = homePage;
    this.ivFHPageShowClose = ivFHPageShowClose;
    this.llFHOfflineDev = llFHOfflineDev;
    this.llGHCloseAd = llGHCloseAd;
    this.smvFHAppHint = smvFHAppHint;
    this.smvFHOfflineDev = smvFHOfflineDev;
    this.viewPage = viewPage;
    this.viewPagerTab = viewPagerTab;
  }

  /**
   * Narrows ViewBinding's View return type to ConstraintLayout, so callers can use layout-specific
   * methods without casting.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root's layout_ attributes get no container layout parameters
   * and the view stays detached for the caller to add.
   */
  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is always told not to attach, so bind receives this layout's root rather than the
   * parent; a non-null parent still supplies layout parameters. attachToParent true needs a
   * non-null parent, because addView is called on it.
   */
  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Views are checked in the order below and only the first absent one is reported: with both
   * fh_b_advert and fh_sv missing, the message names fh_b_advert.
   */
  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // Looks up each required child view; a missing one ends in an exception naming its ID.
    int id;
    // Each failed lookup breaks out of this labeled block with id still holding the ID just tried,
    // so the code after the block knows which view was absent; the block otherwise ends only in
    // the return.
    missingId: {
      id = R.id.fh_b_advert;
      Banner fhBAdvert = ViewBindings.findChildViewById(rootView, id);
      if (fhBAdvert == null) {
        break missingId;
      }

      id = R.id.fh_ll_main;
      LinearLayout fhLlMain = ViewBindings.findChildViewById(rootView, id);
      if (fhLlMain == null) {
        break missingId;
      }

      id = R.id.fh_ll_outfalls;
      LinearLayout fhLlOutfalls = ViewBindings.findChildViewById(rootView, id);
      if (fhLlOutfalls == null) {
        break missingId;
      }

      id = R.id.fh_srl;
      SwipeRefreshLayout fhSrl = ViewBindings.findChildViewById(rootView, id);
      if (fhSrl == null) {
        break missingId;
      }

      id = R.id.fh_sv;
      NestedScrollView fhSv = ViewBindings.findChildViewById(rootView, id);
      if (fhSv == null) {
        break missingId;
      }

      id = R.id.fh_tv_outfall_hint;
      TextView fhTvOutfallHint = ViewBindings.findChildViewById(rootView, id);
      if (fhTvOutfallHint == null) {
        break missingId;
      }

      id = R.id.fl_f_h_home_ad;
      FrameLayout flFHHomeAd = ViewBindings.findChildViewById(rootView, id);
      if (flFHHomeAd == null) {
        break missingId;
      }

      // findChildViewById searches the root's descendants, not the root, so homePage takes the
      // root cast to ConstraintLayout; a root of another type throws ClassCastException here,
      // after seven successful lookups.
      ConstraintLayout homePage = (ConstraintLayout) rootView;

      id = R.id.iv_f_h_page_show_close;
      ImageView ivFHPageShowClose = ViewBindings.findChildViewById(rootView, id);
      if (ivFHPageShowClose == null) {
        break missingId;
      }

      id = R.id.ll_f_h_offline_dev;
      LinearLayout llFHOfflineDev = ViewBindings.findChildViewById(rootView, id);
      if (llFHOfflineDev == null) {
        break missingId;
      }

      id = R.id.ll_g_h_close_ad;
      LinearLayout llGHCloseAd = ViewBindings.findChildViewById(rootView, id);
      if (llGHCloseAd == null) {
        break missingId;
      }

      id = R.id.smv_f_h_app_hint;
      SimpleMarqueeView smvFHAppHint = ViewBindings.findChildViewById(rootView, id);
      if (smvFHAppHint == null) {
        break missingId;
      }

      id = R.id.smv_f_h_offline_dev;
      SimpleMarqueeView smvFHOfflineDev = ViewBindings.findChildViewById(rootView, id);
      if (smvFHOfflineDev == null) {
        break missingId;
      }

      id = R.id.view_page;
      DynamicHeightViewPager viewPage = ViewBindings.findChildViewById(rootView, id);
      if (viewPage == null) {
        break missingId;
      }

      id = R.id.view_pager_tab;
      SlidingTabLayout viewPagerTab = ViewBindings.findChildViewById(rootView, id);
      if (viewPagerTab == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups succeeded; rootView and homePage receive the same
      // object.
      return new FragmentHomeBinding((ConstraintLayout) rootView, fhBAdvert, fhLlMain, fhLlOutfalls,
          fhSrl, fhSv, fhTvOutfallHint, flFHHomeAd, homePage, ivFHPageShowClose, llFHOfflineDev,
          llGHCloseAd, smvFHAppHint, smvFHOfflineDev, viewPage, viewPagerTab);
    }
    // Turns the numeric ID left by the break into its resource name; a missing fh_ll_main yields a
    // name ending in id/fh_ll_main, which the message reports.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
