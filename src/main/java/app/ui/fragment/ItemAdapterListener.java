package app.ui.fragment;

import android.widget.CompoundButton;

/**
 * Ties a SettingItem's switch to its SettingListFragment: a toggle saves the row and refreshes the
 * dynamic rows.
 */
public final class ItemAdapterListener implements CompoundButton.OnCheckedChangeListener {
    public final SettingListFragment fragment;
    public final SettingListFragment.SettingItem listener;

    public ItemAdapterListener(SettingListFragment fragment, SettingListFragment.SettingItem listener) {
        this.fragment = fragment;
        this.listener = listener;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        fragment.updateValue(listener.getItemId(), isChecked);
        fragment.refreshDynamicItems();
    }
}
