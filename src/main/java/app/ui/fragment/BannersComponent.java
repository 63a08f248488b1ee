package app.ui.fragment;

/**
 * HiltBannerUrlFragment casts its generated component to this type to inject a BannerUrlFragment.
 */
public interface BannersComponent {
    void inject(BannerUrlFragment fragment);
}
