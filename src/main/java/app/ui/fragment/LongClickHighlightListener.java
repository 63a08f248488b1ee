/*
 * Long-press handler that grays the pressed row, stores it in the shared holder and schedules
 * viewDelayResume after one second.
 */
package app.ui.fragment;

import android.view.View;

import androidx.core.content.ContextCompat;

import com.brarovik.cashieragent.R;
import com.yanzhenjie.recyclerview.OnItemLongClickListener;

import kotlin.jvm.internal.Ref;

/**
 * 长按时高亮被点击的 item，1 秒后恢复背景
 */
public final class LongClickHighlightListener implements OnItemLongClickListener {
    public final BannerUrlFragment fragment;
    public final Ref.ObjectRef longClickedView;
    public final Runnable viewDelayResume;

    @Override
    public final void onItemLongClick(View view, int position) {
        view.setBackgroundColor(ContextCompat.getColor(fragment.requireContext(), R.color.colorgray_3));
        // Stored so HighlightListener and ClearBackgroundRunnable act on this row when they hold
        // the same holder.
        longClickedView.element = view;
        // Posted on the row itself, so the runnable runs on that view's UI thread one second
        // later.
        view.postDelayed(viewDelayResume, 1000L);
    }

    public LongClickHighlightListener(BannerUrlFragment fragment, Ref.ObjectRef longClickedView, Runnable viewDelayResume) {
        this.fragment = fragment;
        this.longClickedView = longClickedView;
        this.viewDelayResume = viewDelayResume;
    }
}
