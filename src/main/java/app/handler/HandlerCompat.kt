/*
 * Builds Android Handlers that can post asynchronous messages, and exposes a coroutine dispatcher
 * backed by such a Handler on the main looper.
 */
package app.handler

import android.os.Build
import android.os.Handler
import android.os.Looper
import kotlinx.coroutines.android.asCoroutineDispatcher

/**
 * 兼容处理handler的类
 **/
object HandlerCompat {
    // 主线程的handler，创建失败时为null
    val mainHandler = kotlin.runCatching {
        // Any exception from the reflection or the dispatcher wrapping leaves this null, so the
        // object still initializes.
        createHandler(Looper.getMainLooper(), true).asCoroutineDispatcher(null)
    }.getOrNull()

    @JvmStatic
    fun createHandler(looper: Looper, async: Boolean): Handler {
        if (!async) {
            return Handler(looper)
        }
        // API 28 and later use the createAsync factory through reflection, and its exceptions
        // propagate.
        return if (Build.VERSION.SDK_INT >= 28) {
            Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
                .invoke(null, looper) as Handler
        } else try {
            // Older levels use the hidden (Looper, Callback, Boolean) constructor with no
            // callback.
            Handler::class.java.getDeclaredConstructor(
                Looper::class.java,
                Handler.Callback::class.java,
                Boolean::class.javaPrimitiveType
            ).newInstance(looper, null, true)
        } catch (e: NoSuchMethodException) {
            // Hidden constructor absent. Fall back to non-async constructor.
            Handler(looper)
        }
    }
}
