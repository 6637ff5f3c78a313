/*
 * Gives typed access to the outfall_data_details_list_item layout: a LinearLayout root holding
 * three LinearLayout containers and eleven TextViews, all required. inflate produces the view tree
 * and hands it to bind. bind resolves the fourteen ids one by one, stops at the first absent one,
 * and runs the private constructor only when all are found. Every public field is final and set
 * once, so a binding refers to the same views for its whole lifetime.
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

public final class OutfallDataDetailsListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llOddliExtend1;

  @NonNull
  public final LinearLayout llOddliExtend2;

  @NonNull
  public final LinearLayout llOddliYujikongzhi1;

  @NonNull
  public final TextView tvOddliHour;

  @NonNull
  public final TextView tvOddliHour24Avg;

  @NonNull
  public final TextView tvOddliHour24Pfl;

  @NonNull
  public final TextView tvOddliJcz;

  @NonNull
  public final TextView tvOddliLastHourAvg;

  @NonNull
  public final TextView tvOddliLastHourJunzhi;

  @NonNull
  public final TextView tvOddliLastHourPfl;

  @NonNull
  public final TextView tvOddliPollutantName;

  @NonNull
  public final TextView tvOddliStand;

  @NonNull
  public final TextView tvOddliTodayHourAvg;

  @NonNull
  public final TextView tvOddliTodayPfl;

  /**
   * Parameter order matches both the field order and the lookup order in bind. Because eleven
   * parameters share the TextView type, swapping two of them would still compile and silently
   * cross-wire the fields.
   */
  private OutfallDataDetailsListItemBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llOddliExtend1, @NonNull LinearLayout llOddliExtend2,
      @NonNull LinearLayout llOddliYujikongzhi1, @NonNull TextView tvOddliHour,
      @NonNull TextView tvOddliHour24Avg, @NonNull TextView tvOddliHour24Pfl,
      @NonNull TextView tvOddliJcz, @NonNull TextView tvOddliLastHourAvg,
      @NonNull TextView tvOddliLastHourJunzhi, @NonNull TextView tvOddliLastHourPfl,
      @NonNull TextView tvOddliPollutantName, @NonNull TextView tvOddliStand,
      @NonNull TextView tvOddliTodayHourAvg, @NonNull TextView tvOddliTodayPfl) {
    this.rootView = rootView;
    this.llOddliExtend1 = llOddliExtend1;
    this.llOddliExtend2 = llOddliExtend2;
    this.llOddliYujikongzhi1 = llOddliYujikongzhi1;
    this.tvOddliHour = tvOddliHour;
    this.tvOddliHour24Avg = tvOddliHour24Avg;
    this.tvOddliHour24Pfl = tvOddliHour24Pfl;
    this.tvOddliJcz = tvOddliJcz;
    this.tvOddliLastHourAvg = tvOddliLastHourAvg;
    this.tvOddliLastHourJunzhi = tvOddliLastHourJunzhi;
    this.tvOddliLastHourPfl = tvOddliLastHourPfl;
    this.tvOddliPollutantName = tvOddliPollutantName;
    this.tvOddliStand = tvOddliStand;
    this.tvOddliTodayHourAvg = tvOddliTodayHourAvg;
    this.tvOddliTodayPfl = tvOddliTodayPfl;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Form with no parent: the root gets no layout parameters from a container and is not attached
   * anywhere.
   */
  @NonNull
  public static OutfallDataDetailsListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false so the parent's layout parameters apply, then attaches
   * through addView only on request. A null parent with attachToParent true throws at addView.
   */
  @NonNull
  public static OutfallDataDetailsListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.outfall_data_details_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Also usable on a tree inflated by other means, provided it contains all fourteen ids and its
   * root is a LinearLayout.
   */
  @NonNull
  public static OutfallDataDetailsListItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // id is set before each lookup so that, on break, it names the view that failed. Example: if
    // tv_oddli_jcz, the seventh lookup, is missing, the first six succeed, the break leaves id at
    // R.id.tv_oddli_jcz, and the seven after it are never looked up.
    missingId: {
      id = R.id.ll_oddli_extend_1;
      LinearLayout llOddliExtend1 = ViewBindings.findChildViewById(rootView, id);
      if (llOddliExtend1 == null) {
        break missingId;
      }

      id = R.id.ll_oddli_extend_2;
      LinearLayout llOddliExtend2 = ViewBindings.findChildViewById(rootView, id);
      if (llOddliExtend2 == null) {
        break missingId;
      }

      id = R.id.ll_oddli_yujikongzhi_1;
      LinearLayout llOddliYujikongzhi1 = ViewBindings.findChildViewById(rootView, id);
      if (llOddliYujikongzhi1 == null) {
        break missingId;
      }

      id = R.id.tv_oddli_hour;
      TextView tvOddliHour = ViewBindings.findChildViewById(rootView, id);
      if (tvOddliHour == null) {
        break missingId;
      }

      id = R.id.tv_oddli_hour24Avg;
      TextView tvOddliHour24Avg = ViewBindings.findChildViewById(rootView, id);
      if (tvOddliHour24Avg == null) {
        break missingId;
      }

      id = R.id.tv_oddli_hour24Pfl;
      TextView tvOddliHour24Pfl = ViewBindings.findChildViewById(rootView, id);
      if (tvOddliHour24Pfl == null) {
        break missingId;
      }

      id = R.id.tv_oddli_jcz;
      TextView tvOddliJcz = ViewBindings.findChildViewById(rootView, id);
      if (tvOddliJcz == null) {
        break missingId;
      }

      id = R.id.tv_oddli_lastHourAvg;
      TextView tvOddliLastHourAvg = ViewBindings.findChildViewById(rootView, id);
      if (tvOddliLastHourAvg == null) {
        break missingId;
      }

      id = R.id.tv_oddli_lastHourJunzhi;
      TextView tvOddliLastHourJunzhi = ViewBindings.findChildViewById(rootView, id);
      if (tvOddliLastHourJunzhi == null) {
        break missingId;
      }

      id = R.id.tv_oddli_lastHourPfl;
      TextView tvOddliLastHourPfl = ViewBindings.findChildViewById(rootView, id);
      if (tvOddliLastHourPfl == null) {
        break missingId;
      }

      id = R.id.tv_oddli_pollutantName;
      TextView tvOddliPollutantName = ViewBindings.findChildViewById(rootView, id);
      if (tvOddliPollutantName == null) {
        break missingId;
      }

      id = R.id.tv_oddli_stand;
      TextView tvOddliStand = ViewBindings.findChildViewById(rootView, id);
      if (tvOddliStand == null) {
        break missingId;
      }

      id = R.id.tv_oddli_todayHourAvg;
      TextView tvOddliTodayHourAvg = ViewBindings.findChildViewById(rootView, id);
      if (tvOddliTodayHourAvg == null) {
        break missingId;
      }

      id = R.id.tv_oddli_todayPfl;
      TextView tvOddliTodayPfl = ViewBindings.findChildViewById(rootView, id);
      if (tvOddliTodayPfl == null) {
        break missingId;
      }

      // The root cast is deferred to this point. A root that is not a LinearLayout therefore
      // throws ClassCastException rather than the missing-view error, and only once all children
      // were found.
      return new OutfallDataDetailsListItemBinding((LinearLayout) rootView, llOddliExtend1,
          llOddliExtend2, llOddliYujikongzhi1, tvOddliHour, tvOddliHour24Avg, tvOddliHour24Pfl,
          tvOddliJcz, tvOddliLastHourAvg, tvOddliLastHourJunzhi, tvOddliLastHourPfl,
          tvOddliPollutantName, tvOddliStand, tvOddliTodayHourAvg, tvOddliTodayPfl);
    }
    // getResourceName turns the numeric id into a readable name for the message. The failure is an
    // unchecked NullPointerException, so callers need no throws clause, and nothing here catches
    // it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
