package app.ui.fragment;

import com.yanzhenjie.recyclerview.SwipeMenuLayout;

import java.util.ArrayList;

import app.ui.banner2.BannerUrlAdapter;

public final class DeleteItemListener implements d.g.a.g_2 {
    public final BannerUrlFragment fragment;

    @Override
    public final void a(d.g.a.j menuBridge, int position) {
        SwipeMenuLayout layout = (SwipeMenuLayout) menuBridge.a;
        layout.e(layout.i);
        ArrayList<String> dataList = fragment.dataList;
        // Mutates the list in place, then hands it back to the adapter so the row disappears.
        // position must be inside the list, or remove throws.
        dataList.remove(position);
        BannerUrlAdapter adapter = fragment.adapter;
        adapter.setData(fragment.dataList);
    }

    public DeleteItemListener(BannerUrlFragment fragment) {
        this.fragment = fragment;
    }
}
