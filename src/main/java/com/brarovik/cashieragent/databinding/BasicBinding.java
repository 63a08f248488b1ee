/*
 * Binds a LinearLayout layout with a QMUITopBar and a ViewStub. inflate builds the view detached,
 * adds it to a parent on request, then calls bind. bind finds the top bar and then the stub,
 * returning the binding or throwing a NullPointerException that names the first id not found.
 */
package com.brarovik.cashieragent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.qmuiteam.qmui.widget.QMUITopBar;
import com.brarovik.cashieragent.R;

public final class BasicBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final QMUITopBar topbar;

    @NonNull
    public final ViewStub viewStub;

    private BasicBinding(@NonNull LinearLayout rootView, @NonNull QMUITopBar topbar,
                         @NonNull ViewStub viewStub) {
        this.rootView = rootView;
        this.topbar = topbar;
        this.viewStub = viewStub;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BasicBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BasicBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                       boolean attachToParent) {
        // false returns this layout's own root; the parent only contributes layout params, and
        // must be non-null if attachToParent is true.
        View root = inflater.inflate(R.layout.basic, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BasicBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.topbar;
            QMUITopBar topbar = rootView.findViewById(id);
            if (topbar == null) {
                break missingId;
            }

            id = R.id.view_stub;
            // A ViewStub leaves the hierarchy once inflated, so bind must see the root before the
            // stub is inflated, or this lookup fails and view_stub is reported missing.
            ViewStub viewStub = rootView.findViewById(id);
            if (viewStub == null) {
                break missingId;
            }

            // Throws ClassCastException if the root is not a LinearLayout.
            return new BasicBinding((LinearLayout) rootView, topbar, viewStub);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
