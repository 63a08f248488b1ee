package app.ui.fragment;

/**
 * HiltHomeFragment casts its generated component to this type to inject HomeFragment.
 */
public interface FragmentInjector {
    void inject(HomeFragment fragment);
}
