/*
 * Binds to an external payment service over Android IPC and forwards pay requests to it as JSON
 * text. bind() starts an auto-create binding with an explicit package intent. The anonymous
 * ServiceConnection stores the resulting CloudPay in service when connected and clears it on
 * disconnect. Every call reads service once into a local, so a disconnect between the null check
 * and the call cannot null it mid-use. While disconnected, registerCallback does nothing,
 * isAvailable returns false and pay throws IllegalStateException, so callers must bind and wait
 * for onServiceConnected before paying.
 */
package app.mdb;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.util.Log;

import com.google.gson.Gson;
import com.brarovik.cashieragent.transaction.bean.AidlPayRequest;
import com.brarovik.cashieragent.transaction.bean.AidlPayResult;

import app.base.PaymentRegistrable;
import app.ipc.cloudpay.CloudPay;
import app.ipc.cloudpay.CloudPayCallback;

public final class TptpPaymentClient implements TptpAidl {
    /**
     * Null until onServiceConnected runs, and set back to null by unbind or by a disconnect.
     */
    public CloudPay service;
    public final Context context;
    public final Gson gson;
    public final ServiceConnection connection;
    // true from bindService to unbindService, whether or not the service is connected
    private boolean bound;

    @Override
    public void unbind() {
        // Guarded by bound, so a bind that is still pending, or whose service disconnected, is
        // released too.
        if (bound) {
            Log.i("TptpAidlPayment", "unBind TPTP service");
            context.unbindService(connection);
            bound = false;
            // Android does not call onServiceDisconnected for an explicit unbind, so the reference
            // is dropped here by hand.
            service = null;
        }
    }

    @Override
    public void bind() {
        if (service == null) {
            Log.i("TptpAidlPayment", "bind TPTP service");
            Intent i = new Intent("com.brarovik.tptp.pay");
            i.setPackage("com.brarovik.tptp");
            // BIND_AUTO_CREATE starts the service if it is not running; the package set above
            // makes the intent explicit, which Android requires for bindService.
            context.bindService(i, connection, Context.BIND_AUTO_CREATE);
            bound = true;
        }
    }

    public TptpPaymentClient(Context context) {
        this.context = context;
        gson = new Gson();
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName cls, IBinder binder) {
                Log.i("TptpAidlPayment", "onServiceConnected:" + cls);
                CloudPay cloudPay;
                if (binder == null) {
                    cloudPay = null;
                } else {
                    // Returns the service object itself only when the binder lives in this process
                    // and carries this descriptor; otherwise a Stub.Proxy marshals each call
                    // across processes.
                    IInterface localInterface = binder.queryLocalInterface("com.brarovik.tptp.aidl.ICloudPay");
                    cloudPay = localInterface != null && localInterface instanceof CloudPay
                            ? (CloudPay) localInterface
                            : new CloudPay.Stub.Proxy(binder);
                }
                service = cloudPay;
            }

            @Override
            public void onServiceDisconnected(ComponentName cls) {
                Log.i("TptpAidlPayment", "onServiceDisconnected:" + cls);
                service = null;
                // A fresh PaymentRegistrable is registered each time the service drops.
                new PaymentRegistrable().register();
            }
        };
    }

    @Override
    public void registerCallback(CloudPayCallback callback) {
        CloudPay cloudPay = service;
        if (cloudPay != null) {
            cloudPay.registerCallback(callback);
        }
    }

    @Override
    public boolean isAvailable(String tag) {
        CloudPay cloudPay = service;
        // Answers false without any IPC while unbound or disconnected.
        return cloudPay == null ? false : cloudPay.isSupported(null);
    }

    @Override
    public AidlPayResult pay(AidlPayRequest request) {
        CloudPay cloudPay = service;
        if (cloudPay == null) {
            throw new IllegalStateException("TPTP Service not connected!");
        }
        // Gson turns the request into a JSON string, the service answers with a string, and Gson
        // maps that reply back onto AidlPayResult fields.
        return gson.fromJson(cloudPay.sendRequest(gson.toJson(request)), AidlPayResult.class);
    }
}
