/*
 * Declares one injection method that takes a SettingListFragment.
 */
package app.ui.fragment;

public interface PageInjector {
    void inject(SettingListFragment fragment);
}
