/*
 * Binds a layout whose root view is itself the AppCompatImageView, so the binding holds one view
 * under two names. inflate delegates to bind, which needs no child lookup and only casts the root.
 */
package com.brarovik.cashieragent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.brarovik.cashieragent.R;

public final class BannerItemBinding implements ViewBinding {

    @NonNull
    private final androidx.appcompat.widget.AppCompatImageView rootView;

    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView image;

    private BannerItemBinding(@NonNull androidx.appcompat.widget.AppCompatImageView rootView,
                              @NonNull androidx.appcompat.widget.AppCompatImageView image) {
        this.rootView = rootView;
        this.image = image;
    }

    @Override
    @NonNull
    public androidx.appcompat.widget.AppCompatImageView getRoot() {
        return rootView;
    }

    @NonNull
    public static BannerItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BannerItemBinding inflate(@NonNull LayoutInflater inflater,
                                            @Nullable ViewGroup parent, boolean attachToParent) {
        // false keeps the inflated image as the returned view; attaching, when asked, happens
        // through addView and then needs a non-null parent.
        View root = inflater.inflate(R.layout.banner_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BannerItemBinding bind(@NonNull View rootView) {
        // With no findViewById call that could fail, this explicit check is what stops a null root
        // from being stored.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // Same object as the root; the cast throws ClassCastException if the layout root is not an
        // AppCompatImageView.
        androidx.appcompat.widget.AppCompatImageView image =
                (androidx.appcompat.widget.AppCompatImageView) rootView;

        return new BannerItemBinding((androidx.appcompat.widget.AppCompatImageView) rootView, image);
    }
}
