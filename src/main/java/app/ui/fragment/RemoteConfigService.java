package app.ui.fragment;

import app.ui.validation.InputRule;
import kotlin.coroutines.Continuation;

public interface RemoteConfigService {
    /**
     * This is a Kotlin suspend function seen from Java. The String result arrives through the
     * continuation, and the return value may be a suspension marker.
     */
    Object fetchRemote(String version, String customCallCode, InputRule versionRegular, long timeout, Continuation<? super String> continuation);
}
