package app.ui.fragment;

import android.view.View;

public final class BannerItemClickListener implements d.g.a.e_2 {
    public final BannerUrlFragment fragment;

    @Override
    public final void a(View v, int position) {
        // Builds an ItemClickAction for the fragment and the clicked position; the view is
        // ignored.
        e.a.a.c.a.C(b.a.q0.e, b.a.a.l.b, null, new ItemClickAction(fragment, position, null), 2, null);
    }

    public BannerItemClickListener(BannerUrlFragment fragment) {
        this.fragment = fragment;
    }
}
