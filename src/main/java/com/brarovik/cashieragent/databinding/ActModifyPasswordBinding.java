/*
 * Binds the password-change layout, a ConstraintLayout root holding three WizarTextInputLayout
 * fields and a Button. Both inflate overloads end in bind. bind looks up each required child by id
 * in a fixed order and either builds the binding or throws a NullPointerException naming the first
 * id it could not find.
 */
package com.brarovik.cashieragent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.brarovik.cashieragent.R;
import com.brarovik.cashieragent.ui.views.textinput.WizarTextInputLayout;

public final class ActModifyPasswordBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final WizarTextInputLayout modifyPassConfirm;

    @NonNull
    public final WizarTextInputLayout modifyPassNew;

    @NonNull
    public final Button modifyPassOk;

    @NonNull
    public final WizarTextInputLayout modifyPassOri;

    private ActModifyPasswordBinding(@NonNull ConstraintLayout rootView,
                                     @NonNull WizarTextInputLayout modifyPassConfirm,
                                     @NonNull WizarTextInputLayout modifyPassNew, @NonNull Button modifyPassOk,
                                     @NonNull WizarTextInputLayout modifyPassOri) {
        this.rootView = rootView;
        this.modifyPassConfirm = modifyPassConfirm;
        this.modifyPassNew = modifyPassNew;
        this.modifyPassOk = modifyPassOk;
        this.modifyPassOri = modifyPassOri;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActModifyPasswordBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes no parent and false, so the root is inflated without parent layout params and is
        // left detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActModifyPasswordBinding inflate(@NonNull LayoutInflater inflater,
                                                   @Nullable ViewGroup parent, boolean attachToParent) {
        // false is passed even when attaching, so the inflater uses parent only for layout params
        // and returns the layout root itself; addView below does the attaching.
        View root = inflater.inflate(R.layout.act_modify_password, parent, false);
        if (attachToParent) {
            // Requires a non-null parent whenever attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActModifyPasswordBinding bind(@NonNull View rootView) {
        // Updated before each lookup, so after a break it still holds the id that failed, e.g.
        // R.id.modify_pass_new if only that view is missing.
        int id;
        missingId: {
            id = R.id.modify_pass_confirm;
            WizarTextInputLayout modifyPassConfirm = rootView.findViewById(id);
            if (modifyPassConfirm == null) {
                break missingId;
            }

            id = R.id.modify_pass_new;
            WizarTextInputLayout modifyPassNew = rootView.findViewById(id);
            if (modifyPassNew == null) {
                break missingId;
            }

            id = R.id.modify_pass_ok;
            Button modifyPassOk = rootView.findViewById(id);
            if (modifyPassOk == null) {
                break missingId;
            }

            id = R.id.modify_pass_ori;
            WizarTextInputLayout modifyPassOri = rootView.findViewById(id);
            if (modifyPassOri == null) {
                break missingId;
            }

            // The cast requires the layout root to be a ConstraintLayout; any other root type
            // throws ClassCastException here.
            return new ActModifyPasswordBinding((ConstraintLayout) rootView, modifyPassConfirm,
                    modifyPassNew, modifyPassOk, modifyPassOri);
        }
        // getResourceName gives the full package:type/entry name, so the message identifies the
        // layout entry rather than a bare integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
