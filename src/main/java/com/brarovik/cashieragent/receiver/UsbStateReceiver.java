/*
 * Logs each broadcast it receives, with every extra's key and value, and when the action is a USB
 * device detach it creates a CancelRegistrable and calls register on it. A null intent, missing
 * extras or a null action skip the matching step rather than failing.
 */
package com.brarovik.cashieragent.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.util.Log;

import java.util.Set;

import app.base.CancelRegistrable;

public final class UsbStateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        Log.i("UsbStateReceiver", "intent: " + intent);

        String action = intent == null ? null : intent.getAction();
        Bundle bundle = intent == null ? null : intent.getExtras();

        Set<String> strSet = bundle == null ? null : bundle.keySet();

        if (strSet != null) {
            for (String key : strSet) {
                Log.i("UsbStateReceiver", key + ": " + bundle.get(key));
            }
        }

        if (action != null) {
            if (action.equals(UsbManager.ACTION_USB_DEVICE_DETACHED)) {
                new CancelRegistrable().register();
            }
        }
    }
}
