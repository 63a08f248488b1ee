package app.ui.fragment;

import android.view.View;

/**
 * Forwards every click to BannerUrlFragment.z and ignores the view.
 */
public final class SettingsClickListener implements View.OnClickListener {
    public final BannerUrlFragment fragment;

    @Override
    public final void onClick(View v) {
        fragment.z();
    }

    public SettingsClickListener(BannerUrlFragment fragment) {
        this.fragment = fragment;
    }
}
