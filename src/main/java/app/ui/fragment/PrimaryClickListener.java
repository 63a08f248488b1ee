package app.ui.fragment;

import android.view.View;

public final class PrimaryClickListener implements View.OnClickListener {
    public final SettingListFragment fragment;

    @Override
    public final void onClick(View v) {
        // Forwards every click to SettingListFragment.z and ignores the view.
        fragment.z();
    }

    public PrimaryClickListener(SettingListFragment fragment) {
        this.fragment = fragment;
    }
}
