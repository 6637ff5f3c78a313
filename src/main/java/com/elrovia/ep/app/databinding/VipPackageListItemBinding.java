/*
 * Binds one row of the vip_package_list_item layout: an inner background container, a recommend
 * card, and title, price and original-price text views. inflate builds the row, optionally
 * attaching it to a parent, and hands it to bind. bind resolves the children by ID and throws at
 * the first missing one. llVpliView differs from the other fields because it is the row's root
 * view itself rather than a child found by ID, so it and getRoot() always return the same object.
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

import com.google.android.material.card.MaterialCardView;
import com.elrovia.ep.app.R;

public final class VipPackageListItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout llVpliBackground;

    /**
     * Same instance as rootView, assigned from the root in bind rather than found by lookup.
     */
    @NonNull
    public final LinearLayout llVpliView;

    @NonNull
    public final MaterialCardView mcvVpliRecommend;

    @NonNull
    public final TextView tvVpliOriginalPrice;

    @NonNull
    public final TextView tvVpliPrice;

    @NonNull
    public final TextView tvVpliTitle;

    private VipPackageListItemBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llVpliBackground,
            @NonNull LinearLayout llVpliView, @NonNull MaterialCardView mcvVpliRecommend,
            @NonNull TextView tvVpliOriginalPrice, @NonNull TextView tvVpliPrice, @NonNull TextView tvVpliTitle) {
        this.rootView = rootView;
        this.llVpliBackground = llVpliBackground;
        this.llVpliView = llVpliView;
        this.mcvVpliRecommend = mcvVpliRecommend;
        this.tvVpliOriginalPrice = tvVpliOriginalPrice;
        this.tvVpliPrice = tvVpliPrice;
        this.tvVpliTitle = tvVpliTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static VipPackageListItemBinding inflate(@NonNull LayoutInflater inflater) {
        // Yields a detached row with no parent layout params; for rows inside a list container,
        // the three-argument overload with that container as parent gives correct sizing.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static VipPackageListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is false, so the parent only provides layout params; the explicit addView
        // below does the attaching. When attachToParent is true, parent must not be null.
        View root = inflater.inflate(R.layout.vip_package_list_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static VipPackageListItemBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        // This is done to optimize the compiled bytecode for size and performance.
        int id;
        // id tracks the view being searched, so after a break it names the missing one for the
        // message below.
        missingId: {
            id = R.id.ll_vpli_background;
            LinearLayout llVpliBackground = ViewBindings.findChildViewById(rootView, id);
            if (llVpliBackground == null) {
                break missingId;
            }

            // The root view itself carries this ID, so it is taken by casting rootView instead of
            // searching children, and it needs no null check.
            LinearLayout llVpliView = (LinearLayout) rootView;

            id = R.id.mcv_vpli_recommend;
            MaterialCardView mcvVpliRecommend = ViewBindings.findChildViewById(rootView, id);
            if (mcvVpliRecommend == null) {
                break missingId;
            }

            id = R.id.tv_vpli_originalPrice;
            TextView tvVpliOriginalPrice = ViewBindings.findChildViewById(rootView, id);
            if (tvVpliOriginalPrice == null) {
                break missingId;
            }

            id = R.id.tv_vpli_price;
            TextView tvVpliPrice = ViewBindings.findChildViewById(rootView, id);
            if (tvVpliPrice == null) {
                break missingId;
            }

            id = R.id.tv_vpli_title;
            TextView tvVpliTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvVpliTitle == null) {
                break missingId;
            }

            // rootView is passed twice, as the root and as llVpliView; the cast requires the
            // layout root to be a LinearLayout.
            return new VipPackageListItemBinding((LinearLayout) rootView, llVpliBackground, llVpliView,
                    mcvVpliRecommend, tvVpliOriginalPrice, tvVpliPrice, tvVpliTitle);
        }
        // Turns the numeric ID into its resource name so the NullPointerException identifies which
        // required view is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
