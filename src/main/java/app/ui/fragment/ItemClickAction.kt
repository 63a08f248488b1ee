package app.ui.fragment

import kotlinx.coroutines.CoroutineScope

/**
 * Coroutine body launched by BannerItemClickListener: asks to modify the banner URL at position.
 */
class ItemClickAction(private val fragment: BannerUrlFragment, private val position: Int) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = fragment.modifyBanner(position)
}
