package app.ui.fragment

import kotlinx.coroutines.CoroutineScope

/**
 * Coroutine body launched by HomeTouchListener on the sixth tap: shows the hidden menu.
 */
class MultiTapAction(private val fragment: HomeFragment) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = fragment.repeatActionToShowMenu()
}
