/*
 * Wraps the corporate_account_info_pop_win layout and exposes its close image and its close and
 * copy cards, so a caller can attach click handlers to them. inflate builds the layout and passes
 * it to bind. bind resolves the three ids under the root and throws if any of them is absent, and
 * the constructor only stores what bind found.
 */
package com.elrovia.ep.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.elrovia.ep.app.R;

/**
 * 企业账户信息
 */
public final class CorporateAccountInfoPopWinBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivCaipwClose;

  @NonNull
  public final MaterialCardView mcvCaipwClose;

  @NonNull
  public final MaterialCardView mcvCaipwCopy;

  private CorporateAccountInfoPopWinBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivCaipwClose, @NonNull MaterialCardView mcvCaipwClose,
      @NonNull MaterialCardView mcvCaipwCopy) {
    this.rootView = rootView;
    this.ivCaipwClose = ivCaipwClose;
    this.mcvCaipwClose = mcvCaipwClose;
    this.mcvCaipwCopy = mcvCaipwCopy;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CorporateAccountInfoPopWinBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CorporateAccountInfoPopWinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When a parent is given, it only supplies LayoutParams here. Attaching is done separately by
    // addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.corporate_account_info_pop_win, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CorporateAccountInfoPopWinBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The lookup order is iv_caipw_close, then mcv_caipw_close, then mcv_caipw_copy, and the
    // exception names the first of these that is missing.
    missingId: {
      id = R.id.iv_caipw_close;
      ImageView ivCaipwClose = ViewBindings.findChildViewById(rootView, id);
      if (ivCaipwClose == null) {
        break missingId;
      }

      id = R.id.mcv_caipw_close;
      MaterialCardView mcvCaipwClose = ViewBindings.findChildViewById(rootView, id);
      if (mcvCaipwClose == null) {
        break missingId;
      }

      id = R.id.mcv_caipw_copy;
      MaterialCardView mcvCaipwCopy = ViewBindings.findChildViewById(rootView, id);
      if (mcvCaipwCopy == null) {
        break missingId;
      }

      // Here the root is cast only after all three children were found, so a root that is not a
      // LinearLayout fails with ClassCastException at this point, not earlier.
      return new CorporateAccountInfoPopWinBinding((LinearLayout) rootView, ivCaipwClose,
          mcvCaipwClose, mcvCaipwCopy);
    }
    // Converts the id left by the break into its resource name, so the message names the missing
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
