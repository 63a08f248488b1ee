/*
 * One-method callback that receives the sending BannerUrlFragment.
 */
package app.ui.fragment;

public interface BannerUrlsListener {
    void onBannersChanged(BannerUrlFragment sender);
}
