/*
 * Binds the views of the upload_gf_user_pop_win layout to typed fields, so callers can reach the
 * two text inputs and the close and submit controls without looking each one up by ID. Either
 * inflate overload builds the view tree and passes it to bind. bind finds every required child and
 * throws if any is absent, so a returned binding never holds a null view. getRoot returns the
 * top-level LinearLayout, and all fields are set once in the constructor.
 */
package com.elrovia.ep.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.elrovia.ep.app.R;

public final class UploadGfUserPopWinBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final EditText etUgupwPassword;

    @NonNull
    public final EditText etUgupwUsername;

    @NonNull
    public final ImageView ivUgupwClose;

    @NonNull
    public final MaterialCardView mcvUgupwClose;

    @NonNull
    public final MaterialCardView mcvUgupwSubmit;

    /**
     * Private, so instances come only from bind, after every view has been found non-null.
     */
    private UploadGfUserPopWinBinding(@NonNull LinearLayout rootView, @NonNull EditText etUgupwPassword,
            @NonNull EditText etUgupwUsername, @NonNull ImageView ivUgupwClose,
            @NonNull MaterialCardView mcvUgupwClose, @NonNull MaterialCardView mcvUgupwSubmit) {
        this.rootView = rootView;
        this.etUgupwPassword = etUgupwPassword;
        this.etUgupwUsername = etUgupwUsername;
        this.ivUgupwClose = ivUgupwClose;
        this.mcvUgupwClose = mcvUgupwClose;
        this.mcvUgupwSubmit = mcvUgupwSubmit;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static UploadGfUserPopWinBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so no container layout params are applied and the result is
        // detached; the caller must add getRoot() to a hierarchy itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static UploadGfUserPopWinBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Always inflates with attachToRoot false, so parent only supplies layout params and
        // inflate returns the layout's own root rather than the parent; attaching is done
        // separately below. If attachToParent is true, parent must be non-null or addView throws
        // NullPointerException.
        View root = inflater.inflate(R.layout.upload_gf_user_pop_win, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static UploadGfUserPopWinBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        // This is done to optimize the compiled bytecode for size and performance.
        int id;
        // Each lookup stores its ID in id before searching, so a break leaves id holding exactly
        // the missing view's ID. Because the lookups run in this order, only the first missing
        // view is reported.
        missingId: {
            id = R.id.et_ugupw_password;
            EditText etUgupwPassword = ViewBindings.findChildViewById(rootView, id);
            if (etUgupwPassword == null) {
                break missingId;
            }

            id = R.id.et_ugupw_username;
            EditText etUgupwUsername = ViewBindings.findChildViewById(rootView, id);
            if (etUgupwUsername == null) {
                break missingId;
            }

            id = R.id.iv_ugupw_close;
            ImageView ivUgupwClose = ViewBindings.findChildViewById(rootView, id);
            if (ivUgupwClose == null) {
                break missingId;
            }

            id = R.id.mcv_ugupw_close;
            MaterialCardView mcvUgupwClose = ViewBindings.findChildViewById(rootView, id);
            if (mcvUgupwClose == null) {
                break missingId;
            }

            id = R.id.mcv_ugupw_submit;
            MaterialCardView mcvUgupwSubmit = ViewBindings.findChildViewById(rootView, id);
            if (mcvUgupwSubmit == null) {
                break missingId;
            }

            // The cast requires the layout's top element to be a LinearLayout; any other root type
            // throws ClassCastException here.
            return new UploadGfUserPopWinBinding((LinearLayout) rootView, etUgupwPassword, etUgupwUsername,
                    ivUgupwClose, mcvUgupwClose, mcvUgupwSubmit);
        }
        // getResourceName turns the numeric ID into its "package:type/name" form so the exception
        // names the absent view; bind throws rather than returning null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
