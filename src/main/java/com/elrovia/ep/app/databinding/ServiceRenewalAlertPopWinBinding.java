/*
 * Binds the service_renewal_alert_pop_win layout: a LinearLayout root holding an ImageView, a
 * MaterialCardView, a TextView and a plain View. The inflate overloads produce the tree and
 * delegate to bind. bind resolves the four children in turn and returns a binding only when all of
 * them are present. The root is not exposed as a public field, only through getRoot.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.elrovia.ep.app.R;

public final class ServiceRenewalAlertPopWinBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivSrlpwClose;

  @NonNull
  public final MaterialCardView mcvSrlpwPay;

  @NonNull
  public final TextView tvSrapwHint;

  @NonNull
  public final View vSrapwBottom;

  private ServiceRenewalAlertPopWinBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivSrlpwClose, @NonNull MaterialCardView mcvSrlpwPay,
      @NonNull TextView tvSrapwHint, @NonNull View vSrapwBottom) {
    this.rootView = rootView;
    this.ivSrlpwClose = ivSrlpwClose;
    this.mcvSrlpwPay = mcvSrlpwPay;
    this.tvSrapwHint = tvSrapwHint;
    this.vSrapwBottom = vSrapwBottom;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ServiceRenewalAlertPopWinBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ServiceRenewalAlertPopWinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; addView does afterwards, so bind receives the layout root
    // itself. Passing attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.service_renewal_alert_pop_win, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ServiceRenewalAlertPopWinBinding bind(@NonNull View rootView) {
    int id;
    // Any failed lookup breaks out of this block to the throw below, with id still set to the
    // failing ID. Reaching the return means all four views were found.
    missingId: {
      id = R.id.iv_srlpw_close;
      ImageView ivSrlpwClose = ViewBindings.findChildViewById(rootView, id);
      if (ivSrlpwClose == null) {
        break missingId;
      }

      id = R.id.mcv_srlpw_pay;
      MaterialCardView mcvSrlpwPay = ViewBindings.findChildViewById(rootView, id);
      if (mcvSrlpwPay == null) {
        break missingId;
      }

      id = R.id.tv_srapw_hint;
      TextView tvSrapwHint = ViewBindings.findChildViewById(rootView, id);
      if (tvSrapwHint == null) {
        break missingId;
      }

      id = R.id.v_srapw_bottom;
      // Looked up as a plain View, so any widget type under this ID passes the check.
      View vSrapwBottom = ViewBindings.findChildViewById(rootView, id);
      if (vSrapwBottom == null) {
        break missingId;
      }

      // The root is cast only here, after the lookups. A wrong root type therefore shows up as
      // ClassCastException only when all four children exist.
      return new ServiceRenewalAlertPopWinBinding((LinearLayout) rootView, ivSrlpwClose,
          mcvSrlpwPay, tvSrapwHint, vSrapwBottom);
    }
    // Example: if tv_srapw_hint is missing, the close image and pay card resolve first. The
    // message then names tv_srapw_hint's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
