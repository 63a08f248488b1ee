package app.ui.fragment;

import android.graphics.Color;
import android.view.ViewGroup;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;

/**
 * Keeps the BannerUrlFragment it was created for, and gives each row a swipe menu whose only
 * item, at menu position 0, deletes the row.
 */
public final class SwipeListener implements SwipeMenuCreator {
    public final BannerUrlFragment fragment;

    public SwipeListener(BannerUrlFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
        rightMenu.addMenuItem(new SwipeMenuItem(fragment.requireContext())
                .setBackgroundColor(Color.RED)
                .setText("Delete")
                .setTextColor(Color.WHITE)
                .setWidth(QMUIDisplayHelper.dp2px(fragment.requireContext(), 80))
                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
