/*
 * Binds the views of the upload_sx_user_pop_win layout, which has the same shape as the gf popup:
 * username and password inputs plus close and submit controls, each exposed as a final field.
 * inflate creates the tree and delegates to bind. bind resolves every child by ID and stops with
 * an exception at the first one missing. getRoot exposes the LinearLayout root for adding to a
 * window or container.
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

public final class UploadSxUserPopWinBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final EditText etUsupwPassword;

    @NonNull
    public final EditText etUsupwUsername;

    @NonNull
    public final ImageView ivUsupwClose;

    @NonNull
    public final MaterialCardView mcvUsupwClose;

    @NonNull
    public final MaterialCardView mcvUsupwSubmit;

    /**
     * Reachable only through bind, which guarantees that every argument is non-null.
     */
    private UploadSxUserPopWinBinding(@NonNull LinearLayout rootView, @NonNull EditText etUsupwPassword,
            @NonNull EditText etUsupwUsername, @NonNull ImageView ivUsupwClose,
            @NonNull MaterialCardView mcvUsupwClose, @NonNull MaterialCardView mcvUsupwSubmit) {
        this.rootView = rootView;
        this.etUsupwPassword = etUsupwPassword;
        this.etUsupwUsername = etUsupwUsername;
        this.ivUsupwClose = ivUsupwClose;
        this.mcvUsupwClose = mcvUsupwClose;
        this.mcvUsupwSubmit = mcvUsupwSubmit;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static UploadSxUserPopWinBinding inflate(@NonNull LayoutInflater inflater) {
        // Produces a detached view without parent layout params; the caller decides where the root
        // is placed.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static UploadSxUserPopWinBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing false to the inflater, then calling addView, means the returned view is always
        // the inflated root even when it is attached. A true attachToParent with a null parent
        // fails in addView.
        View root = inflater.inflate(R.layout.upload_sx_user_pop_win, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static UploadSxUserPopWinBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        // This is done to optimize the compiled bytecode for size and performance.
        int id;
        // id is updated before every search so that the code after the block can report which ID
        // caused the break; later views are not checked once one is missing.
        missingId: {
            id = R.id.et_usupw_password;
            EditText etUsupwPassword = ViewBindings.findChildViewById(rootView, id);
            if (etUsupwPassword == null) {
                break missingId;
            }

            id = R.id.et_usupw_username;
            EditText etUsupwUsername = ViewBindings.findChildViewById(rootView, id);
            if (etUsupwUsername == null) {
                break missingId;
            }

            id = R.id.iv_usupw_close;
            ImageView ivUsupwClose = ViewBindings.findChildViewById(rootView, id);
            if (ivUsupwClose == null) {
                break missingId;
            }

            id = R.id.mcv_usupw_close;
            MaterialCardView mcvUsupwClose = ViewBindings.findChildViewById(rootView, id);
            if (mcvUsupwClose == null) {
                break missingId;
            }

            id = R.id.mcv_usupw_submit;
            MaterialCardView mcvUsupwSubmit = ViewBindings.findChildViewById(rootView, id);
            if (mcvUsupwSubmit == null) {
                break missingId;
            }

            // The root must be a LinearLayout in the layout resource, otherwise this cast throws
            // ClassCastException.
            return new UploadSxUserPopWinBinding((LinearLayout) rootView, etUsupwPassword, etUsupwUsername,
                    ivUsupwClose, mcvUsupwClose, mcvUsupwSubmit);
        }
        // The resource name is looked up only on the failure path, and the error surfaces as a
        // NullPointerException carrying that name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
