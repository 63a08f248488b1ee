package app.ui.fragment;

import android.view.View;

import com.yanzhenjie.recyclerview.OnItemClickListener;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;

public final class BannerItemClickListener implements OnItemClickListener {
    public final BannerUrlFragment fragment;

    @Override
    public final void onItemClick(View v, int position) {
        // Builds an ItemClickAction for the fragment and the clicked position; the view is
        // ignored.
        BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getMain(), CoroutineStart.DEFAULT, new ItemClickAction(fragment, position));
    }

    public BannerItemClickListener(BannerUrlFragment fragment) {
        this.fragment = fragment;
    }
}
