/*
 * Runnable that puts the default list-item background back on whichever view the shared holder
 * points to when it runs.
 */
package app.ui.fragment;

import android.view.View;

import com.brarovik.cashieragent.R;

import kotlin.jvm.internal.Ref;

public final class ClearBackgroundRunnable implements Runnable {
    public final Ref.ObjectRef longClickedView;

    @Override
    public final void run() {
        // The holder is read at run time rather than at construction, so the latest stored view is
        // the one restored; a null holder does nothing.
        View view = (View) longClickedView.element;
        if (view != null) {
            view.setBackgroundResource(R.drawable.qmui_s_list_item_bg_1);
        }
    }

    public ClearBackgroundRunnable(Ref.ObjectRef longClickedView) {
        this.longClickedView = longClickedView;
    }
}
