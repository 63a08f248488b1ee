package app.ui.fragment;

/**
 * Keeps the BannerUrlFragment it was created for.
 */
public final class SwipeListener implements d.g.a.k {
    public final BannerUrlFragment fragment;

    public SwipeListener(BannerUrlFragment fragment) {
        this.fragment = fragment;
    }
}
