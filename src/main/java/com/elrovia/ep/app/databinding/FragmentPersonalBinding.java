/*
 * Binds the views of the fragment_personal layout: a LinearLayout root with a swipe-refresh
 * container, expand controls, four TextViews, nine LinearLayout rows and two MaterialCardViews.
 * Both inflate overloads inflate the layout and hand the root to bind, which callers can also call
 * directly. bind resolves twenty children in a fixed order and stops at the first missing one,
 * throwing a NullPointerException that names it. Only a complete lookup reaches the private
 * constructor, so no field of a built instance is null.
 */
package com.elrovia.ep.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.elrovia.ep.app.R;

public final class FragmentPersonalBinding implements ViewBinding {
  /**
   * The root LinearLayout returned by getRoot; fragmentPersonal refers to the same object.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView expandImage;

  @NonNull
  public final TextView expandText;

  /**
   * Uses the fnt_ll_ledDebug id, the same id FragmentNotificationsTwoBinding looks up. Each
   * binding searches only its own root, so sharing the id does not mix the two layouts.
   */
  @NonNull
  public final LinearLayout fntLlLedDebug;

  @NonNull
  public final SwipeRefreshLayout fpSrl;

  @NonNull
  public final TextView fpTvCompanyName;

  @NonNull
  public final TextView fpTvOutfallCount;

  @NonNull
  public final TextView fpTvVersionName;

  @NonNull
  public final TextView fpTvVipTime;

  /**
   * The root itself rather than a child; bind assigns the cast argument here.
   */
  @NonNull
  public final LinearLayout fragmentPersonal;

  @NonNull
  public final LinearLayout llFpApple;

  @NonNull
  public final LinearLayout llFpBinding;

  @NonNull
  public final LinearLayout llFpCommonToolsMenss;

  @NonNull
  public final LinearLayout llFpCommonToolsMenu;

  @NonNull
  public final LinearLayout llFpPfkshezhi;

  @NonNull
  public final LinearLayout llFpSysConfigMenu;

  @NonNull
  public final LinearLayout llFpUseCourseMenu;

  @NonNull
  public final LinearLayout llFpUserConfigMenu;

  @NonNull
  public final MaterialCardView mcvFpLogout;

  @NonNull
  public final MaterialCardView mcvFpRenewal;

  @NonNull
  public final LinearLayout zhankaiButton;

