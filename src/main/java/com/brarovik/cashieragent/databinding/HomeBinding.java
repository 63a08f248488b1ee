/*
 * Binds the layout with a ConstraintLayout root holding a Banner, a QMUIAlphaButton, two
 * Guidelines, a LinearLayout and a plain View. inflate builds the view detached, adds it to a
 * parent when asked, and hands it to bind. bind looks up the six children in a fixed order and
 * stops at the first missing one, throwing a NullPointerException with that id's resource name.
 * Only when all six are found does it build the binding.
 */
package com.brarovik.cashieragent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.qmuiteam.qmui.alpha.QMUIAlphaButton;
import com.brarovik.cashieragent.R;
import com.youth.banner.Banner;

public final class HomeBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Banner bannerMain;

    @NonNull
    public final QMUIAlphaButton btnBeginSession;

    @NonNull
    public final Guideline homeGuidelineH;

    @NonNull
    public final Guideline homeGuidelineV;

    @NonNull
    public final LinearLayout layBottom;

    @NonNull
    public final View viewArea;

    private HomeBinding(@NonNull ConstraintLayout rootView, @NonNull Banner bannerMain,
                        @NonNull QMUIAlphaButton btnBeginSession,
                        @NonNull Guideline homeGuidelineH, @NonNull Guideline homeGuidelineV,
                        @NonNull LinearLayout layBottom, @NonNull View viewArea) {
        this.rootView = rootView;
        this.bannerMain = bannerMain;
        this.btnBeginSession = btnBeginSession;
        this.homeGuidelineH = homeGuidelineH;
        this.homeGuidelineV = homeGuidelineV;
        this.layBottom = layBottom;
        this.viewArea = viewArea;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static HomeBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent, so the root gets no parent layout params and is not attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static HomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                      boolean attachToParent) {
        // Passing false keeps the returned view the layout root instead of the parent; addView
        // does any attaching.
        View root = inflater.inflate(R.layout.home, parent, false);
        if (attachToParent) {
            // parent must be non-null whenever attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static HomeBinding bind(@NonNull View rootView) {
        // Reassigned before each lookup. If the button and the bottom layout are both missing, the
        // break after the button leaves id as R.id.btn_begin_session, so only that one is
        // reported.
        int id;
        missingId: {
            id = R.id.banner_main;
            Banner bannerMain = rootView.findViewById(id);
            if (bannerMain == null) {
                break missingId;
            }

            id = R.id.btn_begin_session;
            QMUIAlphaButton btnBeginSession = rootView.findViewById(id);
            if (btnBeginSession == null) {
                break missingId;
            }

            id = R.id.home_guideline_h;
            Guideline homeGuidelineH = rootView.findViewById(id);
            if (homeGuidelineH == null) {
                break missingId;
            }

            id = R.id.home_guideline_v;
            Guideline homeGuidelineV = rootView.findViewById(id);
            if (homeGuidelineV == null) {
                break missingId;
            }

            id = R.id.lay_bottom;
            LinearLayout layBottom = rootView.findViewById(id);
            if (layBottom == null) {
                break missingId;
            }

            id = R.id.view_area;
            // Typed as a plain View, so any view type carrying this id passes.
            View viewArea = rootView.findViewById(id);
            if (viewArea == null) {
                break missingId;
            }

            // The cast requires the root to be a ConstraintLayout, otherwise ClassCastException.
            return new HomeBinding((ConstraintLayout) rootView, bannerMain, btnBeginSession,
                    homeGuidelineH, homeGuidelineV, layBottom, viewArea);
        }
        // Reached only through one of the breaks above.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
