// Stand-in for the terminal's payment app (TPTP) that the cashier agent binds with the action
// com.brarovik.tptp.pay: a Service whose binder answers the transactions of CloudPay.Stub.Proxy.
// Its settings are system properties: tptp.tid, tptp.mid, tptp.countryCode, tptp.currencyCode,
// tptp.currencyExponent, tptp.respCode (answer of a payment, "000" by default), tptp.payMillis (how
// long a payment waits for the card, 300 by default) and tptp.cancelable (false: payments cannot be
// stopped). The host routes the bind to it; the app itself never names this class.
package com.brarovik.tptp;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.brarovik.cashieragent.transaction.bean.AidlPayRequest;
import com.brarovik.cashieragent.transaction.bean.AidlPayResult;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

public class TptpPaymentService extends Service {
    private static final String DESCRIPTOR = "com.brarovik.tptp.aidl.ICloudPay";
    private static final String CALLBACK_DESCRIPTOR = "com.brarovik.tptp.aidl.ICloudPayCallback";
    private static final int CARD_PROMPT = 13;

    private final IBinder binder = new PayBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private static final class PayBinder extends Binder {
        private final Gson gson = new Gson();
        /** Approved payments not yet reversed: trans id to the index code they were made with. */
        private final Map<String, String> issued = new HashMap<>();
        private IBinder callback;
        private int trace;
        private boolean paying;
        private boolean cancelled;

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 9: // isSupported: asks the running payment to stop
                    data.enforceInterface(DESCRIPTOR);
                    data.readString();
                    reply.writeNoException();
                    reply.writeInt(cancel() ? 1 : 0);
                    return true;
                case 8: // registerCallback
                    data.enforceInterface(DESCRIPTOR);
                    callback = data.readStrongBinder();
                    reply.writeNoException();
                    return true;
                case 3: // sendRequest
                    data.enforceInterface(DESCRIPTOR);
                    AidlPayRequest request = gson.fromJson(data.readString(), AidlPayRequest.class);
                    String result = gson.toJson(answer(request));
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private synchronized boolean cancel() {
            if (!paying || !Boolean.parseBoolean(System.getProperty("tptp.cancelable", "true"))) {
                return false;
            }
            cancelled = true;
            notifyAll();
            return true;
        }

        private AidlPayResult answer(AidlPayRequest request) {
            AidlPayResult result = new AidlPayResult();
            result.setCallerName(request.getCallerName());
            result.setTransType(String.valueOf(request.getTransType()));
            result.setTID(System.getProperty("tptp.tid", "12345678"));
            result.setMID(System.getProperty("tptp.mid", "123456789012345"));
            result.setCountryCode(Integer.getInteger("tptp.countryCode", 400));
            result.setCurrencyCode(Integer.getInteger("tptp.currencyCode", 400));
            result.setCurrencyExponent(Integer.getInteger("tptp.currencyExponent", 3));
            switch (request.getTransType()) {
                case 999: // terminal parameters
                    result.setRespCode("000");
                    break;
                case 102: // reversal of a payment issued here, by its trans id or else its index code
                    boolean known;
                    synchronized (this) {
                        String transId = request.getOriTransId();
                        if (transId == null || transId.isEmpty()) {
                            transId = issued.entrySet().stream()
                                    .filter(e -> Objects.equals(e.getValue(), request.getTransIndexCode()))
                                    .map(Map.Entry::getKey).findFirst().orElse(null);
                        }
                        known = issued.containsKey(transId);
                        issued.remove(transId);
                    }
                    result.setOriTransId(request.getOriTransId());
                    result.setRespCode(known ? "000" : "-78");
                    break;
                case 147: // reprint
                case 24: // totals
                case 21: // settlement
                    result.setRespCode("000");
                    break;
                default: // a payment
                    pay(request, result);
            }
            result.setRespDesc("000".equals(result.getRespCode()) ? "APPROVED" : "DECLINED");
            return result;
        }

        private void pay(AidlPayRequest request, AidlPayResult result) {
            synchronized (this) {
                paying = true;
                cancelled = false;
            }
            prompt();
            boolean userCancel;
            synchronized (this) {
                long end = System.currentTimeMillis() + Long.getLong("tptp.payMillis", 300L);
                while (!cancelled && System.currentTimeMillis() < end) {
                    try {
                        wait(Math.max(1, end - System.currentTimeMillis()));
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        break;
                    }
                }
                userCancel = cancelled;
                paying = false;
                trace++;
            }
            Date now = new Date();
            result.setTransAmount(request.getTransAmount());
            result.setTransIndexCode(request.getTransIndexCode());
            result.setShiftNum(1);
            result.setBatchNum(1);
            result.setTraceNum(trace);
            result.setTransDate(new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH).format(now));
            result.setTransTime(new SimpleDateFormat("HHmmss", Locale.ENGLISH).format(now));
            if (userCancel) {
                result.setRespCode("-139");
                return;
            }
            String transId = String.format(Locale.ENGLISH, "%012d", now.getTime() % 1_000_000_000_000L + trace);
            result.setTransId(transId);
            result.setRespCode(System.getProperty("tptp.respCode", "000"));
            if ("000".equals(result.getRespCode())) {
                synchronized (this) {
                    issued.put(transId, request.getTransIndexCode());
                }
            }
            result.setEntryMode((byte) 0x07);
            result.setCardNum("476173******0119");
        }

        /** Tells the registered callback that the card is awaited, as the payment app's prompt does. */
        private void prompt() {
            IBinder target = callback;
            if (target == null) {
                return;
            }
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(CALLBACK_DESCRIPTOR);
                data.writeInt(CARD_PROMPT);
                data.writeString("PRESENT CARD");
                target.transact(1, data, reply, 0);
            } catch (RemoteException ignored) {
            } finally {
                reply.recycle();
                data.recycle();
            }
        }
    }
}