  /**
   * Private, so every instance goes through bind and its null checks.
   */
  private FragmentPersonalBinding(@NonNull LinearLayout rootView, @NonNull ImageView expandImage,
      @NonNull TextView expandText, @NonNull LinearLayout fntLlLedDebug,
      @NonNull SwipeRefreshLayout fpSrl, @NonNull TextView fpTvCompanyName,
      @NonNull TextView fpTvOutfallCount, @NonNull TextView fpTvVersionName,
      @NonNull TextView fpTvVipTime, @NonNull LinearLayout fragmentPersonal,
      @NonNull LinearLayout llFpApple, @NonNull LinearLayout llFpBinding,
      @NonNull LinearLayout llFpCommonToolsMenss, @NonNull LinearLayout llFpCommonToolsMenu,
      @NonNull LinearLayout llFpPfkshezhi, @NonNull LinearLayout llFpSysConfigMenu,
      @NonNull LinearLayout llFpUseCourseMenu, @NonNull LinearLayout llFpUserConfigMenu,
      @NonNull MaterialCardView mcvFpLogout, @NonNull MaterialCardView mcvFpRenewal,
      @NonNull LinearLayout zhankaiButton) {
    this.rootView = rootView;
    this.expandImage = expandImage;
    this.expandText = expandText;
    this.fntLlLedDebug = fntLlLedDebug;
    this.fpSrl = fpSrl;
    this.fpTvCompanyName = fpTvCompanyName;
    this.fpTvOutfallCount = fpTvOutfallCount;
    this.fpTvVersionName = fpTvVersionName;
    this.fpTvVipTime = fpTvVipTime;
    this.fragmentPersonal = fragmentPersonal;
    this.llFpApple = llFpApple;
    this.llFpBinding = llFpBinding;
    this.llFpCommonToolsMenss = llFpCommonToolsMenss;
    this.llFpCommonToolsMenu = llFpCommonToolsMenu;
    this.llFpPfkshezhi = llFpPfkshezhi;
    this.llFpSysConfigMenu = llFpSysConfigMenu;
    this.llFpUseCourseMenu = llFpUseCourseMenu;
    this.llFpUserConfigMenu = llFpUserConfigMenu;
    this.mcvFpLogout = mcvFpLogout;
    this.mcvFpRenewal = mcvFpRenewal;
    this.zhankaiButton = zhankaiButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no container layout params and is not attached.
   */
  @NonNull
  public static FragmentPersonalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is used by the inflater only to build layout params, and the view is attached by
   * hand when asked. When attachToParent is true the parent must be non-null, because addView is
   * called on it.
   */
  @NonNull
  public static FragmentPersonalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_personal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Before each lookup id is set to the view about to be searched, so a null result that breaks
   * out leaves id pointing at the absent view. For example, if ll_fp_binding is missing, the eight
   * views looked up before it and the root cast have all succeeded, and the error names
   * ll_fp_binding.
   */
  @NonNull
  public static FragmentPersonalBinding bind(@NonNull View rootView) {
    int id;
    // Any break from this block skips construction and goes to the shared error path below.
    missingId: {
      id = R.id.expand_image;
      // findChildViewById searches only the root's descendants, never the root view itself.
      ImageView expandImage = ViewBindings.findChildViewById(rootView, id);
      if (expandImage == null) {
        break missingId;
      }

      id = R.id.expand_text;
      TextView expandText = ViewBindings.findChildViewById(rootView, id);
      if (expandText == null) {
        break missingId;
      }

      id = R.id.fnt_ll_ledDebug;
      LinearLayout fntLlLedDebug = ViewBindings.findChildViewById(rootView, id);
      if (fntLlLedDebug == null) {
        break missingId;
      }

      id = R.id.fp_srl;
      SwipeRefreshLayout fpSrl = ViewBindings.findChildViewById(rootView, id);
      if (fpSrl == null) {
        break missingId;
      }

      id = R.id.fp_tv_companyName;
      TextView fpTvCompanyName = ViewBindings.findChildViewById(rootView, id);
      if (fpTvCompanyName == null) {
        break missingId;
      }

      id = R.id.fp_tv_outfallCount;
      TextView fpTvOutfallCount = ViewBindings.findChildViewById(rootView, id);
      if (fpTvOutfallCount == null) {
        break missingId;
      }

      id = R.id.fp_tv_versionName;
      TextView fpTvVersionName = ViewBindings.findChildViewById(rootView, id);
      if (fpTvVersionName == null) {
        break missingId;
      }

      id = R.id.fp_tv_vipTime;
      TextView fpTvVipTime = ViewBindings.findChildViewById(rootView, id);
      if (fpTvVipTime == null) {
        break missingId;
      }

      // The root is cast here, partway through the lookups, because findChildViewById cannot
      // return the root. A root that is not a LinearLayout throws ClassCastException at this step,
      // before the remaining lookups run.
      LinearLayout fragmentPersonal = (LinearLayout) rootView;

      id = R.id.ll_fp_apple;
      LinearLayout llFpApple = ViewBindings.findChildViewById(rootView, id);
      if (llFpApple == null) {
        break missingId;
      }

      id = R.id.ll_fp_binding;
      LinearLayout llFpBinding = ViewBindings.findChildViewById(rootView, id);
      if (llFpBinding == null) {
        break missingId;
      }

      id = R.id.ll_fp_commonToolsMenss;
      LinearLayout llFpCommonToolsMenss = ViewBindings.findChildViewById(rootView, id);
      if (llFpCommonToolsMenss == null) {
        break missingId;
      }

      id = R.id.ll_fp_commonToolsMenu;
      LinearLayout llFpCommonToolsMenu = ViewBindings.findChildViewById(rootView, id);
      if (llFpCommonToolsMenu == null) {
        break missingId;
      }

      id = R.id.ll_fp_pfkshezhi;
      LinearLayout llFpPfkshezhi = ViewBindings.findChildViewById(rootView, id);
      if (llFpPfkshezhi == null) {
        break missingId;
      }

      id = R.id.ll_fp_sysConfigMenu;
      LinearLayout llFpSysConfigMenu = ViewBindings.findChildViewById(rootView, id);
      if (llFpSysConfigMenu == null) {
        break missingId;
      }

      id = R.id.ll_fp_useCourseMenu;
      LinearLayout llFpUseCourseMenu = ViewBindings.findChildViewById(rootView, id);
      if (llFpUseCourseMenu == null) {
        break missingId;
      }

      id = R.id.ll_fp_userConfigMenu;
      LinearLayout llFpUserConfigMenu = ViewBindings.findChildViewById(rootView, id);
      if (llFpUserConfigMenu == null) {
        break missingId;
      }

      // The two cards are MaterialCardView, so the layout must declare that exact type or a
      // subclass at these ids.
      id = R.id.mcv_fp_logout;
      MaterialCardView mcvFpLogout = ViewBindings.findChildViewById(rootView, id);
      if (mcvFpLogout == null) {
        break missingId;
      }

      id = R.id.mcv_fp_renewal;
      MaterialCardView mcvFpRenewal = ViewBindings.findChildViewById(rootView, id);
      if (mcvFpRenewal == null) {
        break missingId;
      }

      id = R.id.zhankai_button;
      LinearLayout zhankaiButton = ViewBindings.findChildViewById(rootView, id);
      if (zhankaiButton == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order. Many share the LinearLayout type, so a
      // swapped pair would compile and bind the wrong views.
      return new FragmentPersonalBinding((LinearLayout) rootView, expandImage, expandText,
          fntLlLedDebug, fpSrl, fpTvCompanyName, fpTvOutfallCount, fpTvVersionName, fpTvVipTime,
          fragmentPersonal, llFpApple, llFpBinding, llFpCommonToolsMenss, llFpCommonToolsMenu,
          llFpPfkshezhi, llFpSysConfigMenu, llFpUseCourseMenu, llFpUserConfigMenu, mcvFpLogout,
          mcvFpRenewal, zhankaiButton);
    }
    // Reached only via a break; getResourceName converts the failing id into its resource name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
