package app.pay.util

/**
 * Android system properties (android.os.SystemProperties is hidden from apps, so it is reached by
 * reflection).
 */
object SystemProperties {
    /** The property's value, or "" when it is not set. */
    @JvmStatic
    fun getSystemProperty(key: String): String =
        Class.forName("android.os.SystemProperties")
            .getMethod("get", String::class.java)
            .invoke(null, key) as String
}
