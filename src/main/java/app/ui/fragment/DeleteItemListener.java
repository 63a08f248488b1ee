/*
 * Swipe-menu handler that deletes the swiped row from the fragment's data list and pushes the
 * shortened list to the adapter.
 */
package app.ui.fragment;

import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;

import java.util.ArrayList;

import app.ui.banner2.BannerUrlAdapter;

public final class DeleteItemListener implements OnItemMenuClickListener {
    public final BannerUrlFragment fragment;

    @Override
    public final void onItemClick(SwipeMenuBridge menuBridge, int position) {
        menuBridge.closeMenu();
        ArrayList<String> dataList = fragment.dataList;
        // The int overload removes by index, so position must lie within the list or ArrayList
        // throws IndexOutOfBoundsException.
        dataList.remove(position);
        BannerUrlAdapter adapter = fragment.adapter;
        // The adapter is refreshed from the same list that was just shortened.
        adapter.updateItems(fragment.dataList);
    }

    public DeleteItemListener(BannerUrlFragment fragment) {
        this.fragment = fragment;
    }
}
