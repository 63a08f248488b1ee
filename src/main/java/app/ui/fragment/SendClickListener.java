/*
 * Click handler that starts SendClickAction on the main dispatcher in GlobalScope, so that
 * coroutine is not cancelled with the fragment's lifecycle.
 */
package app.ui.fragment;

import android.view.View;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;

public final class SendClickListener implements View.OnClickListener {
    public final BannerUrlFragment fragment;

    @Override
    public final void onClick(View v) {
        BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getMain(), CoroutineStart.DEFAULT, new SendClickAction(fragment));
    }

    public SendClickListener(BannerUrlFragment fragment) {
        this.fragment = fragment;
    }
}
