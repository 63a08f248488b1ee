package app.ui.fragment

import kotlinx.coroutines.CoroutineScope

/**
 * Coroutine body launched by SendClickListener: asks for a banner URL and appends it.
 */
class SendClickAction(private val fragment: BannerUrlFragment) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = fragment.addBanner()
}
