package app.ui.fragment;

import pos.app.ui.setting.item.ItemCallback;

/**
 * Ties a SettingItem to its SettingListFragment for item callbacks.
 */
public final class ItemAdapterListener implements ItemCallback {
    public final SettingListFragment fragment;
    public final SettingListFragment.SettingItem listener;

    public ItemAdapterListener(SettingListFragment fragment, SettingListFragment.SettingItem listener) {
        this.fragment = fragment;
        this.listener = listener;
    }
}
