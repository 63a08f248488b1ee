/*
 * Drag-state listener that changes the background of the row view held in longClickedView. That
 * holder is filled by LongClickHighlightListener on a long press when both are given the same
 * instance. The view comes from the holder, not from the viewHolder argument, so with no recorded
 * long press nothing changes.
 */
package app.ui.fragment;

import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.brarovik.cashieragent.R;
import com.yanzhenjie.recyclerview.touch.OnItemStateChangedListener;

import kotlin.jvm.internal.Ref;

/**
 * 高亮显示监听器，选中了某一item、拖拽或松手的时候需要有一些UI变化，处理背景变化在此处处理
 */
public final class HighlightListener implements OnItemStateChangedListener {
    public final Ref.ObjectRef longClickedView;
    public final BannerUrlFragment fragment;

    @Override
    public final void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // ACTION_STATE_SWIPE and any other state match no case and leave the background as it is.
        switch (actionState) {
            case ItemTouchHelper.ACTION_STATE_DRAG: {
                View view = (View) longClickedView.element;
                if (view != null) {
                    // The gray used during a drag is the same color the long press sets.
                    view.setBackgroundColor(ContextCompat.getColor(fragment.requireContext(), R.color.colorgray_3));
                }
                break;
            }
            case ItemTouchHelper.ACTION_STATE_IDLE: {
                View view = (View) longClickedView.element;
                if (view != null) {
                    // Back to idle, the row gets the default list-item background, the same one
                    // ClearBackgroundRunnable restores.
                    view.setBackgroundResource(R.drawable.qmui_s_list_item_bg_1);
                }
                break;
            }
        }
    }

    public HighlightListener(Ref.ObjectRef longClickedView, BannerUrlFragment fragment) {
        this.longClickedView = longClickedView;
        this.fragment = fragment;
    }
}
