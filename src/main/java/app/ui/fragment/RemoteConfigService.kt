package app.ui.fragment

import app.ui.validation.InputRule

interface RemoteConfigService {
    /**
     * Seen from Java, the String result arrives through a continuation, and the return value may
     * be a suspension marker.
     */
    suspend fun fetchRemote(version: String, customCallCode: String, versionRegular: InputRule, timeout: Long): String?
}
