/*
 * Binds a LinearLayout row holding an ImageView and a TextView, used through the public fields
 * once bind succeeds. inflate inflates detached, attaches through addView when asked, and passes
 * the result to bind. bind checks the image first and the text second, throwing on the first one
 * missing.
 */
package com.brarovik.cashieragent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brarovik.cashieragent.R;

public final class BannerUrlsItemBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView bannerUrlsItemImage;

    @NonNull
    public final TextView bannerUrlsItemText;

    private BannerUrlsItemBinding(@NonNull LinearLayout rootView,
                                  @NonNull ImageView bannerUrlsItemImage, @NonNull TextView bannerUrlsItemText) {
        this.rootView = rootView;
        this.bannerUrlsItemImage = bannerUrlsItemImage;
        this.bannerUrlsItemText = bannerUrlsItemText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BannerUrlsItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BannerUrlsItemBinding inflate(@NonNull LayoutInflater inflater,
                                                @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false here lets the inflater apply parent's layout params while still returning
        // this row's own root; with attachToParent true, parent must be non-null.
        View root = inflater.inflate(R.layout.banner_urls_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BannerUrlsItemBinding bind(@NonNull View rootView) {
        // Holds whichever id is currently being looked up, so the exception reports the right
        // view.
        int id;
        missingId: {
            id = R.id.banner_urls_item_image;
            ImageView bannerUrlsItemImage = rootView.findViewById(id);
            if (bannerUrlsItemImage == null) {
                break missingId;
            }

            // Checked only after the image was found; if both are missing, the message names the
            // image id.
            id = R.id.banner_urls_item_text;
            TextView bannerUrlsItemText = rootView.findViewById(id);
            if (bannerUrlsItemText == null) {
                break missingId;
            }

            // Throws ClassCastException if the layout root is not a LinearLayout.
            return new BannerUrlsItemBinding((LinearLayout) rootView, bannerUrlsItemImage,
                    bannerUrlsItemText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
