package app.ui.fragment;

import android.view.View;

public final class PrimaryClickListener implements View.OnClickListener {
    public final SettingListFragment fragment;

    @Override
    public final void onClick(View v) {
        // Goes back from the SettingListFragment on every click and ignores the view.
        fragment.popBackStack();
    }

    public PrimaryClickListener(SettingListFragment fragment) {
        this.fragment = fragment;
    }
}
