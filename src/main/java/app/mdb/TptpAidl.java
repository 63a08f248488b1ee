/*
 * Contract for a client of a bindable payment service: bind and unbind, ask availability, register
 * a callback, and send one pay request.
 */
package app.mdb;

import com.brarovik.cashieragent.transaction.bean.AidlPayRequest;
import com.brarovik.cashieragent.transaction.bean.AidlPayResult;

import app.ipc.cloudpay.CloudPayCallback;

public interface TptpAidl {
    void bind();

    void unbind();

    boolean isAvailable(String tag);

    void registerCallback(CloudPayCallback callback);

    AidlPayResult pay(AidlPayRequest request);
}
