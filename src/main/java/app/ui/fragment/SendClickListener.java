package app.ui.fragment;

import android.view.View;

public final class SendClickListener implements View.OnClickListener {
    public final BannerUrlFragment fragment;

    @Override
    public final void onClick(View v) {
        // Builds a SendClickAction for the fragment; the clicked view is ignored.
        e.a.a.c.a.C(b.a.q0.e, b.a.a.l.b, null, new SendClickAction(fragment, null), 2, null);
    }

    public SendClickListener(BannerUrlFragment fragment) {
        this.fragment = fragment;
    }
}
