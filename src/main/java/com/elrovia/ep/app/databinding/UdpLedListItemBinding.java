/*
 * Binds the udp_led_list_item layout, whose root MaterialCardView is exposed both through getRoot
 * and as mcvULLItem. The card holds an ImageView and nine TextViews. inflate creates the tree and
 * hands it to bind, which resolves each child by ID and casts the root between lookups. A missing
 * child stops bind with a NullPointerException naming that ID, so a returned binding always has
 * all eleven public view fields non-null.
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
import com.elrovia.ep.app.R;

public final class UdpLedListItemBinding implements ViewBinding {
  /**
   * Same object as mcvULLItem; getRoot returns it typed as MaterialCardView.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageView ivULLICheck;

  @NonNull
  public final MaterialCardView mcvULLItem;

  @NonNull
  public final TextView tvULLIDp;

  @NonNull
  public final TextView tvULLIGateway;

  @NonNull
  public final TextView tvULLIHeight;

  @NonNull
  public final TextView tvULLIIp;

  @NonNull
  public final TextView tvULLIName;

  @NonNull
  public final TextView tvULLIServerip;

  @NonNull
  public final TextView tvULLISn;

  @NonNull
  public final TextView tvULLIVersion;

  @NonNull
  public final TextView tvULLIWidth;

  private UdpLedListItemBinding(@NonNull MaterialCardView rootView,
      @NonNull ImageView ivULLICheck, @NonNull MaterialCardView mcvULLItem,
      @NonNull TextView tvULLIDp, @NonNull TextView tvULLIGateway, @NonNull TextView tvULLIHeight,
      @NonNull TextView tvULLIIp, @NonNull TextView tvULLIName, @NonNull TextView tvULLIServerip,
      @NonNull TextView tvULLISn, @NonNull TextView tvULLIVersion, @NonNull TextView tvULLIWidth) {
    this.rootView = rootView;
    this.ivULLICheck = ivULLICheck;
    this.mcvULLItem = mcvULLItem;
    this.tvULLIDp = tvULLIDp;
    this.tvULLIGateway = tvULLIGateway;
    this.tvULLIHeight = tvULLIHeight;
    this.tvULLIIp = tvULLIIp;
    this.tvULLIName = tvULLIName;
    this.tvULLIServerip = tvULLIServerip;
    this.tvULLISn = tvULLISn;
    this.tvULLIVersion = tvULLIVersion;
    this.tvULLIWidth = tvULLIWidth;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static UdpLedListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UdpLedListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; addView does, so bind always receives the card itself. Passing
    // attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.udp_led_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UdpLedListItemBinding bind(@NonNull View rootView) {
    // Holds the ID of the current lookup, so after a break the exception can name the missing
    // view.
    int id;
    missingId: {
      id = R.id.iv_u_l_l_i_check;
      // Resolved before the root cast, so a missing iv_u_l_l_i_check is reported even when the
      // root has the wrong type.
      ImageView ivULLICheck = ViewBindings.findChildViewById(rootView, id);
      if (ivULLICheck == null) {
        break missingId;
      }

      // The card is the root itself, taken by cast because findChildViewById searches only below
      // the root. A root that is not a MaterialCardView throws ClassCastException here once the
      // image has been found.
      MaterialCardView mcvULLItem = (MaterialCardView) rootView;

      id = R.id.tv_u_l_l_i_dp;
      // The nine text lookups follow one pattern: each sets id, searches, and breaks on null,
      // leaving its own ID for the message.
      TextView tvULLIDp = ViewBindings.findChildViewById(rootView, id);
      if (tvULLIDp == null) {
        break missingId;
      }

      id = R.id.tv_u_l_l_i_gateway;
      TextView tvULLIGateway = ViewBindings.findChildViewById(rootView, id);
      if (tvULLIGateway == null) {
        break missingId;
      }

      id = R.id.tv_u_l_l_i_height;
      TextView tvULLIHeight = ViewBindings.findChildViewById(rootView, id);
      if (tvULLIHeight == null) {
        break missingId;
      }

      id = R.id.tv_u_l_l_i_ip;
      TextView tvULLIIp = ViewBindings.findChildViewById(rootView, id);
      if (tvULLIIp == null) {
        break missingId;
      }

      id = R.id.tv_u_l_l_i_name;
      TextView tvULLIName = ViewBindings.findChildViewById(rootView, id);
      if (tvULLIName == null) {
        break missingId;
      }

      id = R.id.tv_u_l_l_i_serverip;
      TextView tvULLIServerip = ViewBindings.findChildViewById(rootView, id);
      if (tvULLIServerip == null) {
        break missingId;
      }

      id = R.id.tv_u_l_l_i_sn;
      TextView tvULLISn = ViewBindings.findChildViewById(rootView, id);
      if (tvULLISn == null) {
        break missingId;
      }

      id = R.id.tv_u_l_l_i_version;
      TextView tvULLIVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvULLIVersion == null) {
        break missingId;
      }

      id = R.id.tv_u_l_l_i_width;
      TextView tvULLIWidth = ViewBindings.findChildViewById(rootView, id);
      if (tvULLIWidth == null) {
        break missingId;
      }

      // The root is passed twice, as rootView and as mcvULLItem, so the two fields hold one
      // object.
      return new UdpLedListItemBinding((MaterialCardView) rootView, ivULLICheck, mcvULLItem,
          tvULLIDp, tvULLIGateway, tvULLIHeight, tvULLIIp, tvULLIName, tvULLIServerip, tvULLISn,
          tvULLIVersion, tvULLIWidth);
    }
    // Example: a card missing tv_u_l_l_i_sn gets through the check image, the root cast, and the
    // dp, gateway, height, ip, name and serverip lookups. It then breaks with id equal to
    // R.id.tv_u_l_l_i_sn, and the message carries that resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
