package app.ui.fragment;

/**
 * HiltFragment casts its generated component to this type to inject a BannerUrlFragment.
 */
public interface BannersComponent {
    void inject(BannerUrlFragment fragment);
}
