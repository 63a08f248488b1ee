package com.brarovik.receiver;

import android.content.Context;
import android.content.Intent;
import android.util.Pair;

import app.config.RemoteParamUpdater;
import app.receiver.InjectingReceiver;

/**
 * Receives remote parameters: the broadcast's byte[] extra "params" holds key=value lines, which
 * RemoteParamUpdater applies. The broadcast's result code is the status (0, or -1 when a key
 * failed) and its result data the message naming the failed keys.
 */
public final class ParamBroadcastReceiver extends InjectingReceiver {
    public static final String ACTION = "com.brarovik.cashieragent.action.UPDATE_PARAMS";
    public static final String EXTRA_PARAMS = "params";

    public RemoteParamUpdater remoteParamUpdater;

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        byte[] params = intent.getByteArrayExtra(EXTRA_PARAMS);
        if (params == null) {
            params = new byte[0];
        }
        Pair<Integer, String> result = remoteParamUpdater.applyParams(params, params.length);
        setResult(result.first, result.second, null);
    }
}
