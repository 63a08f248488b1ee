/*
 * Binds a ConstraintLayout layout that holds a single SwipeRecyclerView. inflate creates the view
 * detached and optionally adds it to a parent. bind then looks up the list by id and returns the
 * binding or throws a NullPointerException naming the missing id.
 */
package com.brarovik.cashieragent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.brarovik.cashieragent.R;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public final class BannerUrlsBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final SwipeRecyclerView bannerUrlsRv;

    private BannerUrlsBinding(@NonNull ConstraintLayout rootView,
                              @NonNull SwipeRecyclerView bannerUrlsRv) {
        this.rootView = rootView;
        this.bannerUrlsRv = bannerUrlsRv;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BannerUrlsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BannerUrlsBinding inflate(@NonNull LayoutInflater inflater,
                                            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached so the returned view is the layout root, not the parent; parent must
        // be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.banner_urls, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BannerUrlsBinding bind(@NonNull View rootView) {
        // Records the id being looked up so the error path below can name it.
        int id;
        missingId: {
            id = R.id.banner_urls_rv;
            SwipeRecyclerView bannerUrlsRv = rootView.findViewById(id);
            if (bannerUrlsRv == null) {
                break missingId;
            }

            // The cast requires the root to be a ConstraintLayout.
            return new BannerUrlsBinding((ConstraintLayout) rootView, bannerUrlsRv);
        }
        // Reached only through the break, never after a successful return.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
