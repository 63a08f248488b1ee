/*
 * Single shared banner click handler that treats each clicked item's data as a String URL.
 */
package app.ui.fragment;

import com.youth.banner.listener.OnBannerListener;

/**
 * banner 的点击事件
 */
public final class BannerClickListener implements OnBannerListener {
    public static final BannerClickListener INSTANCE = new BannerClickListener();

    @Override
    public final void OnBannerClick(Object data, int position) {
        // Non-String data throws ClassCastException here, and null data casts to null.
        String url = (String) data;
    }
}
