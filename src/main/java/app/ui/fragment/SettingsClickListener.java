package app.ui.fragment;

import android.view.View;

/**
 * Goes back from the BannerUrlFragment on every click and ignores the view.
 */
public final class SettingsClickListener implements View.OnClickListener {
    public final BannerUrlFragment fragment;

    @Override
    public final void onClick(View v) {
        fragment.popBackStack();
    }

    public SettingsClickListener(BannerUrlFragment fragment) {
        this.fragment = fragment;
    }
}
